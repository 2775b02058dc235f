/*
 * Lets callers plug their steps into a ProgressAsyncTask through an AsyncTaskInterface set with
 * setAsyncTaskDeal before execute. Both factories build a new instance each time. The progress
 * display is always dismissed before any callback runs. Only onSuccessPostExecuteDeal depends on
 * the outcome; AfterFinishTask runs on success, failure and cancel alike.
 */
package com.Drarorel.netdata;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.AlvaTor.netdata.ProgressAsyncTask;
import com.Drarorel.R;
import com.Drarorel.main.BaseObject;

/**
 * 期刊阅读的通用网络任务：onPreExecuteDeal → 后台 doInBackgroundDeal → 成功（结果非空且 resultObj 为真）时
 * onSuccessPostExecuteDeal，失败时提示服务器原因（无原因时提示网络异常）→ 最后总是 AfterFinishTask。
 */
public class SelfAsyncTask extends ProgressAsyncTask<BaseObject> {

	public interface AsyncTaskInterface {
		/** 主线程中任务开始前 */
		void onPreExecuteDeal();

		/** 后台线程中执行，返回服务器数据 */
		BaseObject doInBackgroundDeal(String... params);

		/** 服务器返回成功后在主线程中处理 */
		void onSuccessPostExecuteDeal(BaseObject baseObj);

		/** 任务结束（成功、失败或取消）后调用 */
		void AfterFinishTask();
	}

	/**
	 * If this is still null at execute time, every hook is skipped and the background step returns
	 * null.
	 */
	private AsyncTaskInterface asyncTaskDeal;

	public SelfAsyncTask(Context context, boolean showProgress) {
		super(context, showProgress);
	}

	/**
	 * This factory is equivalent to calling the constructor directly.
	 */
	public static SelfAsyncTask CreateInstance(Context context, boolean showProgress) {
		return new SelfAsyncTask(context, showProgress);
	}

	/** 同 CreateInstance：每次返回一个新任务（AsyncTask 只能执行一次） */
	public static SelfAsyncTask getInstance(Context context, boolean showProgress) {
		return new SelfAsyncTask(context, showProgress);
	}

	public void setAsyncTaskDeal(AsyncTaskInterface asyncTaskDeal) {
		this.asyncTaskDeal = asyncTaskDeal;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (asyncTaskDeal != null) {
			asyncTaskDeal.onPreExecuteDeal();
		}
	}

	@Override
	protected BaseObject doInBackground(String... params) {
		return asyncTaskDeal == null ? null : asyncTaskDeal.doInBackgroundDeal(params);
	}

	@Override
	protected void onPostExecute(BaseObject result) {
		// Dismissal happens first, even when no handler is set, so the progress display never
		// outlives the task.
		dismissProgress();
		if (asyncTaskDeal == null) {
			return;
		}
		if (result != null && result.isResultObj()) {
			asyncTaskDeal.onSuccessPostExecuteDeal(result);
		} else if (context != null) {
			// A null result, for example when doInBackgroundDeal returned null, and a reply
			// without a reason both fall through to the generic net_exception text.
			String reason = result == null ? null : result.getReason();
			if (TextUtils.isEmpty(reason)) {
				Toast.makeText(context, R.string.net_exception, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
			}
		}
		// This runs after both the success and the failure branch, so callers can reset their UI
		// in one place.
		asyncTaskDeal.AfterFinishTask();
	}

	@Override
	protected void onCancelled() {
		dismissProgress();
		if (asyncTaskDeal != null) {
			asyncTaskDeal.AfterFinishTask();
		}
	}
}
