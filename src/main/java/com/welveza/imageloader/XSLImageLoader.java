/*
 * Process-wide wrapper around Universal Image Loader's singleton. getInstance lazily creates the
 * one wrapper with double-checked locking. displayImage initialises the underlying loader with the
 * default configuration on first use, then forwards the request and adapts its callbacks to
 * XSLImageLoadingListener. The disk cache lookup, pause and resume fall back or do nothing before
 * initialisation, so none of them starts the loader.
 */
package com.welveza.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 图片加载(基于Universal Image Loader)，首次使用时按默认配置初始化
 */
public class XSLImageLoader {

    /**
     * volatile so a thread that sees a non-null instance also sees it fully constructed, which the
     * unlocked first check depends on.
     */
    private static volatile XSLImageLoader instance;

    public static XSLImageLoader getInstance() {
        if (instance == null) {
            synchronized (XSLImageLoader.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if (instance == null) {
                    instance = new XSLImageLoader();
                }
            }
        }
        return instance;
    }

    private XSLImageLoader() {
    }

    /**
     * 未初始化时按默认配置初始化
     */
    public synchronized void init(Context context) {
        // The method is synchronized, so two first calls cannot both see an uninitialised loader
        // and init it twice; later calls only pay for the check.
        if (!ImageLoader.getInstance().isInited()) {
            // Uses the application context, so the process-lived loader keeps no reference to an
            // activity.
            ImageLoader.getInstance().init(
                    ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public void displayImage(ImageView imageView, String url, XSLImageDisplayOptions options,
                             final XSLImageLoadingListener listener) {
        // Runs on every display call, so callers never have to call init first; the ImageView's
        // context supplies the application context.
        init(imageView.getContext());
        // Stays null when no listener is given, and the loader then runs without callbacks.
        ImageLoadingListener loadingListener = null;
        if (listener != null) {
            loadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    listener.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Only the cause Throwable is passed on; a null FailReason gives null, and so
                    // does a FailReason without a cause.
                    listener.onLoadingFailed(imageUri, view,
                            failReason == null ? null : failReason.getCause());
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    listener.onLoadingComplete(imageUri, view, loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    listener.onLoadingCancelled(imageUri, view);
                }
            };
        }
        // A null options object is passed as null, which makes the loader use its configuration's
        // default display options.
        ImageLoader.getInstance().displayImage(url, imageView,
                options == null ? null : options.toDisplayImageOptions(), loadingListener);
    }

    /**
     * 网络图片在磁盘缓存中的文件；未初始化或未缓存时返回以该地址为路径的文件
     */
    public File getCacheFromDisk(String url) {
        File file = null;
        // Checked first because the loader's disk cache is not available before init.
        if (ImageLoader.getInstance().isInited()) {
            file = ImageLoader.getInstance().getDiskCache().get(url);
        }
        // The fallback treats the URL itself as a path, so callers should check exists on the
        // result before reading from it.
        return file != null ? file : new File(url);
    }

    /**
     * 暂停加载(如列表快速滑动时)，resume后继续
     */
    public void pause() {
        // Ignored before initialisation, so pause followed by resume on a fresh loader leaves no
        // state behind.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().pause();
        }
    }

    public void resume() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().resume();
        }
    }
}
