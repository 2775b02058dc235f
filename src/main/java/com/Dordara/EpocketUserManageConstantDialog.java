/*
 * Builds login prompts. unLoginNewDialog inflates a custom layout into a Dialog, fills in the text
 * and header image, and sizes the window before showing it. Its login button opens the login
 * screen only when the network is reachable. unLoginNewDialogByBook records the same analytics
 * event and hands off to BookLoginDialog instead.
 */
package com.Dordara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.R;
import com.AlvaTor.CheckInternet;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.features.book.dialog.BookLoginDialog;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.Analyzer;

public class EpocketUserManageConstantDialog {
	
	public static void unLoginNewDialog(final Context context,
			String contentString) {
		// Convenience overload that uses the default login header image.
		unLoginNewDialog(context, contentString,
				R.drawable.float_general_login);
	}
	
	public static void unLoginNewDialog(final Context context,
			String contentString, int headImageId) {
		// Logs a page view each time the prompt is built, before any view work.
		Analyzer.trackPageViewForLoginBox();
		// 首先得到整个View
		View view = LayoutInflater.from(context).inflate(
				R.layout.loginalert_layout, null);
		// 创建登录提示dialog
		final Dialog loginDialog = new Dialog(context, R.style.share_dialog);
		TextView content = (TextView) view
				.findViewById(R.id.loginalert_layout_content);// 布局
		content.setText(contentString);
		ImageView headImage = (ImageView) view.findViewById(R.id.head_image);
		headImage.setImageResource(headImageId);
		ImageView close = (ImageView) view
				.findViewById(R.id.loginalert_layout_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginDialog != null) {
					loginDialog.dismiss();
					loginDialog.cancel();
				}
			}
		});
		Button login = (Button) view
				.findViewById(R.id.loginalert_layout_login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginDialog != null) {
					loginDialog.dismiss();
					loginDialog.cancel();
				}
				// The dialog is dismissed before the network check, so it closes even when only
				// the no-network toast follows. The cast means context must be an Activity for the
				// login path.
				if (!CheckInternet.getInstance(context).checkInternet()) {
					Toast.makeText(context, R.string.no_net_info,
							Toast.LENGTH_SHORT).show();
				} else {
					UserRepository.getInstance().goToLoginActivity((Activity) context);
				}
			}
		});
		loginDialog.setContentView(view);
		Window dialogWindow = loginDialog.getWindow();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes(); // 获取对话框当前的参数值
		// Leaves a fixed 150-pixel margin: a 1080-pixel-wide screen gives a 930-pixel dialog.
		// dimAmount 0.5 half-darkens what lies behind.
		p.width = d.widthPixels - 150; // 宽度为屏幕宽度减去150像素
		p.dimAmount = 0.5f;
		// Changes to the LayoutParams take effect only once they are written back here, before
		// show().
		dialogWindow.setAttributes(p);

		loginDialog.show(); // 显示对话框
	}

	/**
	 * 未登陆 直接跳转到登陆界面
	 * @param context
	 */
	public static void unLoginNewDialogByBook(Context context) {
		Analyzer.trackPageViewForLoginBox();
		// context must be the epocket BaseActivity, or the cast throws.
		BookLoginDialog.show((BaseActivity) context);
	}
}
