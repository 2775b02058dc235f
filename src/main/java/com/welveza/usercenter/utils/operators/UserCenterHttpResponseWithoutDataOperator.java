/*
 * RxJava 1 operator for responses that carry no payload. Each succeeded NewBaseJsonResult becomes
 * the value true. A null or failed response becomes an error, checked by the same rules as
 * UserCenterHttpRequestOperator.
 */
package com.welveza.usercenter.utils.operators;

import android.accounts.NetworkErrorException;

import com.welveza.usercenter.models.NewBaseJsonResult;
import com.welveza.usercenter.utils.StringUtil;

import rx.Observable;
import rx.Subscriber;

public class UserCenterHttpResponseWithoutDataOperator implements Observable.Operator<Boolean, NewBaseJsonResult> {

    @Override
    public Subscriber<? super NewBaseJsonResult> call(final Subscriber<? super Boolean> subscriber) {
        // Passing the downstream subscriber to the constructor shares its subscriptions, so
        // unsubscribe propagates upstream.
        return new Subscriber<NewBaseJsonResult>(subscriber) {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(NewBaseJsonResult response) {
                try {
                    if (response == null) {
                        throw new NetworkErrorException("Server return null.");
                    } else if (!response.isSucceed()) {
                        // A non-empty reason becomes the message of an IllegalArgumentException.
                        // Otherwise a generic NetworkErrorException is raised.
                        if (!StringUtil.isEmpty(response.getReason())) {
                            throw new IllegalArgumentException(response.getReason());
                        } else {
                            throw new NetworkErrorException("Server return failed, but no reason.");
                        }
                    } else {
                        subscriber.onNext(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        };
    }
}
