/*
 * Shows a captured photo full screen so the user can confirm or reject it. The data constructor
 * keeps the raw image bytes and two caller-supplied click listeners. onCreate inflates the layout,
 * then finds the views, decodes the image and wires the listeners in that order, because the last
 * two steps use the views found first. Decoding keeps the shown bitmap at or under 4096 pixels on
 * each side.
 */
package com.welveza.picture.takePhoto;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welveza.picture.R;

public class PreviewDialog extends Dialog {

    private byte[] data;

    private CameraCaptureActivity activity;

    private ImageView okView, cancelView, previewView;

    private View.OnClickListener previewOkListener;

    private View.OnClickListener previewCancelListener;

    public PreviewDialog(@NonNull Context context) {
        super(context, R.style.preview_dialog);
    }

    public PreviewDialog(@NonNull Context context, byte[] data, View
            .OnClickListener previewOkListener, View.OnClickListener previewCancelListener) {
        super(context, R.style.preview_dialog);
        // Sized in the constructor so the dialog window fills the screen instead of wrapping its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The context must be a CameraCaptureActivity; any other context throws ClassCastException
        // here.
        activity = (CameraCaptureActivity) context;
        this.data = data;
        this.previewOkListener = previewOkListener;
        this.previewCancelListener = previewCancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_preview_capture);

        // Touches outside the window don't dismiss it, so the user has to choose with one of the
        // two buttons.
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
        Bitmap bitmap = BitmapFactory.decodeByteArray (data, 0, data.length, opts);

        // keep halving the sample size until the image fits within 4096 px
        while (bitmap.getHeight() > 4096 || bitmap.getWidth() > 4096) {
            // A fresh Options has inSampleSize 0, so the first pass sets 2 and later passes double
            // it. For example, a 9000x6000 image becomes 4500x3000 at 2, then 2250x1500 at 4,
            // which fits.
            opts.inSampleSize = opts.inSampleSize < 1 ? 2 : opts.inSampleSize * 2;
            bitmap = BitmapFactory.decodeByteArray (data, 0, data.length, opts);
        }

        previewView.setImageBitmap(bitmap);
    }

    private void initEvent() {
        okView.setOnClickListener(previewOkListener);

        cancelView.setOnClickListener(previewCancelListener);
    }
}
