/*
 * Logs throwables and forwards those not tied to network connectivity to the crash-reporting
 * library.
 */
package com.Dordara.util;

import com.tencent.bugly.crashreport.CrashReport;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.utils.LogUtil;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

public class ExceptionUtil {
	
	public static void reportException(Throwable e){
		// Every throwable is logged first, so network failures still show in the log even though
		// they are not uploaded.
		printException(e);
		//网络相关的异常
		if(e instanceof NetworkConnectionException||
					e instanceof SocketTimeoutException||
					e instanceof SocketException||
					e instanceof UnknownHostException||
					e instanceof UnknownServiceException){
			return;
		}
		CrashReport.postCatchedException(e);
	}
	
	public static void printException(Throwable e){
		LogUtil.e(e,e.getMessage());
	}
	
	public static void printException(String TAG,Throwable e){
		LogUtil.e(e,TAG);
	}
	
	/**
	 * 打印异常信息
	 * @param e：异常
	 */
	public static void printException(Throwable e , boolean debugOn) {
		// Logs only when debugOn is false. With true, nothing happens.
		if(!debugOn){
			LogUtil.e(e,e.getMessage());
		}
	}
}
