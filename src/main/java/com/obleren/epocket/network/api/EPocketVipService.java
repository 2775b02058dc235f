package com.obleren.epocket.network.api;

import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.features.book.buy.vip.VIPExpires;
import com.obleren.epocket.features.book.buy.vip.VIPInfo;
import com.obleren.epocket.features.book.buy.vip.VIPOrderInfoAliPay;
import com.obleren.epocket.features.book.buy.vip.VIPOrderInfoWeChatPay;
import com.obleren.epocket.features.book.buy.vip.VIPOrderVerifyResult;
import com.obleren.epocket.features.book.buy.vip.banner.VIPTips;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Retrofit service
 */

public interface EPocketVipService {

    //获取VIP基本信息
    @GET("/info")
    Observable<BaseNewBean<VIPInfo>> getVIPInfo();

    //获取VIP过期时间
    @GET("/expires")
    Observable<BaseNewBean<VIPExpires>> getVipExpires();

    //获取VIP tip
    @GET("/tip")
    Observable<BaseNewBean<VIPTips>> getVIPTips();

    //使用支付宝创建VIP订单
    @POST("/order/{vipId}/alipay")
    Observable<BaseNewBean<VIPOrderInfoAliPay>> createOrderForAliPay(@Path("vipId")long vipId);


    //使用微信支付创建VIP订单
    @POST("/order/{vipId}/wechat")
    Observable<BaseNewBean<VIPOrderInfoWeChatPay>> createOrderForWeChat(@Path("vipId")long vipId, @Body String clientId);


    //校验订单支付是否成功
    @POST("/order/{orderId}/client/verify")
    Observable<BaseNewBean<VIPOrderVerifyResult>> verifyPayResultForOrder(@Path("orderId") String orderId);
}
