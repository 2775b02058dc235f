/*
 * Posts user feedback as a form carrying m=FeedBack, the session key, the content and the app
 * type, and returns the raw reply text.
 */
package com.AlvaTor.netdata;

import android.content.Context;

import org.apache.commons.httpclient.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 各应用共用的服务请求（意见反馈等）
 */
public class CommonProHttpRequestService extends AbstractHttpService {

	private static final String FEEDBACK_URL = "https://services.userapi.example/UserService/UserDataNewServlet?";

	public CommonProHttpRequestService(Context context) {
		super(context);
	}

	/**
	 * 提交意见反馈；appType 区分来源应用（如 "literature"）。返回服务器应答，失败时为null
	 */
	public String FeedBackInfoToServcice(String sessionKey, String content, String appType) {
		try {
			// An empty session key or content throws before any request. That error, a non-200
			// status and any other Throwable are all printed and returned as null. appType is not
			// checked, so a null one is sent as an empty value.
			checkNullParams(sessionKey, content);
			List<NameValuePair> val = new ArrayList<NameValuePair>();
			val.add(new NameValuePair("m", "FeedBack"));
			val.add(new NameValuePair("sessionKey", sessionKey));
			val.add(new NameValuePair("content", content));
			val.add(new NameValuePair("appType", appType));
			return getDataByHttp(FEEDBACK_URL, val);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}
}
