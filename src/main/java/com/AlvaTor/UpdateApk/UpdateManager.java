package com.AlvaTor.UpdateApk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.AlvaTor.PhoneInfoUtils;
import com.Drarorel.FileCallback;
import com.Drarorel.UpdateUtils;

import java.io.File;

/**
 * 版本更新：与本机安装的版本比较；有新版本时提示更新说明，确认后下载安装包（显示进度）并安装。
 * 强制更新时不能取消。
 */
public class UpdateManager {

	private Context mcontext;

	public UpdateManager(Context context) {
		this.mcontext = context;
	}

	/**
	 * 服务器上的版本是否比本机安装的新
	 */
	public boolean checkUpdateVersion(VersionInfo ver) {
		if (ver == null) {
			return false;
		}
		return ver.getVersionCode() > PhoneInfoUtils.getInstance(mcontext).getVersionCode();
	}

	/**
	 * 检测更新：有新版本时弹出更新提示，否则提示已是最新版本
	 */
	public void checkUpdate(final VersionInfo ver) {
		if (!checkUpdateVersion(ver) || TextUtils.isEmpty(ver.getDownloadUrl())) {
			Toast.makeText(mcontext, "已是最新版本", Toast.LENGTH_SHORT).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
		builder.setTitle("发现新版本 " + (ver.getVersionName() == null ? "" : ver.getVersionName()));
		builder.setMessage(ver.getUpdateInfo());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadApk(ver);
			}
		});
		if (!ver.isForceUpdate()) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.setCancelable(!ver.isForceUpdate());
		builder.show();
	}

	private void downloadApk(VersionInfo ver) {
		File root = mcontext.getExternalFilesDir(null);
		if (root == null) {
			root = mcontext.getFilesDir();
		}
		String dirName = TextUtils.isEmpty(ver.getDownLoadFileDir()) ? "download" : ver.getDownLoadFileDir();
		String fileName = (TextUtils.isEmpty(ver.getProductName()) ? "update" : ver.getProductName()) + ".apk";
		final String filePath = new File(new File(root, dirName), fileName).getPath();
		new File(filePath).delete();

		final ProgressDialog progressDialog = new ProgressDialog(mcontext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载新版本");
		progressDialog.setMax(100);
		progressDialog.setCancelable(!ver.isForceUpdate());
		progressDialog.show();

		UpdateUtils.startDownloadFile(ver.getDownloadUrl(), filePath, new FileCallback(filePath) {
			@Override
			protected void onSuccess(File file) {
				progressDialog.dismiss();
				UpdateUtils.installApk(file.getAbsolutePath());
			}

			@Override
			protected void onProgress(long maxLength, int progress) {
				progressDialog.setProgress(progress);
			}

			@Override
			public void onFailed(Throwable exception) {
				super.onFailed(exception);
				// 失败在下载线程上报告，界面操作转到主线程
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(mcontext, "新版本下载失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
