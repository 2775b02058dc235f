/*
 * RxJava 1 operator that unwraps a NewBaseJsonResult envelope into its data for the downstream
 * subscriber. A null response, or one that is not succeeded, becomes an error instead of an item.
 * Completion and upstream errors pass straight through.
 */
package com.welveza.usercenter.utils.operators;

import android.accounts.NetworkErrorException;

import com.welveza.usercenter.models.NewBaseJsonResult;
import com.welveza.usercenter.utils.StringUtil;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public class UserCenterHttpRequestOperator<T> implements Observable.Operator<T, NewBaseJsonResult<T>> {
    @Override
    public Subscriber<? super NewBaseJsonResult<T>> call(final Subscriber<? super T> subscriber) {
        // Passing the downstream subscriber to the constructor shares its subscription list, so
        // unsubscribing downstream also unsubscribes this wrapper.
        return new Subscriber<NewBaseJsonResult<T>>(subscriber) {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(NewBaseJsonResult<T> response) {
                try {
                    if (response == null) {
                        throw new NetworkErrorException("Server return null.");
                    } else if (!response.isSucceed()) {
                        // A failure with a reason surfaces as IllegalArgumentException carrying
                        // that text. A failure with no reason surfaces as NetworkErrorException.
                        if (!StringUtil.isEmpty(response.getReason())) {
                            throw new IllegalArgumentException(response.getReason());
                        } else {
                            throw new NetworkErrorException("Server return failed, but no reason.");
                        }
                    } else {
                        subscriber.onNext(response.getData());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // throwOrReport rethrows fatal errors and sends the rest to this.onError,
                    // which forwards them downstream. It also catches exceptions thrown by the
                    // downstream onNext.
                    Exceptions.throwOrReport(e, this);
                }
            }
        };
    }
}
