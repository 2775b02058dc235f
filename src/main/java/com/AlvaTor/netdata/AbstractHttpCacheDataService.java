/*
 * Adds a file cache to the form POST of AbstractHttpService. Replies are kept as UTF-8 text at
 * httpcache/dirName/fileName under the app cache directory. They are written only by
 * getDataFromNetByHttpPost, when isCache is true and the reply is non-empty, and read back by
 * getDataFromCache. The public getDataByHttp overload logs the full request, then turns any
 * IOException, a non-200 status included, into null.
 */
package com.AlvaTor.netdata;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

import com.AlvaTor.exception.LogUtil;

/**
 * 带本地缓存的网络请求基类：请求成功的应答可按（目录，文件名）存到应用缓存目录，
 * 无网络时由 getDataFromCache 读回。
 */
public abstract class AbstractHttpCacheDataService extends AbstractHttpService {

	private static final String CACHE_ROOT = "httpcache";

	public AbstractHttpCacheDataService(Context context) {
		super(context);
	}

	/**
	 * POST 请求，返回应答文本；请求失败（无应答、HTTP 状态非 200）时返回 null。
	 */
	public String getDataByHttp(String url, ArrayList<NameValuePair> list) {
		LogUtil.d(this, getALLInterfaceUrl(url, list));
		try {
			// The cast selects the inherited List overload. Without it, this ArrayList overload
			// would be the most specific match and would call itself.
			return getDataByHttp(url, (List<NameValuePair>) list);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 请求的完整路径（地址加参数），用于调试输出
	 */
	protected abstract String getALLInterfaceUrl(String url, List<NameValuePair> list);

	/**
	 * POST 请求；isCache 为真且有应答时把应答存为缓存 dirName/fileName。
	 */
	protected String getDataFromNetByHttpPost(String url, List<NameValuePair> params, boolean isCache,
			String dirName, String fileName) throws IOException {
		// The declared type List picks the base-class overload, so failures reach the caller as
		// IOException rather than null.
		String data = getDataByHttp(url, params);
		if (isCache && data != null && data.length() > 0) {
			saveCache(dirName, fileName, data);
		}
		return data;
	}

	/**
	 * 读取缓存，没有时返回 null
	 */
	protected String getDataFromCache(String dirName, String fileName) {
		File file = cacheFile(dirName, fileName);
		if (!file.exists()) {
			return null;
		}
		try {
			return readAll(new FileInputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void saveCache(String dirName, String fileName, String data) {
		File file = cacheFile(dirName, fileName);
		// mkdirs creates missing folders on the first save. A failed write is printed and never
		// reaches the caller.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	private File cacheFile(String dirName, String fileName) {
		File root = new File(context.getCacheDir(), CACHE_ROOT);
		// String.valueOf turns a null name into a folder or file literally named "null".
		return new File(new File(root, String.valueOf(dirName)), String.valueOf(fileName));
	}
}
