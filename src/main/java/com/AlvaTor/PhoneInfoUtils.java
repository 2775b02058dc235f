package com.AlvaTor;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 手机及应用信息：版本号、系统版本、设备标识、桌面快捷方式
 */
public class PhoneInfoUtils {

	private static PhoneInfoUtils instance;
	private Context context;

	private PhoneInfoUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PhoneInfoUtils getInstance(Context context) {
		if (instance == null) {
			instance = new PhoneInfoUtils(context);
		}
		return instance;
	}

	private PackageInfo getPackageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 应用的versionCode，取不到时为0
	 */
	public int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 应用的versionName，取不到时为""
	 */
	public String getAppVersionNum() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 系统版本，如"4.4.2"
	 */
	public String getOSVersionNum() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 设备标识（ANDROID_ID）
	 */
	public String getDeviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * WiFi网卡的MAC地址，取不到时为""
	 */
	public String getMac() {
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * 当天的日期，如"2014-03-08"
	 */
	public String getDateByFormat() {
		return getDateByFormat(System.currentTimeMillis());
	}

	/**
	 * 时间（毫秒）所在的日期，如"2014-03-08"
	 */
	public String getDateByFormat(long timeMillis) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(timeMillis));
	}

	/**
	 * 当前的小时数（24小时制），如"09"
	 */
	public String getHourByFormat() {
		return new SimpleDateFormat("HH", Locale.CHINA).format(new Date());
	}

	/**
	 * 桌面上是否已有指定名称的快捷方式
	 */
	public static boolean hasShortcut(Context context, String name) {
		String[] authorities = {"com.android.launcher2.settings", "com.android.launcher.settings"};
		ContentResolver resolver = context.getContentResolver();
		for (String authority : authorities) {
			Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
			Cursor cursor = null;
			try {
				cursor = resolver.query(uri, new String[]{"title"}, "title=?", new String[]{name}, null);
				if (cursor != null && cursor.getCount() > 0) {
					return true;
				}
			} catch (Exception e) {
				// The launcher's provider is missing or not readable.
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return false;
	}

	/**
	 * 添加打开指定界面的桌面快捷方式
	 */
	public void addShortcut(int iconResId, String name, Class<?> launchClass) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(context, launchClass);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, iconResId));
		context.sendBroadcast(shortcut);
	}
}
