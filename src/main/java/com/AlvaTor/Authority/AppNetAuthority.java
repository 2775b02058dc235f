package com.AlvaTor.Authority;

import android.content.Context;

import com.obleren.base.utils.NetworkUtil;

/**
 * 当前网络权限（网络类型）的判断
 */
public class AppNetAuthority {

    /**
     * 网络连接类型
     */
    public enum NetAuthority {
        unNetConnect, //无网络
        WifiConnect, //wifi
        Net2GComnect, //2G
        Net3GConnect, //3G及以上移动网络
    }

    /**
     * Maps the network type of NetworkUtil.getNetworkType to a NetAuthority: none, Wi-Fi, 2G
     * (GPRS/EDGE/CDMA 1x families), and 3G for every other network.
     */
    public static NetAuthority getNetAuthority(Context context) {
        String type = NetworkUtil.getNetworkType(context);
        if (type.length() == 0) {
            return NetAuthority.unNetConnect;
        }
        if (NetworkUtil.NETWORK_TYPE_WIFI.equals(type)) {
            return NetAuthority.WifiConnect;
        }
        return NetworkUtil.NETWORK_TYPE_2G.equals(type) ? NetAuthority.Net2GComnect : NetAuthority.Net3GConnect;
    }
}
