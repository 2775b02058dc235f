/*
 * Reads the UMENG_CHANNEL value and the stored session key, then sends both to the user service in
 * the background. If either is missing it sends nothing and returns null; otherwise it returns the
 * service's raw reply. getChannelNo is static and can also be called without running the task.
 */
package com.TeldeRex.Static;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;

/**
 * 注册成功后把安装渠道号报给用户服务（渠道号取自清单的 UMENG_CHANNEL 元数据，没有时不报）
 */
public class ChannelStaticAfterRegisterAsyncTask extends AsyncTask<String, Integer, String> {

	private Context mcontext;

	public ChannelStaticAfterRegisterAsyncTask(Context context) {
		this.mcontext = context.getApplicationContext();
	}

	@Override
	protected String doInBackground(String... params) {
		String channelNo = getChannelNo(mcontext);
		String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
		if (channelNo == null || sessionkey == null) {
			return null;
		}
		return UserInfoDataFromService.getInstance(mcontext).StatisticChannelAfterRegisterToService(sessionkey, channelNo);
	}

	/**
	 * 清单中 application 的 UMENG_CHANNEL 元数据；没有时为null
	 */
	public static String getChannelNo(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			// Both a missing meta-data bundle and a missing key give null. The value is read as an
			// Object and turned into a string, so a numeric channel also works.
			Object channel = meta == null ? null : meta.get("UMENG_CHANNEL");
			return channel == null ? null : channel.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
