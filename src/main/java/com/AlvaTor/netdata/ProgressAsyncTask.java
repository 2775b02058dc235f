package com.AlvaTor.netdata;

import android.content.Context;
import android.os.AsyncTask;

import com.AlvaTor.Dialog.ProgressDialog;

/**
 * 网络任务的共同部分：可选在执行期间显示进度对话框（onPreExecute 显示，结束或取消时 dismissProgress 关闭）。
 * 两种回调约定各自的 SelfAsyncTask（com.AlvaTor.netdata 的用户系统版、com.Drarorel.netdata 的期刊阅读版）都继承它。
 */
public abstract class ProgressAsyncTask<Result> extends AsyncTask<String, Integer, Result> {

	protected final Context context;
	private final boolean showProgress;
	private ProgressDialog progressDialog;

	protected ProgressAsyncTask(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress && context != null) {
			try {
				progressDialog = new ProgressDialog(context);
				progressDialog.show();
			} catch (Exception e) {
				// The context can not host a dialog (not an activity, or finishing).
				progressDialog = null;
			}
		}
	}

	protected void dismissProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception ignored) {
				// window already gone
			}
			progressDialog = null;
		}
	}
}
