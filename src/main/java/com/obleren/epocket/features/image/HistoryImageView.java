/*
 * Single gallery page that inflates a layout holding a zoomable PhotoView, a placeholder, a
 * progress bar and loading text, then loads one URL into it with Universal Image Loader. setImage
 * is called after construction; its loading callbacks switch the indicator views so the progress
 * bar and text show only while loading and the placeholder stays visible unless the load
 * completes.
 */
package com.obleren.epocket.features.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Drarorel.R;
import com.galvirio.photo.PhotoView;
import com.galvirio.photo.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class HistoryImageView extends FrameLayout {
    private PhotoView photo;
    private ImageView placeholder;
    private ProgressBar progressBar;
    private TextView loadingText;

    public HistoryImageView(Context context) {
        super(context);
        iniUi(context);
    }

    public HistoryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniUi(context);
    }

    public HistoryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iniUi(context);
    }

    /**
     * Inflates straight into this FrameLayout, so the looked-up views are its children; every
     * constructor runs this, so the fields are set before setImage uses them.
     */
    private void iniUi(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View container = inflater.inflate(R.layout.images_pager_item_view, this);
        placeholder = (ImageView) container.findViewById(com.obleren.R.id.placeholder);
        photo = (PhotoView) container.findViewById(com.obleren.R.id.photo);
        progressBar = (ProgressBar) container.findViewById(com.obleren.R.id.loading_indicator);
        loadingText = (TextView) container.findViewById(com.obleren.R.id.loading_txt);
    }


    public void setImage(String url, PhotoViewAttacher.OnViewTapListener l) {
        photo.setOnViewTapListener(l);
        // Images are cached on disk only, decoded as RGB_565 (2 bytes per pixel, so a 1000×1000
        // image needs about 2 MB instead of 4 MB as ARGB_8888), scaled exactly, rotated per EXIF,
        // and shown as add_placeholder when the URI is empty or loading fails.
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.add_placeholder)
                .showImageForEmptyUri(R.drawable.add_placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).build();
        ImageLoader.getInstance().displayImage(url, photo, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
                placeholder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                placeholder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                placeholder.setVisibility(View.GONE);
                // The decoded bitmap is also set on the PhotoView directly once loading completes.
                photo.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                progressBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                placeholder.setVisibility(View.VISIBLE);
            }
        });
    }
}
