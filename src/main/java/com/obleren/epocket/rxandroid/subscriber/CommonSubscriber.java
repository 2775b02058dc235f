package com.obleren.epocket.rxandroid.subscriber;

import com.obleren.epocket.utils.LogUtil;

import rx.Subscriber;

/**
 * A subscriber with empty callbacks, so a caller overrides only what it needs. Errors are logged
 * instead of reaching RxJava's OnErrorNotImplementedException.
 */
public class CommonSubscriber<T> extends Subscriber<T> {
    private static final String TAG = CommonSubscriber.class.getSimpleName();

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e(e, "%s onError", TAG);
    }

    @Override
    public void onNext(T t) {
    }
}
