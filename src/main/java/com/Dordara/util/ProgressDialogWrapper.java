package com.Dordara.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.Drarorel.R;

/**
 * progress dialog的包装类，同一时间只显示一个progress dialog
 */
public class ProgressDialogWrapper {
	
	/**
	 * One shared dialog for the whole app. It keeps a reference to the context it was shown with
	 * until dismissLoading clears it.
	 */
	private static ProgressDialog progressDialog;
	
	/**
	 * 显示 ProgressDialog
	 * 
	 * @param cxt 上下文
	 * @param title 标题
	 * @param msg 内容
	 * @return 弹出框
	 */
	public static ProgressDialog showDialog(Context cxt, String title, String msg) {
		// While a dialog is showing, it is returned as is, and the new title and message are
		// ignored.
		if (progressDialog != null && progressDialog.isShowing()) {
		} else {
			// Created as indeterminate and non-cancelable, then changed so the back key can close
			// it but a touch outside cannot.
			progressDialog = ProgressDialog.show(cxt, title, msg, true,false);
			progressDialog.setCancelable(true);// 设置点击或按返回键是否可以关闭Dialog
			progressDialog.setCanceledOnTouchOutside(false);// disable click event in area outside dialog.
		}

		return progressDialog;
	}
	
	/**
	 * 封装的showDialog,只需要传入上下文
	 * 
	 * @param context 上下文
	 * @return 弹出框
	 */
	public static ProgressDialog showLoading(Context context) {
		String title = context.getResources().getString(
				R.string.tipinfo_progress_segment_loading_title);
		String msg = context.getResources().getString(
				R.string.tipinfo_progress_segment_loading_msg);
		if (progressDialog != null && progressDialog.isShowing()) {
		} else {
			progressDialog = ProgressDialog.show(context, title, msg, true,
					false);
			progressDialog.setCancelable(true);// 设置点击或按返回键是否可以关闭Dialog
			progressDialog.setCanceledOnTouchOutside(false);// disable click event in area outside dialog.
		}

		return progressDialog;
	}
	
	/**
	 * 显示加载框
	 * 
	 * @param context 上下文
	 * @param msg 消息
	 * @return 弹出框
	 */
	public static ProgressDialog showLoading(Context context, String msg) {
		String title = context.getResources().getString(
				R.string.tipinfo_progress_segment_loading_title);
		if (progressDialog != null && progressDialog.isShowing()) {
		} else {
			progressDialog = ProgressDialog.show(context, title, msg, true,
					false);
			progressDialog.setCancelable(true);// 设置点击或按返回键是否可以关闭Dialog
			progressDialog.setCanceledOnTouchOutside(false);// disable click event in area outside dialog.
		}

		return progressDialog;
	}
	
	/**
	 * 消除加载框
	 */
	public static void dismissLoading() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The reference is cleared even if the dialog was already hidden, so the next show
			// creates a fresh dialog.
			progressDialog = null;
		}
	}
}
