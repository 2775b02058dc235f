/*
 * Wraps AsyncTask so subclasses receive onPreExecuteUtil, onPostExecuteUtil and onCanceledUtil,
 * while the final overrides here manage an optional progress dialog around them. The dialog is
 * shown before onPreExecuteUtil and dismissed before the result or cancel callback runs. If the
 * dialog is cancelable, cancelling it calls cancel(true) on the task.
 */
package com.AlvaTor.netdata;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.AlvaTor.Dialog.ProgressDialog;

/**
 * AsyncTask 的基类：可选地在执行期间显示进度对话框，并把回调改名为
 * onPreExecuteUtil / onPostExecuteUtil / onCanceledUtil。
 * 子类实现 doInBackground，用 execute() 或 executeSelector() 启动。
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private Context taskContext;
	private boolean showProgress;
	private boolean cancelable;
	private ProgressDialog progressDialog;

	/**
	 * @param showProgress 执行期间是否显示进度对话框
	 * @param cancelable   进度对话框是否可被返回键取消（取消时同时取消任务）
	 */
	public BaseAsyncTask(Context context, boolean showProgress, boolean cancelable) {
		this.taskContext = context;
		this.showProgress = showProgress;
		this.cancelable = cancelable;
	}

	/**
	 * 在线程池中并行执行（不与其他任务排队）
	 */
	@SuppressWarnings("unchecked")
	public AsyncTask<Params, Progress, Result> executeSelector(Params... params) {
		// THREAD_POOL_EXECUTOR lets this task run alongside others instead of waiting in the
		// default queue used by execute().
		return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	@Override
	protected final void onPreExecute() {
		if (showProgress && taskContext != null) {
			try {
				progressDialog = new ProgressDialog(taskContext);
				progressDialog.setCancelable(cancelable);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
					}
				});
				progressDialog.show();
			} catch (Exception e) {
				// The context can not host a dialog (not an activity, or finishing).
				progressDialog = null;
			}
		}
		onPreExecuteUtil();
	}

	@Override
	protected final void onPostExecute(Result result) {
		dismissProgress();
		onPostExecuteUtil(result);
	}

	@Override
	protected final void onCancelled() {
		dismissProgress();
		// AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so only one
		// of the two Util callbacks follows.
		onCanceledUtil();
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception ignored) {
			}
		}
		// Cleared even when the dialog was not showing, so a repeated call does nothing.
		progressDialog = null;
	}

	protected void onPreExecuteUtil() {
	}

	public abstract void onPostExecuteUtil(Result result);

	protected void onCanceledUtil() {
	}
}
