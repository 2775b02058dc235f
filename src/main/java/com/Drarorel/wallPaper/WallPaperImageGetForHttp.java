/*
 * Starts a one-off AsyncTask that downloads the bitmap from url in the background and delivers it
 * on the main thread. If the bitmap or the callback is null, nothing is called.
 */
package com.Drarorel.wallPaper;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.AlvaTor.Util.ImageUtil.ImageGetForHttp;

/**
 * 在后台下载壁纸图片，下载成功后（主线程）交给回调
 */
public class WallPaperImageGetForHttp {

	public static void downloadBitmap(final String url, final WallPaperAsyncCallBack callBack) {
		new AsyncTask<String, Integer, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				// The url captured from the enclosing method is used, so execute needs no
				// arguments.
				return ImageGetForHttp.downloadBitmap(url, 0);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && callBack != null) {
					callBack.afterImageGetFromHttp(bitmap);
				}
			}
		}.execute();
	}
}
