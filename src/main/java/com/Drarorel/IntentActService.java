/*
 * Static helpers that open screens. They either build an Intent directly or pass to shared helpers
 * with the current user's id or session key read from local user storage. The image browser and
 * feedback screens get their data as extras; the URL browsers get the user id as a string or the
 * session key; the system browser gets the user id appended to the URL.
 */
package com.Drarorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.Drarorel.ImageBrowser.ImageBrowseActivity;
import com.Drarorel.ImageBrowser.ImageBrowserVO;
import com.Drarorel.more.FeedBackActivity;
import com.AlvaTor.IntentToCommonActUtil;
import com.AlvaTor.LoadSysSoft;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Description: 界面跳转的工具类<br>
 */
public class IntentActService {

	public static void IntentToImageBrowserAct(Activity curActivity,
			List<ImageBrowserVO> wallPaperList, int SrcIndex) {
		Intent intent = new Intent();
		intent.setClass(curActivity, ImageBrowseActivity.class);
		// The cast requires the list to be a Serializable implementation such as ArrayList; other
		// List types throw ClassCastException here.
		intent.putExtra("wallPaperList", (Serializable) wallPaperList);
		// Index of the image to show first in the list passed above.
		intent.putExtra("pageIndex", SrcIndex);
		curActivity.startActivity(intent);
	}

	public static void IntentToURLBrowerAct(Activity curActivity, String title,
			String url, int intentSource) {
		// The user id is read from local storage at call time and passed on as a string, e.g. 42
		// becomes "42".
		int userId = UserInfoShareprefrence.getInstance(curActivity)
				.getUserId();
		IntentToCommonActUtil.IntentToURLBrowerAct(curActivity, title, url,
				userId + "", intentSource);
	}
	
	/**
	 * Same as the overload above, with an extra title colour type passed through unchanged.
	 */
	public static void IntentToURLBrowerAct(Activity curActivity, int title_color_type, String title,
			String url, int intentSource) {
		int userId = UserInfoShareprefrence.getInstance(curActivity)
				.getUserId();
		IntentToCommonActUtil.IntentToURLBrowerAct(curActivity,title_color_type ,title, url,
				userId + "", intentSource);
	}	
	
	public static void IntentToURLBrowerByTitleAct(Activity curActivity, String title,
			String url) {
		// Passes the stored session key rather than the user id.
		String sessionKey = UserInfoShareprefrence.getInstance(curActivity)
				.getLocalSessionKey();
		IntentToCommonActUtil.IntentToURLBrowerByTitleAct(curActivity, title, url,
				sessionKey);
	}

	public static void IntentToSysBrower(Context mcontext, String url) {
		int userId = UserInfoShareprefrence.getInstance(mcontext).getUserId();
		url = url + "#userId=" + userId;
		new LoadSysSoft().OpenBrowser(mcontext, url);
	}
	
	/**
	 * The context must be able to start an activity; the feedback text travels as the
	 * "feedBackInfo" extra.
	 */
	public static void IntentToFeedBackAct(Context curActivity, String feedBackInfo) {
		Intent intent = new Intent(curActivity,
				FeedBackActivity.class);
		intent.putExtra("feedBackInfo", feedBackInfo);
		curActivity.startActivity(intent);
	}

}
