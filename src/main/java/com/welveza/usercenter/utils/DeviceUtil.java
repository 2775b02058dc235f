/*
 * Builds a device fingerprint by joining telephony, hardware and build identifiers, lowercasing
 * the text and passing it through Md5Encrypt.md5.
 */
package com.welveza.usercenter.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welveza.usercenter.utils.security.Md5Encrypt;

public class DeviceUtil {
    public static String getDeviceUniqueInfo(Context context) {
        String serial = "";
        String echoMd5 = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE ) ;
            String tmDevice = tm.getDeviceId();
            // Build.SERIAL exists only from API level 9, hence the version check.
            if(Build.VERSION.SDK_INT>8){
                serial = Build.SERIAL;
            }
            String modeName = Build.MODEL;
            String manufacturer=Build.BRAND;
            String productId = Build.PRODUCT;
            String androidId = "";
            // ANDROID_ID is mixed in only when no serial is available, so a device with a serial
            // is hashed without it.
            if(TextUtils.isEmpty(serial)){
                androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
            }
            // String concatenation turns a null part into the text "null", so a missing device id
            // still gives a repeatable string.
            String device = tmDevice+androidId+serial+modeName+manufacturer+productId;
            echoMd5 = device.toLowerCase().toLowerCase();
            echoMd5 = Md5Encrypt.md5(echoMd5);
        } catch (Exception e) {
            e.printStackTrace();
            echoMd5 = "";
        }
        return echoMd5;
    }

}
