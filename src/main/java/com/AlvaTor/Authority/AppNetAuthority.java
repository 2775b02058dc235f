package com.AlvaTor.Authority;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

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
     * Reads the active network and maps it to a NetAuthority. Mobile networks of the GPRS/EDGE/CDMA
     * 1x families count as 2G, every other mobile network as 3G.
     */
    public static NetAuthority getNetAuthority(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetAuthority.unNetConnect;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetAuthority.WifiConnect;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetAuthority.Net2GComnect;
            default:
                return NetAuthority.Net3GConnect;
        }
    }
}
