/*
 * RxJava error action for network calls. It first runs an optional OnErrorAction, then prints the
 * stack trace, and shows a short Toast with the message only for IllegalArgumentException; other
 * errors are only printed.
 */
package com.welveza.usercenter.network;

import android.content.Context;
import android.widget.Toast;

import java.security.cert.CertificateNotYetValidException;

import javax.net.ssl.SSLHandshakeException;

import rx.functions.Action1;

public class DefaultErrorHandler implements Action1<Throwable> {

    private Context context;
    private OnErrorAction callBack;

    public DefaultErrorHandler(Context context) {
        this(context, null);
    }

    public DefaultErrorHandler(Context context, OnErrorAction callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public void call(Throwable throwable) {
        // Exceptions from the callback are caught and printed so they cannot stop the default
        // handling below.
        try {
            if (callBack != null) {
                callBack.onRequestError();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        throwable.printStackTrace();

        if (throwable instanceof IllegalArgumentException) {
            // Toast.makeText needs a Looper thread, such as the main thread, so errors of this
            // type must be delivered there.
            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (throwable instanceof SSLHandshakeException) {
            // walk down to the root cause
            Throwable cause = throwable.getCause();
            while (cause != null) {
                throwable = cause;
                cause = throwable.getCause();
            }
            if (throwable instanceof CertificateNotYetValidException) {
            }
        }
    }

    public interface OnErrorAction {
        void onRequestError();
    }
}
