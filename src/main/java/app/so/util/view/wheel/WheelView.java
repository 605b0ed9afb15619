/*
 * Draws a vertical picker of adapter rows, with the current row centred and bold between two
 * lines. Touch moves feed scrollBy, which turns each whole row of drag into a change of
 * currentItem and keeps the leftover pixels in scrollOffset. onDraw shifts every row by that
 * leftover, and lifting the finger snaps to the nearest row. Every change of row goes through
 * setCurrentItem, which clamps the index into the adapter's range. Without an adapter the view
 * draws nothing and does not consume touches.
 */
package app.so.util.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * 滚轮选择控件：中间一行是当前值，上下各显示几行相邻的值；
 * 手指上下拖动时逐行切换当前值，松手后停在最近的一行。
 */
public class WheelView extends View {

	/** 可见行数（奇数，中间一行为当前值） */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private String label = null;

	private Paint itemPaint;
	private Paint valuePaint;
	private Paint linePaint;
	private int itemHeight;

	/** 拖动中尚未换行的位移（像素），向下为正 */
	private float scrollOffset = 0;
	private float lastTouchY = 0;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		// A row is 1.8 times the text size: 20 px text gives a 36 px row, so the five visible rows
		// measure 180 px plus padding.
		itemHeight = (int) (textSize * 1.8f);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps again so that an index kept from the previous adapter stays inside the new
		// adapter's range.
		setCurrentItem(currentItem);
		requestLayout();
	}

	public void setViewAdapter(WheelAdapter adapter) {
		setAdapter(adapter);
	}

	/** 设置当前行，超出范围时取最近的一端 */
	public void setCurrentItem(int index) {
		// With no adapter or no items, count is 0, so the first check sets -1 and the second
		// raises it to 0. With 10 items, 12 becomes 9 and -3 becomes 0.
		int count = adapter != null ? adapter.getItemsCount() : 0;
		if (index > count - 1) {
			index = count - 1;
		}
		if (index < 0) {
			index = 0;
		}
		currentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 当前行的数值：数字滚轮为所显示的数，其他滚轮为行号 */
	public int getCurrentValue() {
		// Only a NumericWheelAdapter maps rows to values: row 82 of a wheel starting at 40 gives
		// 122. Any other adapter returns the row index itself.
		if (adapter instanceof NumericWheelAdapter) {
			return ((NumericWheelAdapter) adapter).getValue(currentItem);
		}
		return currentItem;
	}

	/** 当前值右侧的单位文字 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void refresh() {
		invalidate();
	}

	public void invalidateWheel() {
		// Drops any half-dragged offset, so the rows are redrawn exactly on their slots.
		scrollOffset = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (adapter != null) {
			// The width fits the widest item as drawn in the bold value paint, which means every
			// item is formatted on each measure.
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				width = Math.max(width, (int) valuePaint.measureText(adapter.getItem(i)));
			}
		}
		if (label != null && label.length() > 0) {
			// onDraw places the label to the right of the value, and its room is taken as twice
			// the label's width. itemHeight, added below, serves as a margin.
			width += (int) (2 * itemPaint.measureText(label));
		}
		width += itemHeight + getPaddingLeft() + getPaddingRight();
		// The height always fits exactly VISIBLE_ITEMS rows whatever the item count; resolveSize
		// lets an exact or at-most spec override it.
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		float top = centerY - itemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
		// 文字基线相对行中心的偏移
		float baseline = -(valuePaint.ascent() + valuePaint.descent()) / 2f;
		// half is 3, so seven rows are drawn: the five visible ones plus one beyond each edge, so
		// that a row sliding in during a drag is already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = adapter.getItem(currentItem + i);
			// Rows past either end come back null from the adapter and leave blank slots.
			if (text == null) {
				continue;
			}
			// Row i sits i rows away from the centre, moved by the current drag remainder.
			float y = centerY + i * itemHeight + scrollOffset;
			Paint paint = (i == 0) ? valuePaint : itemPaint;
			canvas.drawText(text, centerX, y + baseline, paint);
			if (i == 0 && label != null && label.length() > 0) {
				// The label's centre lies one label width past the right edge of the value, which
				// leaves a gap of half a label width.
				canvas.drawText(label, centerX + paint.measureText(text) / 2f + itemPaint.measureText(label), y + baseline, itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = event.getY();
				scrollOffset = 0;
				ViewParent parent = getParent();
				if (parent != null) {
					// Stops a scrolling parent from taking over the vertical drag once it has
					// started.
					parent.requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Only the movement since the last event is passed on, so scrollBy adds the drag
				// up step by step.
				scrollBy(event.getY() - lastTouchY);
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 松手时停在最近的一行
				if (scrollOffset > itemHeight / 2f) {
					setCurrentItem(currentItem - 1);
				} else if (scrollOffset < -itemHeight / 2f) {
					setCurrentItem(currentItem + 1);
				}
				scrollOffset = 0;
				invalidate();
				break;
		}
		// Consuming every event, ACTION_DOWN included, is what makes the later move and up events
		// arrive here.
		return true;
	}

	/** 手指向下拖动 dy 像素：向下拖显示前面的值，向上拖显示后面的值 */
	private void scrollBy(float dy) {
		scrollOffset += dy;
		// The cast truncates toward zero: with 36 px rows an offset of -80 gives steps -2, which
		// moves two items forward and leaves -8 px.
		int steps = (int) (scrollOffset / itemHeight);
		if (steps != 0) {
			setCurrentItem(currentItem - steps);
			// The full steps are removed even when setCurrentItem clamped at an end; the check
			// below then drops any overshoot.
			scrollOffset -= steps * itemHeight;
		}
		// 到两端时不再拖过头
		int last = adapter.getItemsCount() - 1;
		// A downward remainder at the first item, or an upward one at the last, would show blank
		// rows, so it is cleared.
		if ((currentItem <= 0 && scrollOffset > 0) || (currentItem >= last && scrollOffset < 0)) {
			scrollOffset = 0;
		}
		invalidate();
	}
}
