package com.obleren.epocket.storage.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.nostra13.universalimageloader.utils.L;
import com.obleren.base.utils.io.IOUtils;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.utils.FastBlur;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Decodes resources and files with downsampling and keeps drawables in an LRU memory cache, keyed
 * by a hash of source and size. Evicted bitmaps no longer set on a view are reused through inBitmap.
 */
public class BitmapCacheManager {
    private static final String HASH_ALGORITHM = "MD5";
    private static final int RADIX = 10 + 26; // 10 digits + 26 letters

    private Context mContext;
    /**
     * Soft references let the GC reclaim idle candidates. The set is synchronized, but iteration
     * still has to lock it explicitly.
     */
    private Set<SoftReference<Bitmap>> mReusableBitmaps;
    private LruCache<String, BitmapDrawable> mMemoryCache;

    private BitmapCacheManager() {
        mReusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());

        // Without a sizeOf override, each entry counts as 1, so this limit is a number of entries.
        mMemoryCache = new LruCache<String, BitmapDrawable>(MemoryCacheManager.BITMAP_APP_MEMORY_CACHE_SIZE) {
            @Override
            protected void entryRemoved(boolean evicted, String key,
                                        BitmapDrawable oldValue, BitmapDrawable newValue) {

                // Runs on eviction and also on replacement or removal. A drawable whose callback is
                // still a view is still displayed, so its bitmap is not offered for reuse. A null
                // bitmap gives an empty reference, and getBitmapFromReusableSet later discards it.
                if (oldValue.getCallback() == null) {
                    mReusableBitmaps.add(new SoftReference<>(oldValue.getBitmap()));
                }
            }
        };

        mContext = EPocketApplicationDelegate.getInstance();
    }

    public static BitmapCacheManager getInstance() {
        return BitmapCacheManagerHandler.INSTANCE;
    }

    public BitmapDrawable decodeRes(int resId) {
        return decodeRes(resId, -1, -1, null);
    }

    public BitmapDrawable decodeRes(int resId, int reqWidth, int reqHeight) {
        return decodeRes(resId, reqWidth, reqHeight, null);
    }

    public BitmapDrawable decodeRes(int resId, int reqWidth, int reqHeight, Bitmap.Config config) {
        // Non-positive ids return null without touching resources.
        if (resId <= 0) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(mContext.getResources(), resId, options);
        // Calculate inSampleSize
        int sampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        String cachedName = generateFileName(resId, reqWidth / sampleSize, reqHeight / sampleSize);
        BitmapDrawable cacheBitmap = mMemoryCache.get(cachedName);
        if (cacheBitmap == null) {
            // Must be reset, or the second decode would again return no bitmap.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            if (config != null) {
                options.inPreferredConfig = config;
            }
            // Must follow inSampleSize, because canUseForInBitmap reads it when judging
            // candidates.
            addInBitmapOptions(options);
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId, options);
            cacheBitmap = new BitmapDrawable(mContext.getResources(), bitmap);
            // put may evict older entries and feed their bitmaps to the reusable set.
            mMemoryCache.put(cachedName, cacheBitmap);
        }

        return cacheBitmap;
    }

    public BitmapDrawable decodeFile(String filePath) throws IOException {
        return decodeFile(filePath, -1, -1, null);
    }

    public BitmapDrawable decodeFile(String filePath, int reqWidth, int reqHeight) throws IOException {
        return decodeFile(filePath, reqWidth, reqHeight, null);
    }


    public Bitmap decodeFileToBitmap(String filePath) {
        return decodeFileToBitmap(filePath,-1,-1,null);
    }


    /**
     * Returns null for an empty path or a missing file. The result bypasses the memory cache.
     */
    public Bitmap decodeFileToBitmap(String filePath, int reqWidth, int reqHeight, Bitmap.Config config) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                int sampleSize = 1;
                // The bounds pass runs only when both requested sides are positive; otherwise the
                // image is decoded at full size.
                if (reqWidth > 0 && reqHeight > 0) {
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, options);
                    // Calculate inSampleSize
                    sampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                if (config != null) {
                    options.inPreferredConfig = config;
                }
                addInBitmapOptions(options);
                bitmap = BitmapFactory.decodeFile(filePath, options);

            }
        }

        return bitmap;
    }




    /**
     * Returns null for an empty path or a missing file. On a memory hit the file is not decoded
     * again.
     */
    public BitmapDrawable decodeFile(String filePath, int reqWidth, int reqHeight, Bitmap.Config config)
            throws IOException {
        BitmapDrawable cacheBitmap = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                int sampleSize = 1;
                if (reqWidth > 0 && reqHeight > 0) {
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, options);
                    // Calculate inSampleSize
                    sampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                }
                // With -1/-1 requests the key is the path alone, the same key rxGetBlurImage
                // stores under. A later decodeFile(filePath) therefore hits memory.
                String cachedName = generateFileName(filePath, reqWidth / sampleSize,
                        reqHeight / sampleSize);
                cacheBitmap = mMemoryCache.get(cachedName);
                if (cacheBitmap == null) {
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sampleSize;
                    if (config != null) {
                        options.inPreferredConfig = config;
                    }
                    addInBitmapOptions(options);
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                    cacheBitmap = new BitmapDrawable(mContext.getResources(), bitmap);
                    mMemoryCache.put(cachedName, cacheBitmap);
                }
            }
        }
        return cacheBitmap;
    }

    public Observable<BitmapDrawable> rxDecodeRes(final int resId, final int reqWidth,
                                                  final int reqHeight, final Bitmap.Config config) {
        // No scheduler is set, so decoding runs on the subscribing thread. A null result is
        // emitted as onNext(null), and any exception goes to onError.
        return Observable.create(new Observable.OnSubscribe<BitmapDrawable>() {
            @Override
            public void call(Subscriber<? super BitmapDrawable> subscriber) {
                try {
                    subscriber.onNext(decodeRes(resId, reqWidth, reqHeight, config));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public Observable<BitmapDrawable> rxDecodeRes(final int resId, final int reqWidth, final int reqHeight) {
        return Observable.create(new Observable.OnSubscribe<BitmapDrawable>() {
            @Override
            public void call(Subscriber<? super BitmapDrawable> subscriber) {
                try {
                    subscriber.onNext(decodeRes(resId, reqWidth, reqHeight));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public Observable<BitmapDrawable> rxDecodeRes(final int resId) {
        return Observable.create(new Observable.OnSubscribe<BitmapDrawable>() {
            @Override
            public void call(Subscriber<? super BitmapDrawable> subscriber) {
                try {
                    subscriber.onNext(decodeRes(resId));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Looks for a blurred copy on disk first. On a miss it crops, blurs, writes a PNG, and caches
     * the result under the file's path key.
     */
    public Observable<BitmapDrawable> rxGetBlurImage(String uri, Bitmap originalBitmap, final int radius, float width, float height) {
        final String filePath = FileConstants.ROOT_IMAGE_PATH + generateFileName(uri + File.separator + radius, (int) width, (int) height);

        return Observable.just(filePath)
                .map(new Func1<String, BitmapDrawable>() {
                    @Override
                    public BitmapDrawable call(String filePath) {
                        try {
                            BitmapDrawable drawable = decodeFile(filePath);
                            if (drawable == null) {
                                // A null drawable means the file is absent; throwing routes this
                                // to the blur fallback below.
                                throw new RuntimeException("not in cache");
                            }
                            return drawable;
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<BitmapDrawable>>() {
                    @Override
                    public Observable<BitmapDrawable> call(Throwable throwable) {
                        // crop the center of the source to the requested aspect ratio; a source wider than that keeps its full height instead
                        int cropHeight = (int) (originalBitmap.getWidth() / width * height);
                        int cropWidth = originalBitmap.getWidth();
                        // When the source is shorter than cropHeight, the crop keeps the full height
                        // and narrows the width. For a 1000-wide source and 320x180, cropHeight = 562.
                        if (cropHeight > originalBitmap.getHeight()) {
                            cropHeight = originalBitmap.getHeight();
                            cropWidth = (int) (cropHeight / height * width);
                        }
                        Bitmap croppedBitmap = Bitmap.createBitmap(originalBitmap, (originalBitmap.getWidth() - cropWidth) / 2,
                                (originalBitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);

                        Bitmap blurredBitmap = FastBlur.doBlur(croppedBitmap, radius, true);
                        try {

                            File file = new File(filePath);
                            // The parent directory must exist before FileOutputStream can create
                            // the file.
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            // PNG is lossless, so Android ignores the quality value. A write
                            // failure is only logged, and the blurred drawable is still returned
                            // and cached.
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                blurredBitmap.compress(Bitmap.CompressFormat.PNG, 99, out);
                            } finally {
                                IOUtils.closeQuietly(out);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }


                        BitmapDrawable cacheBitmap = new BitmapDrawable(mContext.getResources(), blurredBitmap);
                        String cachedName = generateFileName(filePath, -1, -1);
                        mMemoryCache.put(cachedName, cacheBitmap);
                        return Observable.just(cacheBitmap);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public Observable<BitmapDrawable> rxDecodeFile(final String filePath) {
        return Observable.create(new Observable.OnSubscribe<BitmapDrawable>() {
            @Override
            public void call(Subscriber<? super BitmapDrawable> subscriber) {
                try {
                    subscriber.onNext(decodeFile(filePath));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public Observable<BitmapDrawable> rxDecodeFile(final String filePath, final int reqWidth,
                                                   final int reqHeight) {
        return Observable.create(new Observable.OnSubscribe<BitmapDrawable>() {
            @Override
            public void call(Subscriber<? super BitmapDrawable> subscriber) {
                try {
                    subscriber.onNext(decodeFile(filePath, reqWidth, reqHeight));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public Observable<BitmapDrawable> rxDecodeFile(final String filePath, final int reqWidth,
                                                   final int reqHeight, final Bitmap.Config config) {
        return Observable.create(new Observable.OnSubscribe<BitmapDrawable>() {
            @Override
            public void call(Subscriber<? super BitmapDrawable> subscriber) {
                try {
                    subscriber.onNext(decodeFile(filePath, reqWidth, reqHeight, config));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Returns 1 when either request is non-positive or the image already fits. For 4000x3000 with
     * 500x500 requested, the halves are 2000x1500, giving 2, then 4; 500 > 500 fails, so the
     * result is 4 (1000x750).
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Lets the decoder reuse a bitmap from the reusable set through options.inBitmap,
     * so decoding methods like decodeFile(String,Options) try to reuse that bitmap's
     * memory when loading content.
     */
    public void addInBitmapOptions(BitmapFactory.Options options) {
        // inBitmap only works with mutable bitmaps so force the decoder to
        // return mutable bitmaps.
        options.inMutable = true;

        // Try and find a bitmap to use for inBitmap
        Bitmap inBitmap = getBitmapFromReusableSet(options);
        // When no candidate fits, options.inBitmap stays unset and the decoder allocates a fresh
        // bitmap.
        if (inBitmap != null) {
            options.inBitmap = inBitmap;
        }
    }

    protected Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
        Bitmap bitmap = null;

        // The isEmpty check is only a quick skip. A synchronizedSet iterator is not locked by
        // itself, hence the block.
        if (mReusableBitmaps != null && !mReusableBitmaps.isEmpty()) {
            synchronized (mReusableBitmaps) {
                final Iterator<SoftReference<Bitmap>> iterator = mReusableBitmaps.iterator();
                Bitmap item;

                while (iterator.hasNext()) {
                    item = iterator.next().get();

                    // Scanning also prunes entries. The first fitting bitmap is removed, so two
                    // decodes never receive the same one.
                    if (null != item && item.isRecycled()) {
                        // Remove from reusable set so it can't be used again
                        iterator.remove();
                    } else if (null != item && item.isMutable()) {
                        // Check to see it the item can be used for inBitmap
                        if (canUseForInBitmap(item, options)) {
                            bitmap = item;
                            // Remove from reusable set so it can't be used again
                            iterator.remove();
                            break;
                        }
                    } else {
                        // Remove from the set if the reference has been cleared or the bitmap is immutable.
                        iterator.remove();
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * Determines if a candidate bitmap can be used for the inBitmap option of
     * BitmapFactory.Options.
     * <p>
     * This implementation allows the candidate bitmap to be used for inBitmap purposes if
     * <li>the candidate bitmap has dimensions that match the expected image (before API 19)
     * <li>the candidate bitmap has a size equal to or greater than the expected image (API 19 and later).
     *
     * @param candidate is used for decoding an image.
     * @param options   which have just been decoded.
     * @return true if <code>candidate</code> can be used for inBitmap re-use with  <code>options</code>.
     */
    static boolean canUseForInBitmap(Bitmap candidate, BitmapFactory.Options options) {
        boolean isBitmapReusable;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From Android 4.4 (KitKat) onward we can re-use if the byte size of
            // the new bitmap is smaller than the reusable bitmap candidate
            // allocation byte count.
            int width = options.outWidth / options.inSampleSize;
            int height = options.outHeight / options.inSampleSize;
            // Bytes are counted with the candidate's config. 1000x750 in ARGB_8888 needs 3,000,000
            // bytes.
            int byteCount = width * height * getBytesPerPixel(candidate.getConfig());
            isBitmapReusable = width > 0 && height > 0
                    && byteCount <= candidate.getAllocationByteCount();
        } else {
            // On earlier versions, the dimensions must match exactly and the inSampleSize must be 1
            isBitmapReusable = (candidate.getWidth() == options.outWidth &&
                    candidate.getHeight() == options.outHeight &&
                    options.inSampleSize == 1);
        }
        return isBitmapReusable;
    }

    /**
     * A helper function to return the byte usage per pixel of a bitmap based on its configuration.
     */
    static int getBytesPerPixel(Bitmap.Config config) {
        // The initial 2 is always overwritten. ALPHA_8, any other config and null all count as 1.
        int byteCount = 2;

        if (config == Bitmap.Config.ARGB_8888) {
            byteCount = 4;
        } else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
            byteCount = 2;
        } else {
            byteCount = 1;
        }
        return byteCount;
    }

    private String generateFileName(Object id, int reqWidth, int reqHeight) {
        StringBuilder cachedName = new StringBuilder("drawable://");
        cachedName.append(id);
        if (reqWidth > 0 && reqHeight > 0) {
            cachedName.append("/").append(reqWidth).append("x").append(reqHeight);
            return generate(cachedName.toString());
        }
        return generate(cachedName.toString());
    }

    public String generate(String imageUri) {
        // getBytes uses the platform default charset. Every Java platform must support MD5, so
        // getMD5 yields the 16-byte hash here.
        byte[] md5 = getMD5(imageUri.getBytes());
        // abs() drops the sign, and base 36 has no padding, so name lengths vary.
        BigInteger bi = new BigInteger(md5).abs();
        return bi.toString(RADIX);
    }

    private byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            L.e(e);
        }
        return hash;
    }

    /**
     * The holder defers construction until the first getInstance call.
     */
    private static class BitmapCacheManagerHandler {
        public static final BitmapCacheManager INSTANCE = new BitmapCacheManager();
    }
}
