/*
 * Wraps AsyncTask so the task holds its target only through a WeakReference. Each lifecycle step
 * is forwarded to a hook that receives the target. The three overrides are final, so subclasses
 * must implement doInBackground(target, params) and may override the pre and post hooks.
 */
package com.Drarorel.netdata;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 *
 * in the config change ,constructor instance will GC
 *
 */
public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends
		AsyncTask<Params, Progress, Result> {
	protected WeakReference<WeakTarget> mTarget ;

	public WeakAsyncTask(WeakTarget target) {
		super();
		mTarget = new WeakReference<WeakTarget>(target);
	}

	@Override
	final protected void onPreExecute() {
		final WeakTarget target = mTarget.get();
		if (target != null) {
			onPreExecute(target);
		}
	}

	@Override
	final protected Result doInBackground(Params... params) {
		final WeakTarget target = mTarget.get();
		// If the target has already been collected, the work is skipped and null is returned.
		// onPostExecute then also finds no target and does nothing.
		if (target != null) {
			return doInBackground(target, params);
		}
		return null;
	}

	@Override
	final protected void onPostExecute(Result result) {
		final WeakTarget target = mTarget.get();
		if (target != null) {
			onPostExecute(target, result);
		}
	}

	protected void onPreExecute(WeakTarget target) {
	}

	protected abstract Result doInBackground(WeakTarget target,
			Params... params);

	protected void onPostExecute(WeakTarget target, Result result) {
	}
}
