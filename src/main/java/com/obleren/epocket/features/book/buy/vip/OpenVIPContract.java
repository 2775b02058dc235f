/*
 * Contract between the VIP purchase screen and its presenter. The view exposes its context and
 * activity, shows prices, title and pay outcomes, and the presenter starts Alipay or WeChat pay,
 * verifies orders and records the chosen price id.
 */
package com.obleren.epocket.features.book.buy.vip;

import android.app.Activity;
import android.content.Context;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataView;

public class OpenVIPContract {
    public interface View extends BaseView<Presenter>, LoadingDataView {

        Context context();

        void showPriceListView(VIPInfo vipInfo);

        void showTitle(String title);

        Activity activity();

        void showPayFailed(String msg);

        void showPaySuccess(String msg);

    }

    public interface Presenter extends BasePresenter {
        void startAliPay();

        void startWeChatPay();

        void verifyVIPOrder();

        void setCheckedVipPriceId(int priceId);
    }


}
