package com.obleren.epocket.features.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.Drarorel.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.io.File;

/**
 * The app's entry to Universal Image Loader: one configuration, display options per kind of
 * image (placeholder while loading, on failure and for an empty url) and disk cache access.
 * {@link #initImageLoader(Context)} must run first (application start).
 */
public class ImageLoaderUtils {

    /**
     * The kinds of images, each with its own placeholder.
     */
    public enum ImageType {
        ImageTypeDefault, ImageTypeBook, ImageTypePageBook, ImageTypeFeed, ImageTypeAvatar
    }

    /** any image: grey placeholder */
    public static final DisplayImageOptions defaultDisplayOpts = buildOptions(R.drawable.core_image_default);
    /** book and journal covers */
    public static final DisplayImageOptions defaultBooksOpts = buildOptions(R.drawable.core_image_book);
    /** book catalog / department icons: nothing shown until loaded */
    public static final DisplayImageOptions defaultBookCatalogOpts = buildOptions(0);
    /** user avatars */
    public static final DisplayImageOptions defaultAvatarOpts = buildOptions(R.drawable.core_image_avatar);

    private ImageLoaderUtils() {
    }

    private static DisplayImageOptions buildOptions(int placeholderResId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        if (placeholderResId != 0) {
            builder.showImageOnLoading(placeholderResId)
                    .showImageOnFail(placeholderResId)
                    .showImageForEmptyUri(placeholderResId);
        }
        return builder.build();
    }

    public static DisplayImageOptions getOptions(ImageType imageType) {
        if (imageType == null) {
            return defaultDisplayOpts;
        }
        switch (imageType) {
            case ImageTypeBook:
            case ImageTypePageBook:
                return defaultBooksOpts;
            case ImageTypeAvatar:
                return defaultAvatarOpts;
            case ImageTypeFeed:
            case ImageTypeDefault:
            default:
                return defaultDisplayOpts;
        }
    }

    /**
     * Configures the loader once: 3 threads, LIFO (the images scrolled to last come first),
     * memory cache of 1/8 of the heap, disk cache of 50 MB in the app's cache dir.
     */
    public static void initImageLoader(Context context) {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize((int) (Runtime.getRuntime().maxMemory() / 8))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultDisplayOpts)
                .build();
        ImageLoader.getInstance().init(config);
    }

    private static ImageLoader getLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            initImageLoader(context != null ? context : EPocketApplicationDelegate.getInstance());
        }
        return loader;
    }

    public static void displayImageForIv(ImageView imageView, String url) {
        displayImageForIv(imageView, url, defaultDisplayOpts, null);
    }

    public static void displayImageForIv(ImageView imageView, String url, ImageType imageType) {
        displayImageForIv(imageView, url, getOptions(imageType), null);
    }

    public static void displayImageForIv(ImageView imageView, String url, ImageType imageType,
                                         ImageLoadingListener listener) {
        displayImageForIv(imageView, url, getOptions(imageType), listener);
    }

    public static void displayImageForIv(ImageView imageView, String url, DisplayImageOptions options) {
        displayImageForIv(imageView, url, options, null);
    }

    /**
     * Shows the image of the url (http(s), file://, drawable://, assets://) in the view; an
     * empty url shows the options' empty-url image.
     */
    public static void displayImageForIv(ImageView imageView, String url, DisplayImageOptions options,
                                         ImageLoadingListener listener) {
        if (imageView == null) {
            return;
        }
        getLoader(imageView.getContext()).displayImage(url, imageView,
                options == null ? defaultDisplayOpts : options, listener);
    }

    /**
     * Loads the image scaled to about width x height and hands it to the listener.
     */
    public static void loadImage(String url, int width, int height, ImageLoadingListener listener) {
        getLoader(null).loadImage(url, new ImageSize(width, height), defaultDisplayOpts, listener);
    }

    /**
     * The file of the url in the disk cache, null when it has not been downloaded.
     */
    public static File getImageInDiskCache(String url) {
        if (TextUtils.isEmpty(url) || !ImageLoader.getInstance().isInited()) {
            return null;
        }
        return DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
    }

    /**
     * Stops starting new loads (e.g. while a list flings) until {@link #resume()}.
     */
    public static void pause() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().pause();
        }
    }

    public static void resume() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().resume();
        }
    }
}
