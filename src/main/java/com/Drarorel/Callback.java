/*
 * Receives a result stream and its total on success; failures print the stack trace unless a
 * subclass overrides onFailed.
 */
package com.Drarorel;

import java.io.InputStream;

/**
 * <p/>
 * Description:用于处理回调<br>
 * 
 */
public abstract class Callback {

	public abstract void onSuccess(InputStream result, long total);

	public void onFailed(Throwable t) {
		t.printStackTrace();
	}
}
