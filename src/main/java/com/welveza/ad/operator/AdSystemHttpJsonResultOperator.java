/*
 * Unwraps a server result envelope inside an RxJava 1 stream. Each successful AdSystemBaseResult
 * is replaced downstream by its data payload, while a null or failed envelope becomes an error.
 * Completion and upstream errors pass straight through with a debug log.
 */
package com.welveza.ad.operator;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;
import android.util.Log;

import com.welveza.ad.model.AdSystemBaseResult;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public class AdSystemHttpJsonResultOperator<T> implements
        Observable.Operator<T, AdSystemBaseResult<T>> {

    public AdSystemHttpJsonResultOperator() {
    }

    @Override
    public Subscriber<? super AdSystemBaseResult<T>> call(Subscriber<? super T> subscriber) {
        // Passing the downstream subscriber to the constructor shares its subscription list, so
        // unsubscribing downstream also unsubscribes this wrapper.
        return new Subscriber<AdSystemBaseResult<T>>(subscriber) {

            @Override
            public void onCompleted() {
                Log.d("operator", "onComplete:");
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                Log.d("operator", "onError:");
                subscriber.onError(e);
            }

            @Override
            public void onNext(AdSystemBaseResult<T> adSystemBaseResult) {
                try {
                    if (adSystemBaseResult == null) {
                        throw new NetworkErrorException("Server return null.");
                    }
                    if (adSystemBaseResult.isSucceed()) {
                        subscriber.onNext(adSystemBaseResult.getData());
                    } else {//isSucceed为false时，如果有reason字段，将其抛出，否则显示默认错误
                        // TextUtils.isEmpty treats null as empty, so a failure with a null or
                        // blank reason gets the fixed NetworkErrorException, and any other reason
                        // text becomes the message of an IllegalArgumentException.
                        if (TextUtils.isEmpty(adSystemBaseResult.getReason())) {
                            throw new NetworkErrorException("Server return failed, but no reason.");
                        }
                        throw new IllegalArgumentException(adSystemBaseResult.getReason());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // throwOrReport rethrows fatal JVM errors and otherwise calls this.onError,
                    // which forwards the failure to the downstream subscriber.
                    Exceptions.throwOrReport(e, this);
                }
            }
        };
    }

}
