/*
 * Passes unpacking events from a worker thread to the thread whose Looper this Handler is bound
 * to. Each protected send method packs the URL and one detail into an Object array and posts it
 * under a message code. handleMessage unpacks that array and calls the matching abstract method,
 * so a subclass only needs to implement the four callbacks.
 */
package com.Dordara.DownLoad.install;

import android.os.Handler;
import android.os.Message;

public abstract class ServiceUnZIPFileCallback extends Handler {
	protected static final int PROGRESS_MESSAGE = 1;
	protected static final int WAIT_MESSAGE = 0;
	protected static final int FAILURE_MESSAGE = 2;
	protected static final int COMPLETE_MESSAGE = 3;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates it, so
	 * the callbacks run on that thread.
	 */
	public ServiceUnZIPFileCallback() {
		super();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Object[] response;
		// A message with any other code falls through the switch and is ignored.
		switch (msg.what) {
		case PROGRESS_MESSAGE:
			response = (Object[]) msg.obj;
			// Index 0 always holds the URL; index 1 here is the progress Integer that
			// sendLoadMessage boxed.
			onLoadingTaskOnUIThread((String) response[0],
					((Integer) response[1]).intValue());
			break;
		case WAIT_MESSAGE:
			response = (Object[]) msg.obj;
			onWaitingOnUIThread((String) response[0]);
			break;
		case FAILURE_MESSAGE:
			response = (Object[]) msg.obj;
			onFailureTaskOnUIThread((String) response[0], (String) response[1]);
			break;
		case COMPLETE_MESSAGE:
			response = (Object[]) msg.obj;
			onFinishTaskOnUIThread((String) response[0], (String) response[1]);
			break;
		}
	}

	protected void sendCompleteMessage(String url, String filePath) {
		sendMessage(obtainMessage(COMPLETE_MESSAGE, new Object[] { url, filePath }));
	}

	protected void sendLoadMessage(String url, int process) {
		sendMessage(obtainMessage(PROGRESS_MESSAGE, new Object[] { url, process }));
	}

	protected void sendFailureMessage(String url, String strMsg) {
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] { url, strMsg }));
	}

	protected void sendWaitingMessage(String url) {
		sendMessage(obtainMessage(WAIT_MESSAGE, new Object[] { url }));
	}

	public abstract void onFinishTaskOnUIThread(String url, String filePath);

	public abstract void onLoadingTaskOnUIThread(String url, int process);

	public abstract void onFailureTaskOnUIThread(String url, String strMsg);

	public abstract void onWaitingOnUIThread(String url);
}
