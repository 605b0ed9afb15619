/*
 * Draws a filled pie chart from a list of ColorInfo entries and writes each entry's text and
 * percentage inside its slice. setItems stores the list, sums the sizes into total and asks for a
 * redraw, so onDraw always works from that cached total. onDraw makes two passes with the same
 * angle arithmetic: the first draws every wedge, and the second draws the labels, so no label is
 * covered by a later wedge.
 */
package app.so.xueya.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

/**
 * 类名：SoBiLiView、分饼图view
 * 
 */
public class SoBiLiView extends View {
    /**
     * Replaced as a whole by setItems; onDraw draws nothing while it is empty.
     */
    private ArrayList<ColorInfo> items = new ArrayList<ColorInfo>();
    /**
     * Sum of all item sizes, kept in step with items by setItems; onDraw divides by it and skips
     * drawing when it is zero or less.
     */
    private int total = 0;
    private int startOffset = 0;
    Rect bounds = new Rect();
    RectF arcBounds = new RectF(); // 边框
    Paint paint = new Paint();

    public SoBiLiView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /** Sets the pie's slices: one per item, sized by its share of the items' total size. */
    public void setItems(ArrayList<ColorInfo> items) {
        this.items = items;
        this.total = 0;
        for (ColorInfo item : items) {
            this.total += item.size;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.items.size() <= 0)
            return;

        this.bounds.left = this.getLeft();
        this.bounds.top = this.getTop();
        this.bounds.bottom = this.getBottom();
        this.bounds.right = this.getRight();

        if (this.bounds.height() <= 0 || this.bounds.width() <= 0)
            return;

        int offset = this.startOffset;
        int centerX = this.bounds.width() / 2;
        int centerY = this.bounds.height() / 2;
        int lineH = bounds.height();
        int lineW = bounds.width();
        int stepX = (bounds.width() - 20) / items.size();
        int r = 0;
        if (centerY < centerX) {
            r = centerY;
        } else {
            r = centerX;
        }

        // The radius is the smaller half-dimension minus a 50 px margin. For a 300x200 view that
        // gives min(150,100)-50 = 50, and an arc box from (100,50) to (200,150). A view whose
        // radius would be 10 or less draws nothing.
        r = r - 50;
        if (r <= 10) {
            return;
        }

        this.arcBounds.set(centerX - r, centerY - r, centerX + r, centerY + r);
        paint.setColor(Color.GREEN);

        if (this.total <= 0)
            return;
        // 画饼图
        int startArg = 0;
        int endArg = 0;
        paint.setStyle(Paint.Style.FILL); 
        for (int i = 0; i < this.items.size(); i++) {
            paint.setColor(this.items.get(i).color);
            // Angles are whole degrees, and endArg is the sweep of the current slice. Each slice
            // but the last gets size*360/total, rounded down; the last takes what is left, so the
            // pie always closes at 360. For sizes 1,1,5 (total 7) the slices are 0+51, 51+51 and
            // 102+258.
            startArg += endArg;
            if (i == this.items.size() - 1) {
                // 最后一个颜色占剩余的弧度
                endArg = 360 - startArg;
            } else {
                // 不是最后一个颜色占指定颜色对应的弧度
                endArg = this.items.get(i).size * 360 / this.total;
            }

            // 如果数值大于0，却不足以占一个弧度，占一个弧度
            if (endArg == 0 && this.items.get(i).size > 0) {
                // Forcing a 1-degree sweep keeps tiny positive items visible. Because startArg
                // accumulates the sweeps, that extra degree comes out of the last slice.
                endArg = 1;
            }
            
            Log.i("drawCircle", "startArg:" + startArg + " endArg:" + endArg);
            // Passing true for useCenter joins the arc to the centre, so each slice is a filled
            // wedge. Android measures the angles from the 3 o'clock position, running clockwise.
            canvas.drawArc(arcBounds, startArg, endArg, true, paint);
        }

        // The label pass repeats the slice arithmetic so each label's angle matches its wedge.
        // Percentages follow the same rule: sizes 1,1,5 give 14%, 14% and 100-28 = 72%.
        startArg = 0;
        endArg = 0;
        int startPercent = 0;
        int percent = 0;
        for (int i = 0; i < this.items.size(); i++) {
            paint.setColor(this.items.get(i).color);
            startArg += endArg;
            startPercent += percent;
            if (i == this.items.size() - 1) {
                // 最后一个颜色占剩余的弧度
                endArg = 360 - startArg;
                percent = 100 - startPercent;
            } else {
                // 不是最后一个颜色占指定颜色对应的弧度
                endArg = this.items.get(i).size * 360 / this.total;
                percent = this.items.get(i).size * 100 / this.total;
                
            }

            // 如果数值大于0，却不足以占一个弧度，占一个弧度
            if (endArg == 0 && this.items.get(i).size > 0) {
                endArg = 1;
            }
            // 如果大于0，却不足以显示百分之一，占百分之1
            if (percent == 0 && this.items.get(i).size > 0) {
                // A positive item that rounds to 0% is shown as 1%. This does not change the last
                // item's remainder.
                percent = 1;
            }

            // 计算弧的中心点
            int midAngle = endArg / 2 + startArg;
            // Converts the slice's middle angle to radians and places the text halfway out along
            // the radius. Screen y grows downward, which matches drawArc's clockwise angles. For
            // the 102+258 slice, midAngle is 129+102 = 231 degrees.
            double rx = 2 * midAngle * 3.1415926 / 360;
            int x = centerX + (int)(Math.cos(rx) * r) / 2;
            int y = centerY + (int)(Math.sin(rx) * r) / 2;
            // 画文字， 在弧的中心点上
            Rect labelRect = new Rect();
            labelRect.left = (stepX * i) + 10;
            labelRect.top = 10;
            labelRect.bottom = labelRect.top + 20;
            labelRect.right = labelRect.left + stepX - 10;
            paint.setColor(Color.rgb(68, 136, 255));
            paint.setTextSize(12);
            // The text begins at the computed point, so it runs rightward from the slice's
            // mid-point rather than being centred on it.
            canvas.drawText(this.items.get(i).text + " " + percent + "%", x, y, paint);
        }
    }

}
