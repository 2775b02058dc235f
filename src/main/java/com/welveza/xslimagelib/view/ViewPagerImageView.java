/*
 * Shows one remote image in a zoomable PhotoView, with a placeholder image, a progress bar and a
 * loading text stacked over it. All three constructors inflate the same layout into this frame, so
 * the child views exist however the view is created. setImage starts a load through XSLImageLoader
 * and switches the overlays from the load callbacks. Loading shows all three overlays, success
 * hides them all, and failure or cancellation hides the progress indicators but keeps the
 * placeholder visible.
 */
package com.welveza.xslimagelib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welveza.imageloader.XSLImageDisplayOptions;
import com.welveza.imageloader.XSLImageLoader;
import com.welveza.imageloader.XSLImageLoadingListener;
import com.welveza.xslimagelib.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPagerImageView extends FrameLayout {
    private PhotoView photo;
    private ProgressBar progressBar;
    private TextView loadingText;
    private ImageView placeholder;

    public ViewPagerImageView(Context context) {
        super(context);
        iniUi(context);
    }

    public ViewPagerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniUi(context);
    }

    public ViewPagerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iniUi(context);
    }

    private void iniUi(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this frame, so container is
        // this view and the lookups search its new children.
        View container = layoutInflater.inflate(R.layout.xsl_image_lib_pager_item_view, this);
        placeholder = (ImageView) container.findViewById(R.id.placeholder);
        photo = (PhotoView) container.findViewById(R.id.photo);
        progressBar = (ProgressBar) container.findViewById(R.id.loading_indicator);
        loadingText = (TextView) container.findViewById(R.id.loading_txt);
    }

    public void setImage(String url, PhotoViewAttacher.OnViewTapListener viewTapListener) {
        // Set on every call, replacing any earlier tap listener.
        photo.setOnViewTapListener(viewTapListener);
        // Images are cached on disk but not in memory, so a page that is shown again is decoded
        // from the disk copy. The same placeholder drawable is used while loading and after a
        // failure.
        XSLImageDisplayOptions options = new XSLImageDisplayOptions.Builder()
                .cacheInMemory(false)
                .cacheInDisk(true)
                .showImageOnFail(R.drawable.image_place_holder)
                .showPlaceHolderImage(R.drawable.image_place_holder)
                .build();
        XSLImageLoader.getInstance().displayImage(photo, url, options, new XSLImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(VISIBLE);
                loadingText.setVisibility(VISIBLE);
                placeholder.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
                // The placeholder stays visible as the fallback; only the loading indicators are
                // removed.
                progressBar.setVisibility(GONE);
                loadingText.setVisibility(GONE);
                placeholder.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(GONE);
                loadingText.setVisibility(GONE);
                // The loaded bitmap is now in the PhotoView, so the placeholder is hidden to
                // uncover it.
                placeholder.setVisibility(GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(GONE);
                loadingText.setVisibility(GONE);
                placeholder.setVisibility(VISIBLE);
            }
        });
    }
}
