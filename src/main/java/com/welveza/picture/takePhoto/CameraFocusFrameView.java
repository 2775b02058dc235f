/*
 * Draws the focus frame bitmap at a tap position; the capture screen adds one per focus tap and
 * clears them when focusing ends.
 */
package com.welveza.picture.takePhoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.welveza.picture.R;

public class CameraFocusFrameView extends View {
    private float left;
    private float top;
    Bitmap bitmap;

    public CameraFocusFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_focus_frame_background);
    }
    public CameraFocusFrameView(Context context, float x, float y) {
        super(context);
        // Shifts the bitmap's top-left corner 150 px up and left of the tap: a tap at (400, 600)
        // draws it at (250, 450).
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
