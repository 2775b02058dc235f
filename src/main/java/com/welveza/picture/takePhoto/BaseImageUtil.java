/*
 * Saves, copies and loads JPEG images on external storage. The album path runs
 * copyToAlbumManually, then copyExif, then updateExifExceptDate, then notifyScanFile: the picture
 * is copied into the camera folder, selected Exif tags are carried over with the dates reset to
 * now, and a media-scan broadcast makes the gallery pick it up. Other helpers write bytes or
 * bitmaps to files, build timestamped names under FIREFLY_EXT_DIR (which holds a .nomedia marker),
 * decode local files at reduced size, turn bitmaps into Base64 text, and shrink a bitmap to about
 * 800 pixels wide before saving it. FIREFLY_EXT_DIR is the only shared state.
 */
package com.welveza.picture.takePhoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import com.obleren.base.utils.io.BaseIOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片保存及Exif相关
 */
public class BaseImageUtil {

    /**
     * The app folder "welveza" under the external storage root, resolved once when the class
     * loads; getExternalDirForRecord and makeUserDir both build on it.
     */
    public static final File FIREFLY_EXT_DIR = new File(Environment.getExternalStorageDirectory() + "/welveza");

    /**
     * Asks the media scanner to index picPath by broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with
     * a file URI. It returns true as soon as the broadcast is sent and does not wait for the scan;
     * it returns false if any Throwable is thrown.
     */
    private static boolean notifyScanFile(Context context, String picPath) {
        boolean success = false;
        try {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(picPath));
            scanIntent.setData(contentUri);
            context.sendBroadcast(scanIntent);

            success = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Returns true only when FileUtils.copyFile reports success and the scan broadcast goes out.
     * Exif copying cannot change the result, because copyExif swallows its own errors.
     */
    public static boolean copyToAlbumManually(Context context, String picPath) {
        // The trailing slash lets fileName be appended directly; the Pictures fallback below keeps
        // the same form.
        String albumPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Camera/";
        File f = new File(albumPath);
        //如果这个相册不存在，则改用Pictures目录
        if (!(f.exists() && f.isDirectory())) {
            albumPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/";
        }
        // The name is the current time in milliseconds, so two calls within the same millisecond
        // would target the same path.
        String fileName = System.currentTimeMillis() + ".jpg";
        String newFilePath = albumPath + fileName;
        boolean ret = false;
        if (FileUtils.copyFile(new File(picPath), new File(newFilePath))) {
            // The copy has to exist before its Exif can be rewritten, and the Exif is written
            // before the scan so the gallery indexes the final metadata.
            copyExif(picPath, newFilePath);
            ret = notifyScanFile(context, newFilePath);
        }

        return ret;
    }


    /**
     * Copies selected tags from oldExif into the file at newFilePath. DateTime, DateTimeDigitized
     * and the GPS datestamp are always set to the current time. Image length and width are set to
     * the size of the image at newFilePath.
     */
    public static void updateExifExceptDate(ExifInterface oldExif, String newFilePath) throws IOException {
        // Changes made to newExif exist only in memory until saveAttributes runs at the end.
        ExifInterface newExif = new ExifInterface(newFilePath);

        // Each group of tags below is copied only when the running API level is at or above the
        // one shown.
        int currentSdkVersion = Build.VERSION.SDK_INT;

        //Camera info
        if (currentSdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            if (oldExif.getAttribute(ExifInterface.TAG_F_NUMBER) != null) {
                newExif.setAttribute(ExifInterface.TAG_F_NUMBER, oldExif.getAttribute(ExifInterface.TAG_F_NUMBER));
            }
            if (oldExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null) {
                newExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, oldExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));
            }
            if (oldExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS) != null) {
                newExif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, oldExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
            }
        }

        //gps info

        if (currentSdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
            if (oldExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) != null) {
                newExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, oldExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE));
            }

            if (oldExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF) != null) {
                newExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, oldExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF));
            }
        }


        if (currentSdkVersion >= Build.VERSION_CODES.FROYO) {
            if (oldExif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH) != null) {
                newExif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, oldExif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));
            }

            // Whatever is copied here is overwritten a few steps later with today's date.
            if (oldExif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP) != null) {
                newExif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, oldExif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP));
            }

            if (oldExif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD) != null) {
                newExif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, oldExif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD));
            }

            if (oldExif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP) != null) {
                newExif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, oldExif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP) + "");
            }
        }


        // reset DateTime
        SimpleDateFormat timeSourceFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.CHINESE);
        // Uses the colon-separated Exif date-time layout, for example 2024:05:01 13:45:00. The
        // time comes from the device's default time zone.
        String dateTime = timeSourceFormat.format(new Date());

        newExif.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
        newExif.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, dateTime);


        // reset GPS datestamp
        SimpleDateFormat date = new SimpleDateFormat("yyyy:MM:dd", Locale.CHINESE);
        String dateGpsStamp = date.format(new Date());

        // Replaces any GPS datestamp copied from oldExif, so the new file never keeps the original
        // date.
        newExif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, dateGpsStamp);

        if (oldExif.getAttribute(ExifInterface.TAG_FLASH) != null) {
            newExif.setAttribute(ExifInterface.TAG_FLASH, oldExif.getAttribute(ExifInterface.TAG_FLASH));
        }

        if (oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null) {
            newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        }

        if (oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) != null) {
            newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        }

        if (oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) != null) {
            newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
        }

        if (oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) != null) {
            newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
        }

        // inJustDecodeBounds reads only the header for the size and allocates no pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(newFilePath, bounds);
        // When the file cannot be decoded, the size tags are left as they are.
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            // In Exif, image length means height.
            newExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(bounds.outHeight));
            newExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(bounds.outWidth));
        }

        if (oldExif.getAttribute(ExifInterface.TAG_MAKE) != null) {
            newExif.setAttribute(ExifInterface.TAG_MAKE, oldExif.getAttribute(ExifInterface.TAG_MAKE));
        }

        if (oldExif.getAttribute(ExifInterface.TAG_MODEL) != null) {
            newExif.setAttribute(ExifInterface.TAG_MODEL, oldExif.getAttribute(ExifInterface.TAG_MODEL));
        }

        if (oldExif.getAttribute(ExifInterface.TAG_ORIENTATION) != null) {
            newExif.setAttribute(ExifInterface.TAG_ORIENTATION, oldExif.getAttribute(ExifInterface.TAG_ORIENTATION));
        }

        if (oldExif.getAttribute(ExifInterface.TAG_WHITE_BALANCE) != null) {
            newExif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, oldExif.getAttribute(ExifInterface.TAG_WHITE_BALANCE));
        }


        // Writes every attribute set above into the file. An IOException here propagates; copyExif
        // catches it.
        newExif.saveAttributes();
    }

    /**
     * Any failure is only printed, such as an unreadable source, an unsupported format or a write
     * error. In that case the target file keeps whatever Exif it already had.
     */
    public static void copyExif(String oldPath, String newPath) {
        try {
            ExifInterface oldExif = new ExifInterface(oldPath);
            updateExifExceptDate(oldExif, newPath);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Overwrites fileName with bytes. An IOException reaches the caller, but the stream is closed
     * in either case.
     */
    public static void saveByteArrayToFile(String fileName, byte[] bytes) throws IOException {
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(fileName);
            fOut.write(bytes);
            fOut.flush();

        } finally {
            BaseIOUtils.closeQuietly(fOut);
        }
    }

    /**
     * Always recycles bmp in the finally block, even when writing fails, so the caller must not
     * use the bitmap afterwards. Errors are only printed, so the caller gets no sign of failure.
     */
    public static void saveBitmap(Bitmap bmp, String filePath, int quality) {
        FileOutputStream ostream = null;
        try {

            ostream = new FileOutputStream(filePath, false);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, ostream);
            ostream.flush();
            ostream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseIOUtils.closeQuietly(ostream);
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }

    /**
     * Saves at the highest JPEG quality, 100.
     */
    public static void saveBitmap(Bitmap bmp, String filePath) {
        saveBitmap(bmp, filePath, 100);

    }


    /**
     * Returns a path, not a file. Creating the directory is a side effect of
     * getExternalDirForRecord.
     */
    public static String getNormalImageFileName(Context context) {
        String imageName = System.currentTimeMillis() + ".jpg";
        return getExternalDirForRecord(context) + "/" + imageName;
    }

    /**
     * Makes sure the app folder and its .nomedia marker exist before returning it. The marker
     * keeps the media scanner from listing the folder's images in the gallery. Failures of mkdirs
     * and createNewFile are ignored or only printed.
     */
    public static File getExternalDirForRecord(Context context) {
        if (!FIREFLY_EXT_DIR.exists()) {
            FIREFLY_EXT_DIR.mkdirs();
        }

        File noMedia = new File(FIREFLY_EXT_DIR + "/" + ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return FIREFLY_EXT_DIR;
    }

    /**
     * Creates FIREFLY_EXT_DIR and the per-user subfolder with mkdirs, but no .nomedia marker.
     */
    public static File makeUserDir(String currentUserId) {
        File ret = new File(FIREFLY_EXT_DIR + "/" + currentUserId);
        if (!ret.exists()) {
            ret.mkdirs();
        }
        return ret;
    }

    public static String bitmapToString(Bitmap bm) {
        // 将Bitmap转换成字符串
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // Compresses at JPEG quality 90 and leaves bm unrecycled. Base64.DEFAULT wraps the output
        // with line breaks.
        bm.compress(Bitmap.CompressFormat.JPEG, 90, bStream);
        byte[] bytes = bStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static Bitmap getLocalBitmap(String url) {
        Bitmap bitmap = null;
        String filePath = url.replace("file://", "");
        File file = new File(filePath);
        if (file.exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at half width and half height, a quarter of the pixels. RGB_565 then
                // uses 2 bytes per pixel, so a 4000x3000 file becomes 2000x1500, about 6 MB.
                options.inSampleSize = 2;
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inInputShareable = true;
                options.inPurgeable = true;
                bitmap = BitmapFactory.decodeFile(filePath, options);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Returns null when the file is missing or cannot be decoded.
        return bitmap;
    }

    /**
     * Saves a copy scaled to about 800 pixels wide with the aspect ratio kept, as a quality-80
     * JPEG. It returns false on any exception; by then the destination file may already exist and
     * be empty.
     */
    public static boolean saveToOriginBitmap(Bitmap bitmap, String destPath) {
        boolean success = false;

        FileOutputStream fileOutputStream = null;

        File file = new File(destPath);
        try {

            //文件不存在时确保所在目录存在
            if (!file.exists()) {
                try {
                    // If destPath has no parent, getParentFile returns null. The resulting
                    // exception is caught here, and writing still goes ahead.
                    File folder = file.getParentFile();
                    //判断父级目录是否存在
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            int reqWidth = 800;
            // For example, a 4000x3000 bitmap gives reqHeight 600.
            int reqHeight = (int) (reqWidth * 1.0 * bitmapHeight * 1.0 / bitmapWidth * 1.0);

            // Because reqHeight was truncated, x is never greater than y. When they differ,
            // reqWidth is pulled down to match. For example, 3x2 gives reqHeight 533, x 1599, y
            // 1600, and reqWidth 799.
            double x = bitmapWidth * reqHeight;
            double y = bitmapHeight * reqWidth;
            if (x > y) {
                reqHeight = (int) (y / bitmapWidth);
            } else if (x < y) {
                reqWidth = (int) (x / bitmapHeight);
            }
            // Small images keep their size rather than being enlarged. For example, 400x300 would
            // target 800x600, so it stays 400x300.
            if (reqWidth > bitmapWidth && reqHeight > bitmapHeight) {
                reqWidth = bitmapWidth;
                reqHeight = bitmapHeight;
            }

            Matrix matrix = new Matrix();
            matrix.reset();

            float scaleWidth = ((float) reqWidth) / (float) (bitmapWidth);
            float scaleHeight = (float) reqHeight / (float) (bitmapHeight);
            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap resultBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);

            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            // createBitmap may return the source itself when no scaling is needed. Only a separate
            // scaled copy is recycled; the caller's bitmap is never recycled here.
            if (resultBitmap != bitmap) {
                resultBitmap.recycle();
            }
            System.gc();

            success = true;
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        } finally {
            BaseIOUtils.closeQuietly(fileOutputStream);
        }
        return success;
    }


}
