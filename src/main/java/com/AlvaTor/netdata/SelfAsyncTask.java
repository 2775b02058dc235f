/*
 * Forwards each AsyncTask stage to the AsyncTaskInterface given to setAsyncTaskDeal, which should
 * be set before execute. Without one, the background step returns null and the main-thread steps
 * only dismiss the dialog. On completion, onPostExecuteDeal runs before onFinishedExecute. On
 * cancellation, only onFinishedExecute runs. In both cases the dialog is dismissed first.
 */
package com.AlvaTor.netdata;

import android.content.Context;

/**
 * 通用的网络请求任务：后台执行 AsyncTaskInterface.doInBackgroundDeal，结果交给 onPostExecuteDeal，
 * 最后（无论成功、失败或取消）调用 onFinishedExecute。可选在执行期间显示进度对话框（ProgressAsyncTask）。
 */
public class SelfAsyncTask extends ProgressAsyncTask<BaseObjectVO> {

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

	private AsyncTaskInterface asyncTaskDeal;

	public SelfAsyncTask(Context context, boolean showProgress) {
		super(context, showProgress);
	}

	public void setAsyncTaskDeal(AsyncTaskInterface asyncTaskDeal) {
		this.asyncTaskDeal = asyncTaskDeal;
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
}
