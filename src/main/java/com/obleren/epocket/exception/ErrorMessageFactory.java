/*
 * Turns any Throwable into a message string for the user. The if/else chain is tested top to
 * bottom and the first matching type wins. Some messages come from app string resources, some are
 * fixed Chinese text, and some are the exception's own message. ErrorBundle is the last fallback
 * before the default text.
 */
package com.obleren.epocket.exception;

import android.database.sqlite.SQLiteFullException;

import com.Drarorel.R;
import com.liulishuo.filedownloader.exception.AppDownloadFailedException;
import com.liulishuo.filedownloader.exception.FileDownloadGiveUpRetryException;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.features.book.buy.AlipayException;
import com.obleren.epocket.utils.AppUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

/**
 * 通过Throwable获取提示信息
 */
public class ErrorMessageFactory {

	/**
	 * Private so the class is only used through its static method.
	 */
	private ErrorMessageFactory() {

	}

	public static String create(Throwable e) {
		// A null throwable yields an empty string, not the unknown-error text.
		if (e == null)
		  return "";
		
		// Default kept when no branch matches, e.g. a plain NullPointerException.
		String errorMgs = "未知错误！";

		// These socket and host exceptions are IOExceptions, so they must be tested before the
		// general IOException branch below, or they would get the file text.
		if (e instanceof SocketTimeoutException
				|| e instanceof SocketException
				|| e instanceof UnknownHostException
				|| e instanceof UnknownServiceException) {
		  errorMgs = EPocketApplicationDelegate.getInstance().getString(R.string.error_tip_no_network);
		}
		else if (e instanceof NetworkConnectionException) {
	      errorMgs = EPocketApplicationDelegate.getInstance().getString(R.string.error_tip_no_network);
		} 
		else if (e instanceof RequestIllegalException) {
		  // Passes the exception's own message straight through; it is null if the exception was
		  // built without one.
		  errorMgs = e.getMessage();
		}
		else if (e instanceof AlipayException) {
          errorMgs = e.getMessage();
        }
		else if (e instanceof AppDownloadFailedException) {
          errorMgs = e.getMessage();
        }
		else if (e instanceof FileDownloadGiveUpRetryException || e instanceof FileDownloadHttpException) {
          errorMgs = "下载文件失败！";
        }
		else if (e instanceof FileDownloadOutOfSpaceException || e instanceof NoFreeSpaceException
			|| e instanceof SQLiteFullException) {
          errorMgs = EPocketApplicationDelegate.getInstance().getString(R.string.download_refer_noenoughstorge);
        }
		else if (e instanceof UnZipFailedException) {
		  errorMgs = "解压失败，请重新下载！";
		}
		else if (e instanceof IOException) {
		  // A generic IOException is blamed on missing external storage when it is unavailable,
		  // and otherwise on a damaged file.
		  if (!AppUtils.externalMemoryAvailable())
		    errorMgs = EPocketApplicationDelegate.getInstance().getString(R.string.no_sdcard);
		  else
		    errorMgs = "文件已损坏，请重新下载！";
		}
		else if (e instanceof ErrorBundle) {
          ErrorBundle exN = (ErrorBundle) e;
          errorMgs = exN.getErrorMessage();
        }

		return errorMgs;
	}
}
