/*
 * Provides static image helpers: adding a file to the device gallery, copying Exif tags between
 * files, downsampling and recompressing large photos, rotating, cropping square thumbnails, Base64
 * encoding and reading screen size. addBitmapToAlbum first tries MediaStore.insertImage, resolves
 * the inserted row back to a file path, copies the source Exif onto it and broadcasts a media
 * scan. It falls back to copyToAlbumManually when insertion throws or yields null.
 * CompressAndSaveBitmap chains getFileStorageSize, calculateInSampleSize, saveBitmap and
 * updateExif to rewrite an oversized file in place. Several methods recycle the bitmap they are
 * given, so callers must not use it afterwards.
 */
package com.welveza.discussioncircle.photo.photoutil;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obleren.base.utils.io.BaseIOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */

public class BaseImageUtil {
	public static final int MAX_SIZE = 10;

	/**
	 * Returns true after the system insert when the new row's file path is found. If that path
	 * cannot be resolved it returns false, even though the image was already inserted, and no
	 * manual copy is attempted.
	 */
	public static boolean addBitmapToAlbum(Context ctx, String filePath) {

		boolean isAdded = false;
		String imgUrl;

		/****************************
		 * 首先尝试用系统的 API 保存
		 ****************************/
		try {
			// Any Throwable here, not only exceptions, sends the work to the manual copy.
			imgUrl = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), filePath, "", "");
		} catch (Throwable e) {
			isAdded = copyToAlbumManually(ctx, filePath);
			return isAdded;
		}

		// 未成功写入，手动写入
		if (imgUrl == null) {
			return copyToAlbumManually(ctx, filePath);
		}

		/******************************
		 * 如果采用系统 API 方式保存，需要手动更新相关信息
		 *******************************/

		// 获取路径
		String picPath = null;

		try {
			// A null cursor makes the helper throw IllegalArgumentException; it is caught here and
			// leaves picPath null.
			picPath = getFilePathByContentResolver(ctx, Uri.parse(imgUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (picPath == null) {
			return false;
		}

		// 复制 Exif 数据
		copyExif(filePath, picPath);

		// 重新扫描文件，扫描结果不影响返回值
		notifyScanFile(ctx, picPath);
		isAdded = true;

		return isAdded;
	}

	/**
	 * 手动扫描文件
	 * 
	 * @param context
	 * @param path
	 * @return 是否操作成功
	 */
	private static boolean notifyScanFile(Context context, String path) {
		// Reports false only if building or sending the broadcast throws; whether the scanner
		// finds the file is not observed.
		boolean isOk = true;
		try {
			// 发送媒体扫描广播
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(new File(path));
			scanIntent.setData(contentUri);
			context.sendBroadcast(scanIntent);

		} catch (Throwable e) {
			isOk = false;
			e.printStackTrace();
		}

		return isOk;
	}

	/**
	 * 将图片复制到系统图片文件夹
	 * 
	 * @param ctx
	 * @param filePath
	 * @return 成功与否
	 */
	public static boolean copyToAlbumManually(Context ctx, String filePath) {

		/**************************
		 * 保存目录，一般使用 SD 卡，默认的相机目录：
		 *
		 * 类似：/storage/sdcard0/DCIM/Camera/...
		 *
		 * 如果没有，那么：/storage/sdcard0/Pictures/...
		 *
		 **************************/
		String toPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Camera/";
		File dir = new File(toPath);
		if (!dir.exists() || !dir.isDirectory()) {
			// The Pictures directory is used without checking that it exists; the outcome then
			// depends on FileUtils.copyFile.
			toPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/";
		}
		// 名称为当前时间
		toPath = toPath + System.currentTimeMillis() + ".jpg";

		// 复制、更新成功后才做下步处理
		if (FileUtils.copyFile(new File(filePath), new File(toPath))) {
			copyExif(filePath, toPath);
			// When the copy succeeds, the result is the scan broadcast's result; Exif copy
			// failures are swallowed inside copyExif.
			return notifyScanFile(ctx, toPath);
		}

		return false;
	}

	/**
	 * ContentResolver 查询文件路径
	 * 
	 * @param ctx
	 * @param contentUri
	 * @return
	 */
	private static String getFilePathByContentResolver(Context ctx, Uri contentUri) {
		if (null == contentUri) {
			return null;
		}
		String filePath = null;
		Cursor c = ctx.getContentResolver().query(contentUri, null, null, null, null);
		if (c == null) {
			throw new IllegalArgumentException("Query on " + contentUri + " returns null result.");
		}

		try {
			// Exactly one matching row is required. Zero or several rows, or a missing DATA column
			// (getColumnIndexOrThrow throws and is caught), all yield null.
			if ((c.getCount() != 1) || !c.moveToFirst()) {
			} else {
				filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return filePath;
	}

	/**
	 * Calculate the inSampleSize as the rounded-up ratio of the image's shorter side to the matching requested size.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images within both bounds keep 1, e.g. 1000x800 against 1080x1920.
		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				// For landscape images the height is still compared with reqHeight: 4000x3000
				// against 1080x1920 gives ceil(3000/1920) = ceil(1.5625) = 2.
				inSampleSize = (int) Math.ceil((float) height / (float) reqHeight);
			} else {
				// Portrait or square images use the width: 3000x4000 against 1080x1920 gives
				// ceil(3000/1080) = ceil(2.78) = 3.
				inSampleSize = (int) Math.ceil((float) width / (float) reqWidth);
			}

		}

		return inSampleSize;
	}

	/**
	 * 按角度旋转图片，旋转后回收原图
	 * 
	 * @param bitmap
	 * @param angle
	 * @return
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
		Bitmap result = null;

		// An angle of 0 returns the same instance untouched. Any other angle recycles the input,
		// so only the returned bitmap may be used.
		if (angle != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap.recycle();
		} else {
			result = bitmap;
		}

		return result;
	}

	/**
	 * 保存图片到目标路径
	 * 
	 * @param bm
	 * @param filename
	 * @param quality
	 * @return 是否写入成功
	 */
	public static boolean saveBitmap(Bitmap bm, String filename, int quality) {

		FileOutputStream out = null;
		boolean saved = false;
		try {
			// Opens with append false, so an existing file at filename is overwritten.
			out = new FileOutputStream(filename, false);
			saved = bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			out.close();
		} catch (Exception e) {

			// An exception from flush or close turns the result false, even if compress had
			// already succeeded.
			saved = false;
			e.printStackTrace();
		} finally {
			BaseIOUtils.closeQuietly(out);
			// The bitmap is recycled on success and failure alike; the caller gives up ownership
			// by calling this method.
			if (null != bm && !bm.isRecycled()) {
				bm.recycle();
			}
		}
		return saved;
	}

	/**
	 * 更新 ExifInterface
	 * 
	 * @param srcExif
	 * @param destPath
	 * @throws IOException
	 */
	public static void updateExif(ExifInterface srcExif, String destPath) throws IOException {

		// The destination is opened first, so a missing or unreadable destination throws
		// IOException before any tag is copied.
		ExifInterface destExif = new ExifInterface(destPath);
		int sdkVer = Build.VERSION.SDK_INT;

		if (sdkVer >= Build.VERSION_CODES.HONEYCOMB) {

			// Each tag is copied only when the source has a value; for tags the source lacks, the
			// destination keeps its own values.
			if (null != srcExif.getAttribute("FNumber")) {
				destExif.setAttribute("FNumber", srcExif.getAttribute("FNumber"));
			}

			if (null != srcExif.getAttribute("ExposureTime")) {
				destExif.setAttribute("ExposureTime", srcExif.getAttribute("ExposureTime"));
			}

			if (null != srcExif.getAttribute("ISOSpeedRatings")) {
				destExif.setAttribute("ISOSpeedRatings", srcExif.getAttribute("ISOSpeedRatings"));
			}
		}

		if (sdkVer >= Build.VERSION_CODES.GINGERBREAD) {

			if (null != srcExif.getAttribute("GPSAltitude")) {
				destExif.setAttribute("GPSAltitude", srcExif.getAttribute("GPSAltitude"));
			}

			if (null != srcExif.getAttribute("GPSAltitudeRef")) {
				destExif.setAttribute("GPSAltitudeRef", srcExif.getAttribute("GPSAltitudeRef"));
			}
		}

		if (sdkVer >= Build.VERSION_CODES.FROYO) {

			if (null != srcExif.getAttribute("FocalLength")) {
				destExif.setAttribute("FocalLength", srcExif.getAttribute("FocalLength"));
			}

			if (null != srcExif.getAttribute("GPSDateStamp")) {
				destExif.setAttribute("GPSDateStamp", srcExif.getAttribute("GPSDateStamp"));
			}

			if (null != srcExif.getAttribute("GPSProcessingMethod")) {
				destExif.setAttribute("GPSProcessingMethod", srcExif.getAttribute("GPSProcessingMethod"));
			}

			if (null != srcExif.getAttribute("GPSTimeStamp")) {
				destExif.setAttribute("GPSTimeStamp", "" + srcExif.getAttribute("GPSTimeStamp"));
			}

		}

		{
			if (null != srcExif.getAttribute("DateTime")) {
				destExif.setAttribute("DateTime", srcExif.getAttribute("DateTime"));
			}
			if (null != srcExif.getAttribute("Flash")) {
				destExif.setAttribute("Flash", srcExif.getAttribute("Flash"));
			}
			if (null != srcExif.getAttribute("GPSLatitude")) {
				destExif.setAttribute("GPSLatitude", srcExif.getAttribute("GPSLatitude"));
			}
			if (null != srcExif.getAttribute("GPSLatitudeRef")) {
				destExif.setAttribute("GPSLatitudeRef", srcExif.getAttribute("GPSLatitudeRef"));
			}
			if (null != srcExif.getAttribute("GPSLongitude")) {
				destExif.setAttribute("GPSLongitude", srcExif.getAttribute("GPSLongitude"));
			}
			if (null != srcExif.getAttribute("GPSLongitudeRef")) {
				destExif.setAttribute("GPSLongitudeRef", srcExif.getAttribute("GPSLongitudeRef"));
			}

			// Width and length come from decoding the destination's bounds, not from the source,
			// so a downsampled file records its new size. If the bounds cannot be read, these two
			// tags are not set.
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(destPath, bounds);
			if (bounds.outWidth > 0 && bounds.outHeight > 0) {
				destExif.setAttribute("ImageLength", String.valueOf(bounds.outHeight));

				destExif.setAttribute("ImageWidth", String.valueOf(bounds.outWidth));
			}

			if (null != srcExif.getAttribute("Make")) {
				destExif.setAttribute("Make", srcExif.getAttribute("Make"));
			}

			if (null != srcExif.getAttribute("Model")) {
				destExif.setAttribute("Model", srcExif.getAttribute("Model"));
			}

			if (null != srcExif.getAttribute("Orientation")) {
				destExif.setAttribute("Orientation", srcExif.getAttribute("Orientation"));
			}

			if (null != srcExif.getAttribute("WhiteBalance")) {
				destExif.setAttribute("WhiteBalance", srcExif.getAttribute("WhiteBalance"));
			}
		}

		// 刷新保存下
		destExif.saveAttributes();

	}

	/**
	 * 从源文件拷贝 Exif 数据到目标文件
	 * 
	 * @param srcFilePath
	 * @param destFilePath
	 */
	public static void copyExif(String srcFilePath, String destFilePath) {
		// Failures while reading either file or writing tags are printed and swallowed, so callers
		// get no signal.
		try {
			ExifInterface srcExif = new ExifInterface(srcFilePath);
			updateExif(srcExif, destFilePath);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存图片，jpg格式，质量 100
	 * 
	 * @param path 路径
	 * @param bitmap 图片
	 */
	public static void saveBitmap(String path, Bitmap bitmap) {
		saveBitmap(bitmap, path, 100);
	}

	/**
	 * 返回角度
	 * 
	 * @param filepath
	 * @return
	 */
	public static int getExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;
		// A file whose Exif cannot be opened is treated as unrotated.
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			// 无法读取 Exif 时按 0 度处理
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			// Only the three rotation values map to degrees; normal, flipped or transposed
			// orientations and any other value leave 0.
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}

			}
		}
		return degree;
	}

	/**
	 * function: save data to file. note: the data must be in byte[] format
	 *
	 */
	public static void saveByteArrayToFile(String fileName, byte[] data) throws IOException {

		FileOutputStream fOut = null;

		try {

			// Creates or overwrites the file; write errors propagate after the stream is closed in
			// the finally block.
			fOut = new FileOutputStream(fileName);

			fOut.write(data);
			fOut.flush();

		} finally {

			BaseIOUtils.closeQuietly(fOut);

		}

		return;
	}

	/**
	 * 获取文件大小
	 * 
	 * @param localPath
	 * @return
	 */
	public static float getFileStorageSize(String localPath) {
		float fileSize = 1.0f;
		try {
			// Converts bytes to megabytes, e.g. 5,242,880 bytes gives 5.0. A missing file has
			// length 0 and gives 0.0; the initial 1.0 is returned only when an exception is
			// thrown, such as for a null path.
			fileSize = (float) new File(localPath).length() / 1024 / 1024;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileSize;
	}

	public static String getNormalImageFileName() {
		String fileName = System.currentTimeMillis() + ".jpg";

		// The directory comes from BaseIOUtils.getExternalDirForRecord and the name from the
		// current time in milliseconds.
		return BaseIOUtils.getExternalDirForRecord().toString() + "/" + fileName;
	}

	public static String CompressAndSaveBitmap(String imgPath, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		Bitmap bitmapforexif = null;
		try {

			float fileSize = getFileStorageSize(imgPath);
			// Files at or below size megabytes are returned unchanged. For example, with size 10
			// an 8 MB file is left alone, while a 12 MB file is rewritten.
			if (fileSize > size) { // 大于 size MB
				// The source Exif is read before the file is overwritten, because saveBitmap
				// replaces the same path and the tags would otherwise be lost.
				ExifInterface srcExif = new ExifInterface(imgPath);
				options.inJustDecodeBounds = true;
				bitmapforexif = BitmapFactory.decodeFile(imgPath, options);
				// Sizes the decode against 1080x1920; a 4000x3000 photo gets inSampleSize 2.
				options.inSampleSize = calculateInSampleSize(options, 1080, 1920);
				options.inJustDecodeBounds = false;
				bitmapforexif = BitmapFactory.decodeFile(imgPath, options);
				// A file that does not decode is left as it is.
				if (bitmapforexif == null || !saveBitmap(bitmapforexif, imgPath, 100)) {
					return null;
				}
				updateExif(srcExif, imgPath);

			}

		} catch (Throwable ex) {

			ex.printStackTrace();
			// Any failure returns null, including one from updateExif after the file was already
			// rewritten.
			imgPath = null;

		} finally {
			if (bitmapforexif != null) {
				bitmapforexif.recycle();
			}
		}

		return imgPath;
	}
	
	public static void generateThumbnail(String destPath,String orPath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a fixed quarter resolution whatever the source size.
		options.inSampleSize = 4;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds=false;
		try {
			bitmap = BitmapFactory.decodeFile(orPath, options);
			// Crops the centred square of the shorter side. A 4000x3000 source decodes to
			// 1000x750, so dim = 750, startx = (1000 - 750) / 2 = 125 and starty = 0.
			int dim = (bitmap.getWidth()>bitmap.getHeight())?bitmap.getHeight():bitmap.getWidth();
			int startx=(bitmap.getWidth()>bitmap.getHeight())?(bitmap.getWidth()-bitmap.getHeight())/2:0;
			int starty=(bitmap.getWidth()>bitmap.getHeight())?0:(bitmap.getHeight()-bitmap.getWidth())/2;
			bitmap=Bitmap.createBitmap(bitmap,startx,starty,dim,dim,null,false);
			int nw=bitmap.getWidth();
			int nh=bitmap.getHeight();
			// The scale factors map the square to the requested size, e.g. width 200 on a 750 side
			// gives sx of about 0.267.
			float sx=((float)width)/nw;
			float sy=((float)height)/nh;
			Matrix matrix = new Matrix();
			matrix.postScale(sx, sy);
			// Rotation is applied after scaling, so with 90 or 270 degrees the output's sides are
			// swapped relative to width and height.
			int degree = getExifOrientation(orPath);
			if (degree != 0) {
				matrix.postRotate(degree);
			}
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, nw, nh, matrix, true);
			// saveBitmap recycles the bitmap, so the finally block finds it already recycled.
			saveBitmap(destPath,bitmap);
		} catch (Throwable ex) {

			// A file that cannot be decoded gives a null bitmap; using it throws, the exception is
			// swallowed here, and no thumbnail is written.
			ex.printStackTrace();

		} finally {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	public static String bitmapToString(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes as JPEG at quality 90; Base64.DEFAULT inserts line breaks into the output.
		bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

	}

	// 获取屏幕宽度
	public static int getWidth(Context context) {

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics outMetrics = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(outMetrics);

		return outMetrics.widthPixels;

	}

	// 获取屏幕高度
	public static int getHeight(Context context) {

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics outMetrics = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(outMetrics);

		return outMetrics.heightPixels;

	}

}
