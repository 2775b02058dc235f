/*
 * Shows a captured image, given as encoded bytes, in a full-screen dialog with ok and cancel
 * buttons whose click listeners come from the caller. The four-argument constructor stores the
 * bytes and listeners. onCreate then inflates the layout, finds the views, decodes and displays
 * the image, and wires the listeners, in that order. Each step uses fields set by the one before
 * it.
 */
package com.welveza.xslimagelib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welveza.xslimagelib.R;
import com.welveza.xslimagelib.activity.ShareContinuousCaptureActivity;

/**
 * PackageName : com.welveza.xslimagelib.view
 */

public class PreviewDialog extends Dialog {

    private ShareContinuousCaptureActivity activity;
    private ImageView okView, cancelView;
    private ImageView previewView;
    private View.OnClickListener previewOkListener;
    private View.OnClickListener previewCancelListener;
    private byte[] data;

    public PreviewDialog(@NonNull Context context) {
        super(context, R.style.preview_dialog);
    }

    public PreviewDialog(@NonNull Context context, byte[] data, View.OnClickListener previewOkListener, View.OnClickListener previewCancelListener) {
        super(context, R.style.preview_dialog);
        // Sizes the window to fill the screen. This is done in the constructor, before the dialog
        // is shown.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The context must be a ShareContinuousCaptureActivity, or this cast throws
        // ClassCastException.
        this.activity = (ShareContinuousCaptureActivity) context;
        this.data = data;
        this.previewOkListener = previewOkListener;
        this.previewCancelListener = previewCancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_preview_capture);
        // Touching outside no longer dismisses the dialog, but the back key still can, because
        // setCancelable is left at its default.
        setCanceledOnTouchOutside(false);

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        okView = (ImageView) findViewById(R.id.preview_ok);
        cancelView = (ImageView) findViewById(R.id.preview_cancel);
        previewView = (ImageView) findViewById(R.id.preview_view);
    }

    private void initData() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        // Downsample until the bitmap fits within 4096x4096
        while (bitmap.getHeight() > 4096 || bitmap.getWidth() > 4096) {
            // inSampleSize starts at 0, so the sequence is 2, 4, 8 and so on. For example, a
            // 10000x6000 image decodes at 5000x3000 with 2, which is still too large, then at
            // 2500x1500 with 4, and the loop stops.
            opts.inSampleSize = Math.max(1, opts.inSampleSize) * 2;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        }
        previewView.setImageBitmap(bitmap);
    }

    private void initEvent() {
        okView.setOnClickListener(previewOkListener);
        cancelView.setOnClickListener(previewCancelListener);
    }
}
