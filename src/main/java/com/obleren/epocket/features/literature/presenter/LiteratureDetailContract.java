/*
 * Defines how the literature detail screen and its presenter talk. The presenter loads the detail,
 * toggles favourite state and translates a word, and the view shows each result or the error
 * state.
 */
package com.obleren.epocket.features.literature.presenter;

import android.content.Context;
import android.view.MotionEvent;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.model.TranslateBean;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.literature.model.LiteratureDetailBean;

import java.util.List;

/**
 * 文献详情契约类
 *
 */

public class LiteratureDetailContract {

    public interface View extends BaseView<Presenter> {

        Context context();

        void showInternetError();

        void hideInternetError();

        /**
         * Called only with a non-null detail.
         */
        void showLiteratureDetail(LiteratureDetailBean literatureDetailBean);

        /**
         * Called only when the detail carries a non-empty tag list.
         */
        void addKeyWordLayout(List<KeyWordItemBean> keyWordItemList);

        /**
         * The touch event and the touched line's top and bottom y are passed through unchanged. A
         * null translateVo means the translation request failed.
         */
        void showTranslateResult(TranslateBean.TranslateVo translateVo, MotionEvent event, int lineTopY, int lineBottomY);

        void addLiteratureFav();

        void removeLiteratureFav();
    }

    public interface Presenter extends BasePresenter {

        void getLiteratureDetail();

        void addLiteratureFav();

        void removeLiteratureFav();

        void translateWord(String content, MotionEvent event, int lineTopY, int lineBottomY);
    }
}
