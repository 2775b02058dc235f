package com.welveza.usercenter.utils;

/**
 * 用户中心的网络状态工具（isNetworkAvailable 等取自 com.obleren.base.utils.NetworkUtil）
 */
public class NetworkUtil extends com.obleren.base.utils.NetworkUtil {
}
