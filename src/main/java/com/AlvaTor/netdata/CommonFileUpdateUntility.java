/*
 * Keeps a local file in step with the server through a small XML config holding the file's name
 * and integer version. CheckNewCommonFileDataAsyncTask runs checkAndUpdate off the main thread,
 * which first reads the config. It then posts the name, version and session key, and parses the
 * reply with ReturnDataUtil. Only if the reply's obj JSON holds a higher fileVersion and a fileUrl
 * does it download the zip, extract it beside the config, and rewrite the config with the new
 * version. The callback then fires on the main thread. Any failure returns false and no callback
 * runs.
 */
package com.AlvaTor.netdata;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 随应用分发的普通文件（如用户数据库）的升级。文件旁边的配置文件（config.xml）记录文件名和版本：
 * <pre>
 * &lt;config&gt;&lt;fileName&gt;userInfo.db&lt;/fileName&gt;&lt;fileVersion&gt;1&lt;/fileVersion&gt;&lt;/config&gt;
 * </pre>
 * 检查升级时把文件名和版本发给用户服务（m=getCommonFileUpdate），服务器有新版本时返回
 * {"fileName","fileVersion","fileUrl"}；下载的 zip 解压到配置文件所在目录，再写入新版本号。
 */
public class CommonFileUpdateUntility extends AbstractHttpService {

	private static final String UPDATE_URL = "https://services.userapi.example/UserService/UserDataNewServlet?";

	/**
	 * 配置文件记录的内容
	 */
	public static class CommonFileVO {
		private String fileName;
		private int fileVersion;
		private String fileUrl;

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public int getFileVersion() {
			return fileVersion;
		}

		public void setFileVersion(int fileVersion) {
			this.fileVersion = fileVersion;
		}

		public String getFileUrl() {
			return fileUrl;
		}

		public void setFileUrl(String fileUrl) {
			this.fileUrl = fileUrl;
		}
	}

	/**
	 * 文件升级完成后的回调（在主线程）
	 */
	public interface CommonFileUpdatedCallBack {
		void onCommonFileUpdated();
	}

	private String sessionKey;
	private String configPath;
	private CommonFileUpdatedCallBack callBack;

	/**
	 * 只读取配置文件时使用
	 */
	public CommonFileUpdateUntility() {
		super(null);
	}

	public CommonFileUpdateUntility(Context context, String sessionKey, String configPath,
			CommonFileUpdatedCallBack callBack) {
		super(context);
		this.sessionKey = sessionKey;
		this.configPath = configPath;
		this.callBack = callBack;
	}

	/**
	 * 读取配置文件；文件不可读时版本为0
	 */
	public CommonFileVO getCommonFileVO(File configFile) {
		CommonFileVO vo = new CommonFileVO();
		try {
			// A parse or number error is printed, and the partly filled VO is still returned. A
			// missing fileVersion tag gives 0, and a missing fileName leaves the name null.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configFile);
			Element root = doc.getDocumentElement();
			vo.setFileName(childText(root, "fileName"));
			String version = childText(root, "fileVersion");
			vo.setFileVersion(version == null ? 0 : Integer.parseInt(version.trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}

	private static String childText(Element root, String name) {
		NodeList list = root.getElementsByTagName(name);
		// getElementsByTagName searches all descendants, so the first matching element anywhere
		// under the root is used. Its text is returned untrimmed.
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}

	private void saveCommonFileVO(File configFile, CommonFileVO vo) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(configFile), "UTF-8");
		try {
			writer.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<config>\n\t<fileName>" + vo.getFileName()
					+ "</fileName>\n\t<fileVersion>" + vo.getFileVersion() + "</fileVersion>\n</config>\n");
		} finally {
			writer.close();
		}
	}

	/**
	 * 在后台检查并下载新版本，有更新时回调
	 */
	public void CheckNewCommonFileDataAsyncTask() {
		new AsyncTask<String, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				return checkAndUpdate();
			}

			@Override
			protected void onPostExecute(Boolean updated) {
				if (updated != null && updated && callBack != null) {
					callBack.onCommonFileUpdated();
				}
			}
		}.execute();
	}

	private boolean checkAndUpdate() {
		File configFile = new File(configPath);
		CommonFileVO local = getCommonFileVO(configFile);
		try {
			// A null or empty session key or stored file name throws IllegalArgumentException,
			// which the catch below turns into false before any request is sent.
			checkNullParams(sessionKey, local.getFileName());
			List<NameValuePair> val = new ArrayList<NameValuePair>();
			val.add(new NameValuePair("m", "getCommonFileUpdate"));
			val.add(new NameValuePair("fileName", local.getFileName()));
			val.add(new NameValuePair("fileVersion", String.valueOf(local.getFileVersion())));
			val.add(new NameValuePair("sessionKey", sessionKey));
			// A non-200 reply throws IOException and ends the check with false.
			String data = getDataByHttp(UPDATE_URL, val);
			BaseObjectVO result = ReturnDataUtil.getBaseObjectResult(data);
			if (result == null || !result.isResultObj() || result.getObj() == null) {
				return false;
			}
			JSONObject json = new JSONObject(result.getObj());
			// optInt falls back to 0 and optString to null when a key is absent, so such a reply
			// is treated as having no update.
			int version = json.optInt("fileVersion", 0);
			String fileUrl = json.optString("fileUrl", null);
			// Only a strictly higher version triggers a download. For example, with local version
			// 3, server version 3 returns false and server version 4 proceeds.
			if (version <= local.getFileVersion() || fileUrl == null) {
				return false;
			}
			// Extraction comes before the config rewrite, so a failed download keeps the old
			// version number and the next check tries again.
			unzipFromUrl(fileUrl, configFile.getParentFile());
			local.setFileVersion(version);
			saveCommonFileVO(configFile, local);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void unzipFromUrl(String fileUrl, File dir) throws IOException {
		// getInputStream throws IOException for a 4xx or 5xx reply, which ends the update with
		// false.
		HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		InputStream in = conn.getInputStream();
		try {
			ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in));
			ZipEntry entry;
			byte[] buf = new byte[4096];
			// Canonical paths resolve ".." segments and links. An entry whose resolved path is
			// neither dir nor inside it aborts with IOException, and files already extracted stay
			// in place. For example, "../x.db" resolves to dir's parent and is refused.
			String dirPath = dir.getCanonicalPath();
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(dir, entry.getName());
				String targetPath = target.getCanonicalPath();
				if (!targetPath.equals(dirPath) && !targetPath.startsWith(dirPath + File.separator)) {
					throw new IOException("Invalid zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int n;
					// zip.read returns -1 at the end of the current entry, so each loop copies
					// exactly one file. Existing files are overwritten.
					while ((n = zip.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
