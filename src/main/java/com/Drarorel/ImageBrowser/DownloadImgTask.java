/*
 * Loads one full-size image for the browser. onPreExecute runs on the UI thread and shows the
 * local thumbnail or the placeholder resource, plus the spinner. doInBackground loads the bitmap
 * from imageBrowser's URL and ignores its own parameters, then saves the bitmap as a temp file.
 * onPostExecute hides the spinner and shows the result.
 */
package com.Drarorel.ImageBrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.AlvaTor.Util.ImageUtil.LoadImage;
import com.Drarorel.MJUtils;

import java.io.File;

/**
 * 图片浏览的一页：先显示本地缩略图（或占位图）和进度圈，再取大图（缓存或网络），
 * 大图同时存成临时文件供保存到相册和分享
 */
public class DownloadImgTask extends AsyncTask<String, Integer, Bitmap> {

	private Context mcontext;
	private LoadImage loadImage;
	private ImageView imageView;
	private ProgressBar spinner;
	private int loadingImageResource;
	private ImageBrowserVO imageBrowser;

	public DownloadImgTask(Context context, LoadImage loadImage, ImageView imageView, ProgressBar spinner,
			int loadingImageResource, ImageBrowserVO imageBrowser) {
		this.mcontext = context;
		this.loadImage = loadImage;
		this.imageView = imageView;
		this.spinner = spinner;
		this.loadingImageResource = loadingImageResource;
		this.imageBrowser = imageBrowser;
	}

	@Override
	protected void onPreExecute() {
		String smallPath = imageBrowser.getSmailPicUrlLocalPath();
		// A null path, a missing file or a file that fails to decode leaves small null, and the
		// placeholder is shown instead.
		Bitmap small = smallPath != null && new File(smallPath).exists() ? BitmapFactory.decodeFile(smallPath) : null;
		if (small != null) {
			imageView.setImageBitmap(small);
		} else {
			imageView.setImageResource(loadingImageResource);
		}
		if (spinner != null) {
			spinner.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String picUrl = imageBrowser.getPicUrl();
		Bitmap bitmap = loadImage.loadBitmap(picUrl);
		if (bitmap != null) {
			String fileName = ImageBrowseUtil.getTempBitmapFileName(mcontext, picUrl);
			// The save result is ignored, and the bitmap is returned either way.
			MJUtils.saveBitmap(ImageBrowseUtil.getTempBitmapFilePath(mcontext, fileName), bitmap);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (spinner != null) {
			spinner.setVisibility(View.GONE);
		}
		// A null result keeps the thumbnail or placeholder on screen.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
