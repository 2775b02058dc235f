/*
 * Draws a focus-frame bitmap, decoded from a drawable when the view is built, at a fixed offset on
 * its canvas to mark a tap-to-focus point.
 */
package com.welveza.xslimagelib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.welveza.xslimagelib.R;

public class CameraFocusFrameView extends View {

    Bitmap bitmap;
    private float left;
    private float top;

    /**
     * With this constructor left and top stay 0, so the bitmap draws at the view's origin.
     */
    public CameraFocusFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_focus_frame_background);
    }

    public CameraFocusFrameView(Context context, final float x, final float y) {
        super(context);

        // Shifts the bitmap's top-left corner 150 px up and left of the touch. For example, a tap
        // at (400, 600) draws from (250, 450), which centres the frame only if the bitmap is 300
        // px square.
        left = x - 150;
        top = y - 150;

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_focus_frame_background);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, left, top, null);
    }
}
