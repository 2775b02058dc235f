/*
 * Wraps the two payment SDKs. Alipay is reached through PayTask, and its result status is turned
 * into a user message. WeChat is reached through IWXAPI: isCannotCalledWeChatPay shows a toast and
 * returns true when a request would not be supported, a check callWeChatPaySDK does not repeat
 * itself. It also offers a dialog that copies an Alipay installer APK bundled in assets to storage
 * and opens it with the system installer, and a scan of installed packages for Alipay.
 */
package com.obleren.epocket.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.Dordara.alipay.Result;
import com.Dordara.logo.InitDataUtil;
import com.Dordara.util.ToastUtils;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.obleren.epocket.features.book.buy.WeChatPayInfo;
import com.obleren.epocket.utils.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class EPocketPayUtils {

    public static String callAlipaySDK(String orderInfo, Activity currentActivity) {
        PayTask aliPay = new PayTask(currentActivity);
        // The raw result string is parsed by Result and only its resultStatus is returned, which
        // getAliPayErrorInfo can turn into a message.
        String result = aliPay.pay(orderInfo, true);
        Result alipayResult = new Result(result);
        return alipayResult.resultStatus;
    }

    public static String getAliPayErrorInfo(String resultStatus) {
        String notifyString;
        // Codes map to messages as follows: 8000 processing, 4000 failed, 6001 cancelled by the
        // user, 6002 network error. Any other code, null included, gets the generic failure text,
        // since TextUtils.equals tolerates null.
        if (TextUtils.equals(resultStatus, "8000")) {
            notifyString = "订单正在处理中";
        } else if (TextUtils.equals(resultStatus, "4000")) {
            notifyString = "订单支付失败";
        } else if (TextUtils.equals(resultStatus, "6001")) {
            notifyString = "用户中途取消支付";
        } else if (TextUtils.equals(resultStatus, "6002")) {
            notifyString = "订单支付过程中网络连接出错";
        } else {
            notifyString = "订单支付失败";
        }
        return notifyString;
    }

    public static void showInstallAlipayApkDialog(final Activity activity) {
        final BaseDialog installPayPluginDialog = new BaseDialog(activity, 1);
        installPayPluginDialog.show();
        installPayPluginDialog.setBtnName(null, "取消", "快速安装");
        installPayPluginDialog.setBtnName("快速安装", null, null);
        installPayPluginDialog.setTitleText("安装快捷支付");
        installPayPluginDialog.setContent("一键安装支付宝快捷支付服务，轻松购书。");
        installPayPluginDialog.setDialogUpBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {
            @Override
            public void onButtonClick(View upBtn) {
                // The asset is copied to a file under InitDataUtil.SdCardDataPackPath and opened
                // with an ACTION_VIEW intent typed as an APK, so the system package installer
                // handles it. An IOException shows a failure toast instead.
                try {
                    InputStream is = activity.getResources().getAssets()
                            .open("alipay_msp.apk");
                    File file = new File(InitDataUtil.SdCardDataPackPath + File.separator
                            + "alipay_msp.apk");

                    IOUtils.copy(is, new FileOutputStream(file));
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                    activity.startActivity(intent);

                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("快捷支付服务安装失败");
                }
                // Reached after both the install path and the IOException path, so the dialog
                // closes in either case.
                installPayPluginDialog.dismiss();

            }
        });
    }


    /**
     * 判断手机是否安装了支付宝
     */
    public static boolean isAlipayInstalled(Context context) {
        // Scans every installed package and stops at the first whose name matches either Alipay
        // package name, ignoring case. It returns false if none matches.
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        boolean hasInstalledAlipay = false;
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo pI = pkgList.get(i);
            if (pI.packageName.equalsIgnoreCase("com.alipay.android.app")
                    || "com.eg.android"
                    .equalsIgnoreCase(pI.packageName)
                    ) {
                hasInstalledAlipay = true;
                break;
            }
        }
        return hasInstalledAlipay;
    }

    public static Boolean isCannotCalledWeChatPay(IWXAPI wxAPI) {

        // Returns true after a toast when WeChat is missing or its supported API level is below
        // the fixed threshold. The boxed result is never null here.
        if (!wxAPI.isWXAppInstalled()) {
            ToastUtils.showToast("未安装微信");
            return true;
        } else if (wxAPI.getWXAppSupportAPI() < 570425345) {
            ToastUtils.showToast("您的微信版本不支持微信支付，请升级到最新版微信。");
            return true;
        }
        return false;
    }

    public static void callWeChatPaySDK(WeChatPayInfo weChatPayInfo, IWXAPI wxAPI) {
        // Copies the order fields from WeChatPayInfo into a PayReq and hands it to the SDK. The
        // payment outcome is not returned by this method.
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = weChatPayInfo.getPartnerId();
        request.prepayId = weChatPayInfo.getPrepayId();
        request.packageValue = weChatPayInfo.getPackageValue();
        request.nonceStr = weChatPayInfo.getNonceStr();
        request.timeStamp = weChatPayInfo.getTimeStamp();
        request.sign = weChatPayInfo.getSign();
        wxAPI.sendReq(request);
    }
}
