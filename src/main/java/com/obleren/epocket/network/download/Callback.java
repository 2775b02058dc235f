/*
 * Download result hook: success must be implemented, while failure does nothing unless overridden.
 */
package com.obleren.epocket.network.download;

import java.io.InputStream;

public abstract class Callback {
    protected void onFailed(Throwable e) {
    }

    protected abstract void onSuccess(InputStream inputStream);
}
