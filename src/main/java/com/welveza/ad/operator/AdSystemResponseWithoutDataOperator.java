/*
 * Maps a server result envelope that carries no payload to a Boolean in an RxJava 1 stream. A
 * successful result emits true, while a null or failed result arrives downstream as an error, so
 * false is never emitted. Completion and upstream errors pass through unchanged.
 */
package com.welveza.ad.operator;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.welveza.ad.model.AdSystemBaseResult;

import rx.Observable;
import rx.Subscriber;

public class AdSystemResponseWithoutDataOperator implements
        Observable.Operator<Boolean, AdSystemBaseResult> {


    public AdSystemResponseWithoutDataOperator() {
    }

    @Override
    public Subscriber<? super AdSystemBaseResult> call(Subscriber<? super Boolean> subscriber) {
        // Sharing the downstream subscriber's subscription list makes an unsubscribe downstream
        // reach this wrapper too.
        return new Subscriber<AdSystemBaseResult>(subscriber) {

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(AdSystemBaseResult baseResult) {
                try {
                    if (baseResult == null) {
                        throw new NetworkErrorException("Server return null.");
                    }
                    if (baseResult.isSucceed()) {
                        subscriber.onNext(true);
                    } else {//isSucceed为false时，显示错误信息
                        // A null or blank reason yields a generic NetworkErrorException, and a
                        // non-empty reason becomes the IllegalArgumentException message shown to
                        // the caller.
                        if (TextUtils.isEmpty(baseResult.getReason())) {
                            throw new NetworkErrorException("Server return failed, but no reason.");
                        }
                        throw new IllegalArgumentException(baseResult.getReason());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only Exception is caught, and it goes straight to the downstream onError; an
                    // Error thrown in this block propagates instead.
                    subscriber.onError(e);
                }
            }
        };
    }

}
