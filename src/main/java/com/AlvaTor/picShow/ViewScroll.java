/*
 * Draws one bitmap centered in the view, scaled by scale and shifted from the center by
 * offsetX/offsetY. onSizeChanged computes fitScale, the largest scale that shows the whole bitmap,
 * and resets the view to it. Until that happens, drawing, dragging and SetScale do nothing. Drags
 * add to the offsets, and SetScale multiplies or divides scale by 1.25. Both then clamp the
 * offsets through limitOffset.
 */
package com.AlvaTor.picShow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 功能：大图显示，图片初始居中适应屏幕，手指拖动查看，SetScale 放大/缩小
 */
public class ViewScroll extends View
{
	/** SetScale 的参数：放大 */
	public static final int SCALE_ZOOM_IN=3;
	/** SetScale 的参数：缩小 */
	public static final int SCALE_ZOOM_OUT=4;

	private static final float SCALE_STEP=1.25f;
	private static final float MIN_SCALE_OF_FIT=0.5f;
	private static final float MAX_SCALE_OF_FIT=8f;

	private Bitmap bitmap;
	private final Paint paint=new Paint(Paint.FILTER_BITMAP_FLAG);
	/** 适应屏幕时的缩放，-1 表示尚未计算 */
	private float fitScale=-1;
	private float scale=1;
	/** 图片中心相对视图中心的偏移 */
	private float offsetX=0, offsetY=0;
	private float lastX, lastY;

	public ViewScroll(Context context, Bitmap bitmap)
	{
		super(context);
		this.bitmap=bitmap;
	}

	/**
	 * @param type SCALE_ZOOM_IN(3) 放大，SCALE_ZOOM_OUT(4) 缩小，以适应屏幕时大小的 0.5～8 倍为限
	 */
	public void SetScale(int type)
	{
		if(bitmap==null||fitScale<0)
		{
			return;
		}
		float newScale=scale;
		if(type==SCALE_ZOOM_IN)
		{
			newScale=scale*SCALE_STEP;
		}else if(type==SCALE_ZOOM_OUT)
		{
			newScale=scale/SCALE_STEP;
		}
		// Keeps scale within 0.5 to 8 times fitScale. For example, fitScale 0.4 bounds scale to
		// 0.2 through 3.2, so zooming in from 3.0 stops at 3.2 rather than 3.75.
		newScale=Math.max(fitScale*MIN_SCALE_OF_FIT,Math.min(fitScale*MAX_SCALE_OF_FIT,newScale));
		// 缩放时保持视图中心对准的图片位置不变
		offsetX=offsetX*newScale/scale;
		offsetY=offsetY*newScale/scale;
		scale=newScale;
		limitOffset();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w,h,oldw,oldh);
		if(bitmap!=null&&w>0&&h>0)
		{
			// Example: a 2000x1000 bitmap in a 1080x1920 view gives min(0.54, 1.92) = 0.54, so the
			// width just fits.
			fitScale=Math.min((float)w/bitmap.getWidth(),(float)h/bitmap.getHeight());
			scale=fitScale;
			offsetX=0;
			offsetY=0;
		}
	}

	/**
	 * 图片比视图大时，边缘不拖进视图内；比视图小时居中
	 */
	private void limitOffset()
	{
		// maxX is half the amount by which the scaled image is wider than the view. For example,
		// 2000 pixels at scale 1 in a 1080-wide view allows offsetX from -460 to 460. When the
		// image is narrower than the view, maxX is 0 and the image is pulled back to center.
		float maxX=Math.max(0,(bitmap.getWidth()*scale-getWidth())/2);
		float maxY=Math.max(0,(bitmap.getHeight()*scale-getHeight())/2);
		offsetX=Math.max(-maxX,Math.min(maxX,offsetX));
		offsetY=Math.max(-maxY,Math.min(maxY,offsetY));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(bitmap==null||bitmap.isRecycled()||fitScale<0)
		{
			return;
		}
		Matrix matrix=new Matrix();
		// Moves the bitmap's center to the origin, scales around that point, then places it at the
		// view center plus the offset.
		matrix.postTranslate(-bitmap.getWidth()/2f,-bitmap.getHeight()/2f);
		matrix.postScale(scale,scale);
		matrix.postTranslate(getWidth()/2f+offsetX,getHeight()/2f+offsetY);
		canvas.drawBitmap(bitmap,matrix,paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(bitmap==null||fitScale<0)
		{
			return super.onTouchEvent(event);
		}
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Returning true on ACTION_DOWN keeps the rest of the gesture's move events coming
				// to this view.
				lastX=event.getX();
				lastY=event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				offsetX+=event.getX()-lastX;
				offsetY+=event.getY()-lastY;
				lastX=event.getX();
				lastY=event.getY();
				limitOffset();
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
