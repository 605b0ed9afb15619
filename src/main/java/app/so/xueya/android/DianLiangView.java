/*
 * Draws a horizontal level bar in three layers: a translucent full-size background, a filled part
 * whose width follows percent, and, when charging is non-zero, a bitmap stretched over the view
 * inset by 5 pixels. The bitmap is decoded once in the constructor. percent and charging are
 * public fields that are read on each draw.
 */
package app.so.xueya.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import mitetra.rtiai.util.common.BitmapUtil;

public class DianLiangView extends View{

	Context context = null;
	Drawable drawable = null;
	Bitmap bitmap = null;
	/**
	 * Source rectangle covering the whole bitmap, so drawBitmap scales all of it into the target
	 * rectangle.
	 */
	Rect bitmapRect = new Rect();
	
	public int percent = 80;
	public int charging = 0;
	
	protected Paint paint = new Paint();
	
	public DianLiangView(Context context,AttributeSet attrs) 
	{
		super(context,attrs);
		this.context = context;
		
		this.drawable = this.context.getResources().getDrawable(R.drawable.br_bg_cd);
		
		this.bitmap = BitmapUtil.drawableToBitmap(this.drawable);
		
		this.bitmapRect.bottom = bitmap.getHeight();
		this.bitmapRect.right = bitmap.getWidth();
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Rect rect = new Rect();
		int width = this.getWidth();
		
		this.paint.setStyle(Paint.Style.FILL); 
		this.paint.setColor(getResources().getColor(R.color.dianliang_color));
		this.paint.setAlpha(50);  // after setColor, which would replace it
		
		rect.left = 0;
		rect.top = 0;
		rect.right = width;
		rect.bottom = this.getHeight();
		canvas.drawRect(rect, paint);
		
		this.paint.setStyle(Paint.Style.FILL); 
		// setColor also resets alpha to the color's own, so the filled part is not drawn at alpha
		// 50.
		this.paint.setColor(getResources().getColor(R.color.dianliang_ex_color));
		
		rect.left = 0;
		rect.top = 0;
		rect.bottom = this.getHeight();
		// The fill spans percent of the width less 2 pixels; a width of 102 at 80 percent ends at
		// x = 80.
		rect.right = rect.left + (width-2)*this.percent/100;
		canvas.drawRect(rect, paint);
		
		//充电时绘制图标
		 if (this.charging != 0)
		 {
			rect.left = 5;
			rect.top = 5;
			rect.right = width-5;
			rect.bottom = this.getHeight()-5;
			canvas.drawBitmap(this.bitmap, this.bitmapRect, rect, null);
		}
	}
}
