package com.obleren.epocket.features.literature.presenter;

import android.content.Context;

/**
 * 期刊订阅/取消订阅. The view is shared by screens that already are the view of another contract,
 * so it does not extend BaseView and has no setPresenter of its own.
 */
public class PeriodicalSubscribeContract {

    public interface Presenter {

        void subscribePeriodical();

        void unSubscribePeriodical();

        /**
         * Cancels pending requests, so no callback reaches the view after it is gone.
         */
        void destroy();
    }

    public interface View {

        Context context();

        /**
         * Called only after the server confirmed the change, with the new status.
         */
        void changeSubscribeStatus(boolean isSubscribed);

        void showToast(String message);
    }
}
