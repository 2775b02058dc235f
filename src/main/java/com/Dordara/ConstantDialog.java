/*
 * Provides two static helpers that create and show a BaseDialog. One warns that mobile-network
 * downloading is off and lets the user switch it on. The other shows a plain title and message.
 */
package com.Dordara;

import android.content.Context;
import android.view.View;

import com.Drarorel.R;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.Dordara.SharePrefer.AppUseStateShareService;

/**
 * 类名 ConstantDialog
 * 描述: 封装对话框
 */
public class ConstantDialog {
	
	
	
	/**
	 * 初始化防止网络下载Dialog
	 * 方法名：showNetLimitDialog
	 * @param context
	 */
	public static void showNetLimitDialog(final Context context){
		final BaseDialog dialog = new BaseDialog(context);
		// The dialog is shown first and only then given its buttons, text and title. Both helpers
		// keep this order.
		dialog.show();
		dialog.setBtnName(null, "取消", "现在开启");
		dialog.setContent("为保护你的流量，需要开启『2G/3G 网络下载开关』才能继续下载。");
		dialog.setTitle(R.drawable.common_dialog_warming_logo, "网络使用提醒");
		dialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
			
			@Override
			public void onButtonClick(View v) {
				// Only the right button has a listener. It turns the 2G/3G download switch on in
				// AppUseStateShareService. This handler does not restart the blocked download.
				AppUseStateShareService.getInstance(context).Open3GNetLimitState(true);
			}
		});
	}
	
	/**
	 * 提示信息Dialog
	 * 方法名：showInfoDialog
	 * @param context
	 * @param title
	 * @param Content
	 */
	public static void showInfoDialog(Context context,String title, String Content){
		BaseDialog dialog = new BaseDialog(context, 1);
		dialog.show();
		dialog.setTitle(R.drawable.common_dialog_login_logo, title);
		dialog.setContent(Content);
	}
}
