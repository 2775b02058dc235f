/*
 * Carries out native actions that a URLBrowerActivity page asks for, chosen by msg.what from the
 * OperationNativeInteractionType codes. The activity is held through a weak reference, so messages
 * that arrive after it has been collected do nothing. The copy and share actions take their
 * payload from msg.obj. A code with no case here, such as SET_NAV_TITLE, is ignored.
 */
package com.Dordara.Banner.nativeinteraction;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.Browser.URLBrowerActivity;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;
import com.Dordara.duiba.EpocketMarketActivity;
import com.Dordara.share.SocialShareUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OperationNativeInteractionHandler extends Handler {
	WeakReference<URLBrowerActivity> mActivity;;

	public OperationNativeInteractionHandler(URLBrowerActivity activity) {
		mActivity = new WeakReference<URLBrowerActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (mActivity.get() != null) {
			URLBrowerActivity activity = mActivity.get();
			switch (msg.what) {
			case OperationNativeInteractionType.UPGRADE:
				// With no network it shows the network dialog and returns; with a network it only
				// records a statistics event.
				if (!CheckInternet.getInstance(activity).checkInternet()) {
					CheckInternet.netDialog(activity);
					return;
				} else {
					EpStatisticsUtility.onEvent(activity, "用户中心界面", "检查更新");
				}
				break;
			case OperationNativeInteractionType.LOGIN:
				EpocketUserManageConstantDialog.unLoginNewDialog(activity, "注册或登录账户，即可使用该功能。");
				break;
			case OperationNativeInteractionType.GO_CREDIT_MARKET:
				EpocketMarketActivity.go(activity);
				break;
			case OperationNativeInteractionType.CLOSE:
				activity.finish();
				break;
			case OperationNativeInteractionType.FEEDBACK:
				IntentUtil.goFeedBackAct(activity, "", true);
				TransitionUtility.RightPushInTrans(activity);
				break;
			case OperationNativeInteractionType.COPY_TEXT_TO_CLIPBOARD:
				android.content.ClipboardManager myClipboard;
				myClipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// msg.obj must not be null; its toString value goes to the clipboard as plain text
				// with the label "text".
				String Url = msg.obj.toString();
				ClipData myClip = ClipData.newPlainText("text", Url);
				myClipboard.setPrimaryClip(myClip);

				Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
				break;
			case OperationNativeInteractionType.SHARE:
				try {
					// msg.obj must be a JSON object string; optString gives the title "医学文献" when
					// it is absent, and an empty string for a missing content, url or picUrl.
					JSONObject shareObj = new JSONObject(msg.obj.toString());
					String shareTitle = shareObj.optString("title", "医学文献");
					String shareContent = shareObj.optString("content", "");
					String shareUrl = shareObj.optString("url");
					String shareImageUrl = shareObj.optString("picUrl");
					SocialShareUtil socialShareUtil = new SocialShareUtil(activity);
					socialShareUtil.shareApp(shareTitle, shareContent, shareUrl, shareImageUrl);
					break;
				} catch (Exception e) {
					e.printStackTrace();
					SocialShareUtil mSocialShareUtil = new SocialShareUtil(activity);
					mSocialShareUtil.shareAppToFriend();
					return;
				}
			}
		}
	}
}
