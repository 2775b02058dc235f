/*
 * Pairs the follow-button view with its presenter: the presenter fetches, adds or removes a
 * keyword follow and reports the resulting state through showAttention.
 */
package com.obleren.epocket.features.keywords.presenter;

import android.content.Context;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;

/**
 * 关键词关注按钮操作
 */
public class KeyWordAttentionContract {

    public interface View extends BaseView<Presenter> {
        void showAttention(boolean isAttented);

        Context context();
    }

    public interface Presenter extends BasePresenter {
        void getKeyWordAttention();

        void addKeyWordAttention();

        void removeKeyWordAttention();
    }
}
