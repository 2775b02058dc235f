/*
 * Shrinks and re-encodes a photo file: a bounds-only decode reads the image size, a sample size is
 * picked so the decoded bitmap roughly fits a target box, the bitmap is rotated by its EXIF angle,
 * and it is saved to imgPath at a quality that drops as its in-memory size grows. The two public
 * convert methods differ in their target box. One uses the current screen size from
 * getDisplayMetrics. The other uses the per-model pair from getMobelPicWorh, through createBitmap
 * or decodeBitmap. Both use getSizeOfByAPI10 to pick the quality, and both may first add the
 * source file to the album when a shared preference says so.
 */
package com.welveza.discussioncircle.photo.photoutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

public class ImageHandelUtils {
    private static String TAG = "ImageHandelUtils";

    /**
     * 将图片转换成到600k左右 //获得图片的宽，高并得出适合的scale值
     *
     * @param context
     * @param path
     * @param imgPath    图片名称
     */
    public static void convertPOIImagePath600kb(Context context, String path, String imgPath) {

        // Read before decoding so that a non-zero angle can be applied after the sampled decode.
        int angle = BaseImageUtil.getExifOrientation(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In bounds-only mode decodeFile fills outWidth and outHeight without allocating pixels,
        // and its null return is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;

        // ctx must be an Activity because getDisplayMetrics casts it. The string is
        // "width,height", so index 0 is the width and index 1 is the height.
        String worh = ImageHandelUtils.getDisplayMetrics(context);
        String spilt[] = worh.split(",");
        float hh = Float.parseFloat(spilt[1]);
        float ww = Float.parseFloat(spilt[0]);
        int sampleSize = 1;
        // An int divided by a float keeps the fraction, so ceil rounds up. For example, 4000 x
        // 3000 on a 1080-wide screen gives ceil(3.7) = 4. A square image takes the width branch.
        // The decoder may round the sample size down to a power of two.
        if (w >= h && w > ww) {
            sampleSize = (int) Math.ceil(options.outWidth / ww);
        } else if (w < h && h > hh) {
            sampleSize = (int) Math.ceil(options.outHeight / hh);
        }

        // Keeps the sample size passed to the decoder at 1 or more.
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        // RGB_565 uses 2 bytes a pixel with no alpha, against 4 for ARGB_8888, so the decoded
        // bitmap needs half the memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // This must be cleared, or the second decodeFile would again read only the bounds and
        // return no bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        // The rotated copy replaces the reference, and a 90 or 270 degree angle swaps its width
        // and height.
        if (angle != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(angle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        // A null bitmap means the file could not be decoded, so nothing is added to the album or
        // saved.
        if (bitmap == null) {
            Log.w(TAG, "bitmap is null");
            return;
        }
        // The album receives the untouched source file, not the shrunk bitmap.
        if (AppUseStateShareService.getInstance(context).getSavePhotoAlbum()) {
            BaseImageUtil.addBitmapToAlbum(context, path);
        }
        // Integer division floors the raw pixel bytes, not the file size, to whole megabytes. A
        // 1080 x 810 RGB_565 bitmap is 1,749,600 bytes, which gives 1 and so quality 80.
        int bitmapSize = getSizeOfByAPI10(bitmap) / 1024 / 1024;
        // Quality falls by 5 for each further 10 MB band. At 100 MB or more no branch matches and
        // nothing is written to imgPath.
        if (bitmapSize < 10) {
            BaseImageUtil.saveBitmap(bitmap, imgPath, 80);
        } else if (bitmapSize < 20) {
            BaseImageUtil.saveBitmap(bitmap, imgPath, 75);
        } else if (bitmapSize < 30) {
            BaseImageUtil.saveBitmap(bitmap, imgPath, 70);
        } else if (bitmapSize < 40) {
            BaseImageUtil.saveBitmap(bitmap, imgPath, 65);
        } else if (bitmapSize < 50) {
            BaseImageUtil.saveBitmap(bitmap, imgPath, 60);
        } else if (bitmapSize < 60) {
            BaseImageUtil.saveBitmap(bitmap, imgPath, 55);
        } else if (bitmapSize < 70) {
            BaseImageUtil.saveBitmap(bitmap, imgPath, 50);
        } else if (bitmapSize < 80) {
            BaseImageUtil.saveBitmap(bitmap, imgPath, 45);
        } else if (bitmapSize < 90) {
            BaseImageUtil.saveBitmap(bitmap, imgPath, 40);

        } else if (bitmapSize < 100) {
            BaseImageUtil.saveBitmap(bitmap, imgPath, 35);

        }

    }

    /**
     * 将图片转换成到2M左右
     *
     * @param context
     * @param path
     * @param imgPath 图片名称
     */
    public static void convertPOIImagePath2m(Context context, String path, String imgPath, boolean isFromCamera) {

        // Any exception from decoding, rotating or saving is logged here, and the method returns
        // without saving. This includes a failed decode inside createBitmap.
        try {
            Bitmap bitmap = null;
            int angle = BaseImageUtil.getExifOrientation(path);
            if (angle != 0) {
                bitmap = createBitmap(angle, path);
            } else {
                bitmap = decodeBitmap(path);
            }

            // Unlike the 600 KB variant, this makes the album copy only for camera shots. The
            // non-short-circuit & still reads the preference every time.
            if (AppUseStateShareService.getInstance(context).getSavePhotoAlbum() & isFromCamera) {
                BaseImageUtil.addBitmapToAlbum(context, path);
            }
            if (bitmap != null) {
                int bitmapSize = getSizeOfByAPI10(bitmap) / 1024 / 1024;
                // Uses the same 10 MB bands as the 600 KB variant but starts at quality 95, so
                // files stay larger. At 100 MB or more nothing is saved.
                if (bitmapSize < 10) {
                    BaseImageUtil.saveBitmap(bitmap, imgPath, 95);
                } else if (bitmapSize < 20) {
                    BaseImageUtil.saveBitmap(bitmap, imgPath, 90);
                } else if (bitmapSize < 30) {
                    BaseImageUtil.saveBitmap(bitmap, imgPath, 85);
                } else if (bitmapSize < 40) {
                    BaseImageUtil.saveBitmap(bitmap, imgPath, 80);
                } else if (bitmapSize < 50) {
                    BaseImageUtil.saveBitmap(bitmap, imgPath, 75);
                } else if (bitmapSize < 60) {
                    BaseImageUtil.saveBitmap(bitmap, imgPath, 70);
                } else if (bitmapSize < 70) {
                    BaseImageUtil.saveBitmap(bitmap, imgPath, 65);
                } else if (bitmapSize < 80) {
                    BaseImageUtil.saveBitmap(bitmap, imgPath, 60);
                } else if (bitmapSize < 90) {
                    BaseImageUtil.saveBitmap(bitmap, imgPath, 55);
                } else if (bitmapSize < 100) {
                    BaseImageUtil.saveBitmap(bitmap, imgPath, 50);
                }
                // The bitmap is recycled right after saving, so saveBitmap must be done with the
                // pixels before it returns.
                bitmap.recycle();
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

    }

    /**
     * Decodes the file sampled against the getMobelPicWorh box and returns a copy rotated by
     * angle. There is no try block here, so if decoding returns null, bitmap.getWidth throws and
     * the exception reaches the caller's catch.
     */
    private static Bitmap createBitmap(int angle, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = 0;
        int h = 0;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int worh[] = getMobelPicWorh();
        // Sampling is considered only when the width exceeds worh[0]. Otherwise the image decodes
        // at full size, so a 1500 x 4000 portrait under the default 2048 is decoded unsampled.
        if (options.outWidth > worh[0]) {
            w = options.outWidth;
            h = options.outHeight;
            // The width is compared with worh[1] and the height with worh[0]. With the default
            // pair, a 4000 x 3000 image gets ceil(4000 / 1536) = 3.
            float hh = worh[0];
            float ww = worh[1];
            int sampleSize = 1;
            if (w >= h && w > ww) {
                sampleSize = (int) Math.ceil(options.outWidth / ww);
            } else if (w < h && h > hh) {
                sampleSize = (int) Math.ceil(options.outHeight / hh);
            }

            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        Matrix m = new Matrix();
        m.postRotate(angle);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        return bitmap;
    }

    /**
     * Uses the same sampling as createBitmap but does not rotate. It returns null when decoding
     * throws, and otherwise whatever decodeFile returns, which may be null.
     */
    private static Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int w = 0;
            int h = 0;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            int worh[] = getMobelPicWorh();
            if (options.outWidth > worh[0]) {
                w = options.outWidth;
                h = options.outHeight;
                float hh = worh[0];
                float ww = worh[1];
                int sampleSize = 1;
                if (w >= h && w > ww) {
                    sampleSize = (int) Math.ceil(options.outWidth / ww);
                } else if (w < h && h > hh) {
                    sampleSize = (int) Math.ceil(options.outHeight / hh);
                }
                if (sampleSize <= 0) {
                    sampleSize = 1;
                }
                options.inSampleSize = sampleSize;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        }
        return bitmap;
    }

    /**
     * Returns a new two-int array on each call, so callers may change it. The default pair is 2048
     * and 1536, and an exact, case-sensitive match on Build.MODEL replaces both entries.
     */
    public static int[] getMobelPicWorh() {
        int worh[] = new int[2];
        worh[0] = 2048;
        worh[1] = 1536;
        String model = Build.MODEL;
        if (model.equals("SM-N9006")) {
            worh[0] = 2560;
            worh[1] = 1920;
        }
        if (model.equals("GT-N7100")) {
            worh[0] = 1600;
            worh[1] = 1200;
        }
        if (model.equals("SCH-I959")) {
            worh[0] = 2560;
            worh[1] = 1920;
        }
        if (model.equals("SCH-N719")) {
            worh[0] = 2560;
            worh[1] = 1920;
        }
        if (model.equals("SM-T210")) {
            worh[0] = 1536;
            worh[1] = 864;
        }
        if (model.equals("MI 2S")) {
            worh[0] = 2592;
            worh[1] = 1936;
        }
        if (model.equals("MI 3")) {
            worh[0] = 3264;
            worh[1] = 2448;
        }
        if (model.equals("HUAWEI G525-U00")) {
            worh[0] = 2048;
            worh[1] = 1536;
        }
        if (model.equals("HUAWEI B199")) {
            worh[0] = 3200;
            worh[1] = 2400;
        }
        if (model.equals("HUAWEI A199")) {
            worh[0] = 1920;
            worh[1] = 1088;
        }
        if (model.equals("X9007")) {
            worh[0] = 2592;
            worh[1] = 1944;
        }
        if (model.equals("ZTE U5")) {
            worh[0] = 2592;
            worh[1] = 1944;
        }
        if (model.equals("ZTE-T U960s")) {
            worh[0] = 1600;
            worh[1] = 1200;
        }
        if (model.equals("Lenovo K910")) {
            worh[0] = 3200;
            worh[1] = 2400;
        }
        if (model.equals("HTC D816w")) {
            worh[0] = 3264;
            worh[1] = 2448;
        }
        if (model.equals("HUAWEI MediaPad")) {
            worh[0] = 1600;
            worh[1] = 2448;
        }
        if (model.equals("LT26i")) {
            worh[0] = 1632;
            worh[1] = 1224;
        }
        if (model.equals("M353")) {
            worh[0] = 1920;
            worh[1] = 1080;
        }

        return worh;
    }

    /**
     * Estimates raw pixel bytes from the bitmap config as width x height x bytes per pixel. A 2000
     * x 1500 RGB_565 bitmap gives 6,000,000, and configs not listed count as 1 byte.
     */
    public static int getSizeOfByAPI10(Bitmap bitmap) {
        int bytesPerPixel = 0;
        switch (bitmap.getConfig()) {
            case ALPHA_8:
                bytesPerPixel = 1;
                break;
            case ARGB_4444:
                bytesPerPixel = 2;
                break;
            case ARGB_8888:
                bytesPerPixel = 4;
                break;
            case RGB_565:
                bytesPerPixel = 2;
                break;
            default:
                bytesPerPixel = 1;
                break;
        }
        return bitmap.getWidth() * bitmap.getHeight() * bytesPerPixel;
    }


    /**
     * Fills DisplayMetrics from the Activity's default display and joins width and height with a
     * comma, the format that convertPOIImagePath600kb splits.
     */
    public static String getDisplayMetrics(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "," + dm.heightPixels;
    }

}
