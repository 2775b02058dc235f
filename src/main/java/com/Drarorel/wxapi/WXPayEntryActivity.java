package com.Drarorel.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.buy.WXPayResultInfo;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity WeChat starts (&lt;package&gt;.wxapi.WXPayEntryActivity) with the answer to a
 * payment: the pay response goes to the book and VIP purchase screens as EVENT_BOOK_WX_PAY_RESULT.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent calls onResp at once when the intent carries WeChat's response
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new BaseEvent<>(BookUtil.EVENT_BOOK_WX_PAY_RESULT, new WXPayResultInfo(resp.errCode)));
        }
    }
}
