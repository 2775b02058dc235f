/*
 * Turns broadcasts into an Observable of IntentWithContext. fromBroadcast binds registration to
 * the application context, or to the given context when that is null, and hands it to
 * fromReceivers. fromReceivers builds a new receiver and filter for the actions on each
 * subscription, registers it, and unregisters it on unsubscribe through a MainThreadSubscription.
 * Subscribing is moved to the main thread, so registration happens there.
 */
package com.obleren.epocket.rxandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * System broadcasts as an Observable: subscribing registers a receiver for the actions, each
 * broadcast is emitted with its context, and unsubscribing unregisters it. Emissions come on the
 * main thread; the Observable never completes.
 */
public class RxBroadcastReceiver {

    private RxBroadcastReceiver() {
    }

    public static Observable<IntentWithContext> fromBroadcast(final Context context, final String... actions) {
        // The application context lives beyond the caller's context, so the registration is not
        // tied to an activity or service.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return fromReceivers(new Receivers() {
            @Override
            public void register(BroadcastReceiver receiver, IntentFilter filter) {
                appContext.registerReceiver(receiver, filter);
            }

            @Override
            public void unregister(BroadcastReceiver receiver) {
                appContext.unregisterReceiver(receiver);
            }
        }, actions);
    }

    /**
     * Where the receiver is registered: the context (system broadcasts) or, for
     * RxLocalBroadReceiver, the LocalBroadcastManager.
     */
    interface Receivers {
        void register(BroadcastReceiver receiver, IntentFilter filter);

        void unregister(BroadcastReceiver receiver);
    }

    static Observable<IntentWithContext> fromReceivers(final Receivers receivers, final String... actions) {
        return Observable.create(new Observable.OnSubscribe<IntentWithContext>() {
            @Override
            public void call(final Subscriber<? super IntentWithContext> subscriber) {
                // A new receiver per subscriber; broadcasts that arrive after unsubscribe but
                // before unregistering are dropped by the check below.
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(new IntentWithContext(context, intent));
                        }
                    }
                };
                IntentFilter filter = new IntentFilter();
                for (String action : actions) {
                    filter.addAction(action);
                }
                // Registered before the unsubscribe hook is added, so the hook always unregisters
                // a receiver that is registered.
                receivers.register(receiver, filter);
                // MainThreadSubscription runs onUnsubscribe on the main thread, posting it there
                // when unsubscribe comes from another thread, so unregister runs on the thread
                // that registered.
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        receivers.unregister(receiver);
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A received broadcast and the context it was received in.
     */
    public static class IntentWithContext {
        /**
         * Both fields are final and set once in the constructor.
         */
        private final Context context;
        private final Intent intent;

        public IntentWithContext(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        public Context getContext() {
            return context;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
