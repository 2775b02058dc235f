/*
 * Sends name/value pairs as a URL-encoded UTF-8 form body in a POST and returns the reply body
 * decoded as UTF-8. The context is only stored for subclasses. checkNullParams lets subclasses
 * reject empty arguments before any request is made.
 */
package com.AlvaTor.netdata;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 网络请求基类：把参数表按表单（UTF-8）POST 到地址，返回应答文本。
 */
public abstract class AbstractHttpService {

	/** 连接与读取超时（毫秒） */
	protected static final int TIME_OUT = 20000;

	protected Context context;

	public AbstractHttpService(Context context) {
		this.context = context;
	}

	/**
	 * 参数检查：任何一个参数为空（null 或空串）即抛出 IllegalArgumentException，调用者不再发请求。
	 */
	protected void checkNullParams(String... params) {
		// Each empty entry is reported by its index. For example, checkNullParams(key, "") fails
		// with "param 1 is empty".
		if (params == null) {
			throw new IllegalArgumentException("params is null");
		}
		for (int i = 0; i < params.length; i++) {
			if (TextUtils.isEmpty(params[i])) {
				throw new IllegalArgumentException("param " + i + " is empty");
			}
		}
	}

	/**
	 * POST 请求，返回应答文本；HTTP 状态非 200 时抛出 IOException。
	 */
	protected String getDataByHttp(String url, List<NameValuePair> params) throws IOException {
		String body = encodeParams(params);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			// setDoOutput must come before getOutputStream. The whole body is written and the
			// stream closed before getResponseCode reads the status, each step bounded by
			// TIME_OUT.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			return readAll(conn.getInputStream());
		} finally {
			// Runs on success and on every exception, after readAll has already closed the input
			// stream.
			conn.disconnect();
		}
	}

	protected static String encodeParams(List<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				// Pairs are joined with '&', and a null value still emits "name=". For example,
				// [(m, Feed Back), (k, null)] encodes to "m=Feed+Back&k=". A null list gives an
				// empty body.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	protected static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			// All bytes are collected before decoding, so a multi-byte UTF-8 character split
			// across two 4096-byte reads still decodes correctly. The stream is closed in every
			// case.
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
