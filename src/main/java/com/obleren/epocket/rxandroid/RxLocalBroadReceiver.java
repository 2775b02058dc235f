package com.obleren.epocket.rxandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import rx.Observable;
import rx.functions.Func1;

/**
 * Broadcasts of the LocalBroadcastManager (this process only) as an Observable: subscribing
 * registers a receiver for the actions, each broadcast is emitted with its context, and
 * unsubscribing unregisters it. Emissions come on the main thread; the Observable never
 * completes. (The same as RxBroadcastReceiver, on the LocalBroadcastManager.)
 */
public class RxLocalBroadReceiver {

    private RxLocalBroadReceiver() {
    }

    public static Observable<IntentWithContext> fromBroadcast(final Context context, final String... actions) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return RxBroadcastReceiver.fromReceivers(new RxBroadcastReceiver.Receivers() {
            @Override
            public void register(BroadcastReceiver receiver, IntentFilter filter) {
                LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, filter);
            }

            @Override
            public void unregister(BroadcastReceiver receiver) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
            }
        }, actions).map(new Func1<RxBroadcastReceiver.IntentWithContext, IntentWithContext>() {
            @Override
            public IntentWithContext call(RxBroadcastReceiver.IntentWithContext received) {
                return new IntentWithContext(received.getContext(), received.getIntent());
            }
        });
    }

    /**
     * A received broadcast and the context it was received in.
     */
    public static class IntentWithContext extends RxBroadcastReceiver.IntentWithContext {

        public IntentWithContext(Context context, Intent intent) {
            super(context, intent);
        }
    }
}
