package com.AlvaTor.exception;

import android.content.Context;
import android.os.Build;

import com.AlvaTor.Util.IOUtil.FileHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常的处理：把崩溃信息写成报告文件（应用私有目录 crash/ 下），再交给系统默认的处理。
 * sendPreviousReportsToServer 把以前的报告交给崩溃统计（Bugly）并删除。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler instance = new CrashHandler();

	private Context context;
	private String sessionKey;
	private String appName;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context, String sessionKey, String appName) {
		this.context = context.getApplicationContext();
		this.sessionKey = sessionKey;
		this.appName = appName;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private File getReportDir() {
		File dir = new File(context.getFilesDir(), "crash");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			pw.println("app=" + appName);
			pw.println("sessionKey=" + sessionKey);
			pw.println("device=" + Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
			ex.printStackTrace(pw);
			pw.flush();
			String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".log";
			FileWriter writer = new FileWriter(new File(getReportDir(), name));
			writer.write(sw.toString());
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 把以前保存的崩溃报告交给崩溃统计后删除
	 */
	public void sendPreviousReportsToServer() {
		File[] reports = getReportDir().listFiles();
		if (reports == null) {
			return;
		}
		for (File report : reports) {
			String content;
			try {
				content = FileHelper.getInstance().read(report);
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}
			com.tencent.bugly.crashreport.CrashReport.postCatchedException(
					new Throwable("previous crash report " + report.getName() + "\n" + content));
			report.delete();
		}
	}
}
