/*
 * Draws one resource bitmap inside the view at a position fixed when the view is built, and onDraw
 * paints it there each time. The bitmap is decoded once per instance in the constructor.
 */
package com.welveza.discussioncircle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.example.haozhixin.discussioncircle.R;

public class MyDrawRectView extends View {

    private float left, top;
    Bitmap bitmap;

    /**
     * When inflated from a layout, left and top stay 0, so the bitmap is drawn at the view's
     * top-left corner.
     */
    public MyDrawRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam_ocrframe_focus);
    }

    public MyDrawRectView(Context context, float left, float top) {
        super(context);
        // Moves the given point 150 px up and to the left, so a point (400, 300) puts the bitmap's
        // top-left corner at (250, 150).
        this.left = left - 150;
        this.top = top - 150;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam_ocrframe_focus);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, left, top, null);
    }
}
