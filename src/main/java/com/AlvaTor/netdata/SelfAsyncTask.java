package com.AlvaTor.netdata;

import android.content.Context;
import android.os.AsyncTask;

import com.AlvaTor.Dialog.ProgressDialog;

/**
 * 通用的网络请求任务：后台执行 AsyncTaskInterface.doInBackgroundDeal，结果交给 onPostExecuteDeal，
 * 最后（无论成功、失败或取消）调用 onFinishedExecute。可选在执行期间显示进度对话框。
 */
public class SelfAsyncTask extends AsyncTask<String, Integer, BaseObjectVO> {

	/**
	 * 任务的具体处理
	 */
	public static abstract class AsyncTaskInterface {
		/** 后台线程中执行，返回服务器数据 */
		public abstract BaseObjectVO doInBackgroundDeal(String... params);

		/** 主线程中处理结果（可能为null） */
		public void onPostExecuteDeal(BaseObjectVO result) {
		}

		/** 任务结束（含取消）后调用 */
		public void onFinishedExecute() {
		}
	}

	private Context context;
	private boolean showProgress;
	private ProgressDialog progressDialog;
	private AsyncTaskInterface asyncTaskDeal;

	public SelfAsyncTask(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
	}

	public void setAsyncTaskDeal(AsyncTaskInterface asyncTaskDeal) {
		this.asyncTaskDeal = asyncTaskDeal;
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

	@Override
	protected BaseObjectVO doInBackground(String... params) {
		return asyncTaskDeal == null ? null : asyncTaskDeal.doInBackgroundDeal(params);
	}

	@Override
	protected void onPostExecute(BaseObjectVO result) {
		dismissProgress();
		if (asyncTaskDeal != null) {
			asyncTaskDeal.onPostExecuteDeal(result);
			asyncTaskDeal.onFinishedExecute();
		}
	}

	@Override
	protected void onCancelled() {
		dismissProgress();
		if (asyncTaskDeal != null) {
			asyncTaskDeal.onFinishedExecute();
		}
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception ignored) {
			}
			progressDialog = null;
		}
	}
}
