/*
 * Callbacks for the stages of one image load, each given the image URI and target view; failure
 * adds its cause, completion the bitmap.
 */
package com.welveza.imageloader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 图片加载过程的回调
 */
public interface XSLImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, Throwable failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
