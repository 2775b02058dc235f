/*
 * Builds a plain-text ACTION_SEND intent from an optional subject and a body made of content, link
 * and picture URL, then opens the system chooser. If no app can handle it, the error is wrapped in
 * a BaiduException and passed to DefaultListener. Image saving copies a local file into the public
 * Pictures directory on a background thread, asks the media scanner to index it and shows a toast
 * with the outcome.
 */
package com.Drarorel.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.AlvaTor.Util.IOUtil.FileHelper;
import com.Drarorel.R;
import com.Drarorel.main.Literature;
import com.baidu.cloudsdk.BaiduException;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 社会化分享：文献、图片或应用本身的分享内容（标题、文字、链接、图片地址）交给系统的分享面板，
 * 结果由 DefaultListener 提示；另可把图片保存到系统相册。
 */
public class BaiduSocialShareUtil {

	/** 应用下载页，分享应用时附带 */
	private static final String APP_DOWNLOAD_URL = "http://www.app-vendor.example/products/mobileDownload.html";

	private Activity mactivity;
	private DefaultListener listener;

	public BaiduSocialShareUtil(Activity activity) {
		this.mactivity = activity;
		this.listener = new DefaultListener(activity);
	}

	/**
	 * 分享文献：标题（中文标题优先）与原文链接
	 */
	public void ShareLiterature(Literature literature) {
		ShareLiterature(literature, null, null);
	}

	/**
	 * 分享文献，并附带图片地址
	 */
	public void ShareLiterature(Literature literature, String localImageUrl, String picUrl) {
		if (literature == null) {
			return;
		}
		String title = !TextUtils.isEmpty(literature.getItemNamechn()) ? literature.getItemNamechn()
				: literature.getItemName();
		String link = !TextUtils.isEmpty(literature.getFullLink()) ? literature.getFullLink() : literature.getUrl();
		// The chosen title is used both as the subject and as the body text.
		share(title, title, link, picUrl);
	}

	/**
	 * 分享一段文字与链接，并附带图片地址
	 */
	public void ShareContent(String content, String url, String localImageUrl, String picUrl) {
		// Plain content is sent without a subject.
		share(null, content, url, picUrl);
	}

	/**
	 * 把应用推荐给朋友
	 */
	public void shareAppToFriend() {
		// The download URL is formatted into the string resource, so the link is part of the body
		// and no separate url is passed.
		String content = mactivity.getString(R.string.baidusocialshareutil_share_app, APP_DOWNLOAD_URL);
		share(mactivity.getString(R.string.app_name), content, null, null);
	}

	private void share(String title, String content, String url, String picUrl) {
		// Pieces are joined with single spaces. For example, content "Read this", url "u" and no
		// picUrl give "Read this u". When content is null the leading space is removed by trim
		// below.
		StringBuilder text = new StringBuilder();
		if (content != null) {
			text.append(content);
		}
		if (!TextUtils.isEmpty(url)) {
			text.append(' ').append(url);
		}
		if (!TextUtils.isEmpty(picUrl)) {
			text.append(' ').append(picUrl);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// With a null title no EXTRA_SUBJECT is added, so receiving apps see only the text.
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
		try {
			mactivity.startActivity(Intent.createChooser(send,
					mactivity.getString(R.string.baidusocialshareutil_share_title)));
		} catch (ActivityNotFoundException e) {
			// A missing share target is reported through the listener instead of crashing the
			// activity.
			listener.onError(new BaiduException(e.getMessage()));
		}
	}

	/**
	 * 把本地图片文件保存到系统相册：复制到公共图片目录并交给媒体扫描（后台执行，完成后提示）
	 */
	public void SavePicAlbumAsyncTask(final String localImageUrl) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// A null path or a missing file counts as a failure and never touches the album.
				if (localImageUrl == null || !new File(localImageUrl).exists()) {
					return false;
				}
				File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				// The source file name is kept, so a picture with the same name already in the
				// album is overwritten by FileOutputStream.
				File target = new File(album, new File(localImageUrl).getName());
				try {
					album.mkdirs();
					// The whole file is read into memory before writing, so very large images cost
					// a matching byte array.
					byte[] data = FileHelper.getInstance().readTobyte(localImageUrl);
					FileOutputStream out = new FileOutputStream(target);
					try {
						out.write(data);
					} finally {
						// The stream is closed even when the write fails; that failure then
						// reaches the catch below and yields false.
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				// Scanning happens only after a successful write, so the gallery shows the new
				// file without a reboot.
				MediaScannerConnection.scanFile(mactivity, new String[] { target.getPath() }, null, null);
				return true;
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				// This runs on the main thread, where showing a Toast is allowed.
				Toast.makeText(mactivity, saved ? R.string.baidusocialshareutil_save_success
						: R.string.baidusocialshareutil_save_failed, Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}
}
