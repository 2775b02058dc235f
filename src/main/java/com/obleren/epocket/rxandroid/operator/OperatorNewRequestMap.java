package com.obleren.epocket.rxandroid.operator;

import android.text.TextUtils;

import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.exception.RequestIllegalException;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

/**
 * Unwraps the server envelope {@link BaseNewBean}: a reply with result true emits only its obj
 * (which may be null), a reply with result false becomes a {@link RequestIllegalException} holding
 * the server's reason, and a missing reply a {@link NetworkConnectionException}.
 */
public class OperatorNewRequestMap<T> implements Observable.Operator<T, BaseNewBean<T>> {

    public OperatorNewRequestMap() {
    }

    @Override
    public Subscriber<? super BaseNewBean<T>> call(final Subscriber<? super T> subscriber) {
        return new Subscriber<BaseNewBean<T>>(subscriber) {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(BaseNewBean<T> baseNewBean) {
                try {
                    if (baseNewBean == null) {
                        throw new NetworkConnectionException("Server return null.");
                    }
                    if (!baseNewBean.isResult()) {
                        String reason = baseNewBean.getRawReason();
                        throw new RequestIllegalException(TextUtils.isEmpty(reason) ? "请求失败！" : reason);
                    }
                    subscriber.onNext(baseNewBean.getObj());
                } catch (Throwable e) {
                    Exceptions.throwOrReport(e, this);
                }
            }
        };
    }
}
