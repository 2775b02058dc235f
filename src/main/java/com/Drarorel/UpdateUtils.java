/*
 * Downloads a file with resume support, shows its progress in a notification, opens the package
 * installer and reads the app's version name. startDownloadFile subscribes to downloadFile on the
 * io scheduler and hands the open connection's stream and length to FileCallback, which does the
 * reading. Every notification uses DOWNLOAD_NOTIFICATION_ID, so progress updates replace one entry
 * and installApk removes it. All system access goes through ConstantApplication.getInstance().
 */
package com.Drarorel;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UpdateUtils {
	public static final int DOWNLOAD_NOTIFICATION_ID = 3;

	public static void startDownloadFile(String url, String filePath, final FileCallback callback) {
		// There is no observeOn, so both callbacks run on the io thread; a caller that touches
		// views must switch to the main thread itself.
		downloadFile(url, filePath).subscribeOn(Schedulers.io()).subscribe(new Action1<HttpURLConnection>() {
			@Override
			public void call(HttpURLConnection conn) {
				if (callback != null) {
					try {
						// For a 206 response, getContentLength is the remaining byte count; for
						// example, 1000 of 5000 bytes already on disk gives 4000. It is -1 when
						// the server sends no length.
						callback.onSuccess(conn.getInputStream(), conn.getContentLength());
					} catch (IOException e) {
						e.printStackTrace();
						callback.onFailed(e);
					}
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				if (callback != null) {
					callback.onFailed(throwable);
				}
			}
		});
	}

	public static NotificationCompat.Builder showDownloadNotificationUI(int currProgress) {
		Context context = ConstantApplication.getInstance();
		// A progress of 42 is shown as "42%".
		String currProgressStr = new StringBuffer().append(currProgress).append("%").toString();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder ntfBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setTicker("医口袋正在下载")
				.setContentTitle("医口袋")
				.setContentIntent(pendingIntent);
		ntfBuilder.setContentText(currProgressStr);
		// The maximum is 100, so currProgress is a percentage from 0 to 100.
		ntfBuilder.setProgress(100, currProgress, false);
		manager.notify(DOWNLOAD_NOTIFICATION_ID, ntfBuilder.build());
		return ntfBuilder;
	}

	public static NotificationCompat.Builder updateDownloadNotificationUI(int currProgress, NotificationCompat.Builder ntfBuilder) {
		// With no builder, a new notification is built and posted; otherwise the existing builder
		// is updated and posted again under the same id.
		if (ntfBuilder == null) {
			ntfBuilder = showDownloadNotificationUI(currProgress);
		} else {
			NotificationManager manager = (NotificationManager) ConstantApplication.getInstance()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			ntfBuilder.setContentText(new StringBuffer().append(currProgress).append("%").toString()).setProgress(100, currProgress, false);
			manager.notify(DOWNLOAD_NOTIFICATION_ID, ntfBuilder.build());
		}
		return ntfBuilder;
	}

	public static void installApk(String apkPath) {
		Uri uri = Uri.parse("file://" + apkPath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ConstantApplication.getInstance().startActivity(intent);
		NotificationManager mNm = (NotificationManager) ConstantApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNm.cancel(DOWNLOAD_NOTIFICATION_ID);
	}

	public static String getVersionName() {
		PackageInfo packageInfo = null;
		PackageManager packageManager = ConstantApplication.getInstance().getPackageManager();
		if (packageManager != null) {
			try {
				packageInfo = packageManager.getPackageInfo(ConstantApplication.getInstance().getPackageName(), 0);
				return packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Returned when there is no PackageManager or the package lookup fails.
		return "0.0";
	}

	public static Observable<HttpURLConnection> downloadFile(String url, final String filePath) {
		// The mapping runs only on subscription, on the scheduler chosen by subscribeOn.
		return Observable.just(url).map(new Func1<String, HttpURLConnection>() {
			@Override
			public HttpURLConnection call(String urlStr) {
				try {
					File file = new File(filePath);
					long fileLen = 0;
					// The length of an existing partial file becomes the resume offset; 1000 bytes
					// on disk sends "bytes=1000-".
					if (file.exists()) {
						fileLen = file.length();
					}
					URL url = new URL(urlStr);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					if (fileLen > 0) {
						conn.addRequestProperty("Range", "bytes=" + fileLen + "-");
					}
					conn.setRequestMethod("GET");
					conn.setReadTimeout(15000);
					conn.setConnectTimeout(10000);
					conn.setDoOutput(false);
					// resume
					if (fileLen > 0) {
						// getResponseCode sends the request. Any status other than 206 means the
						// range was not honoured, so the partial file is deleted and a fresh
						// request without Range is opened to download from the start.
						int responseCode = conn.getResponseCode();
						if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
							file.delete();
							conn.disconnect();
							conn = (HttpURLConnection) url.openConnection();
							conn.setRequestMethod("GET");
							conn.setReadTimeout(15000);
							conn.setConnectTimeout(10000);
							conn.setDoOutput(false);
						}
					}
					// Only 200 and 206 return the connection. Any other status disconnects and
					// throws, with the code and message, into the error path that ends in
					// onFailed.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK ||
							conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
						return conn;
					} else {
						String message = conn.getResponseCode() + ", response message is " + conn.getResponseMessage();
						conn.disconnect();
						throw new RuntimeException(message);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Func1 cannot throw checked exceptions, so the IOException is wrapped and
					// reaches the Throwable action in startDownloadFile.
					throw new RuntimeException(e);
				}
			}
		});
	}
}
