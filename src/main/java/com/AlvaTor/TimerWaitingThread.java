package com.AlvaTor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 后台执行一段工作（onAysncPreExecute），并保证至少等待 delay 毫秒后，
 * 再在主线程回调 onUIPostExecute（如启动页的最短显示时间）。
 */
public class TimerWaitingThread extends Thread {

	public interface ITimerWaitingThreadInter {
		/** 后台线程中执行的工作 */
		boolean onAysncPreExecute();

		/** 主线程中的进度通知 */
		void onUIProgressParam(String param, long value);

		/** 工作完成且等待时间已到，在主线程中调用 */
		void onUIPostExecute();
	}

	private final long delay;
	private final ITimerWaitingThreadInter inter;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public TimerWaitingThread(Context context, long delay, ITimerWaitingThreadInter inter) {
		this.delay = delay;
		this.inter = inter;
	}

	@Override
	public void run() {
		long start = SystemClock.elapsedRealtime();
		inter.onAysncPreExecute();
		final long used = SystemClock.elapsedRealtime() - start;
		handler.post(new Runnable() {
			@Override
			public void run() {
				inter.onUIProgressParam("used", used);
			}
		});
		long rest = delay - used;
		if (rest > 0) {
			SystemClock.sleep(rest);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				inter.onUIPostExecute();
			}
		});
	}
}
