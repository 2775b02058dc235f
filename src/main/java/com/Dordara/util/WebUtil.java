/*
 * Static helpers for web content: seeding the WebView cookie store with the session key and
 * product version, cutting a domain out of a URL string, unpacking a five-field search JSON into a
 * string array, and downloading an image over HTTP GET. getNetPic builds on getImage, turning its
 * bytes into a Bitmap and folding any failure into null; the other methods stand alone and keep no
 * state.
 */
package com.Dordara.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.obleren.epocket.repository.UserRepository;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WebUtil {

	/**
	 * webview添加cookies信息
	 */
	public static void synCookies(Context context, String endPoint, String productVersion) {
		// CookieSyncManager.getInstance at the end needs this createInstance call first;
		// removeAllCookie then drops every stored cookie, not only those for endPoint, before the
		// two new ones are set.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		String sessionKey = UserRepository.getInstance().getSessionKey();
		cookieManager.setCookie(endPoint, "sessionKey=" + sessionKey);
		cookieManager.setCookie(endPoint, "productVersion=android-epocket-v" + productVersion);
		CookieSyncManager.getInstance().sync();
	}


	public static String getDomain(String website) {
		Pattern p = Pattern.compile("[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)(?![\\w-])", Pattern.CASE_INSENSITIVE);
		Matcher matcher = p.matcher(website);
		matcher.find();
		return matcher.group();

	}

	/**
	 * @return string[] 0:标题；1：内容；2：url；3：图片·url；4：类型
	 */
	public static String[] analyzeJson(String searchJsonResult) {
		String[] value = new String[5];
		try {
			// The contains checks only scan the raw text; if a key passes them but is missing from
			// the parsed object, getString throws and the result is null. Null, empty or
			// incomplete input also returns null.
			if (!TextUtils.isEmpty(searchJsonResult) && searchJsonResult.contains("title")
					&& searchJsonResult.contains("content") && searchJsonResult.contains("url")
					&& searchJsonResult.contains("imgUrl") && searchJsonResult.contains("type")) {
				JSONObject json = new JSONObject(searchJsonResult);
				value[0] = json.getString("title");
				value[1] = json.getString("content");
				value[2] = json.getString("url");
				value[3] = json.getString("imgUrl");
				value[4] = json.getString("type");
			} else {
				value = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			value = null;
		}
		return value;
	}

	/**
	 * 根据网址下载图片
	 */
	public static Bitmap getNetPic(String imgPath) {
		Bitmap bit = null;
		try {
			byte[] data = getImage(imgPath);
			int len = data.length;
			// A non-200 response leaves data null. Reading its length then throws, and the catch
			// returns null, as it does for network or decode errors.
			bit = BitmapFactory.decodeByteArray(data, 0, len);
		} catch (Exception e) {
			e.printStackTrace();
			bit = null;
		}
		return bit;
	}

	public static byte[] getImage(String picPath) throws Exception {
		URL url = new URL(picPath);
		HttpURLConnection httpURLconnection = (HttpURLConnection) url.openConnection();
		httpURLconnection.setRequestMethod("GET");
		// 设置读取超时为6秒
		httpURLconnection.setReadTimeout(6 * 1000);
		// b is first the 1024-byte read buffer. It is then replaced by the whole body, or by null
		// for any status other than 200.
		byte[] b = new byte[1024];
		try {
			if (httpURLconnection.getResponseCode() == 200) {
				InputStream in = httpURLconnection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					int len;
					while ((len = in.read(b)) != -1) {
						out.write(b, 0, len);
					}
				} finally {
					in.close();
				}
				b = out.toByteArray();
			} else {
				b = null;
			}
		} finally {
			// Runs even when reading throws; the exception still reaches the caller.
			httpURLconnection.disconnect();
		}
		return b;

	}
}
