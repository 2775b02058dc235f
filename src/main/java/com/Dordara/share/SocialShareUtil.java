/*
 * Shows share boards and sends shares through the ShareAction share SDK, then records successful
 * share clicks with Analyzer. Every public entry point first checks that the activity and its
 * window still exist, and quietly does nothing if either is missing. It then builds a title, text,
 * link and image. With no target platform it opens a board limited to SHARE_MEDIA_LIST and hands a
 * DefaultShareListener the share data. That listener adds a share_ticket query parameter to the
 * link and shares to the platform the user taps. With a platform given, the share is sent at once.
 * Results are shown as toasts by ShareListener unless the caller passes its own UMShareListener.
 */
package com.Dordara.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.Drarorel.R;
import com.Dordara.util.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.obleren.epocket.base.model.ShareUrlListBean;
import com.obleren.epocket.features.book.buy.purchase.BookPaidShare;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 友盟社会化分享
 */
public class SocialShareUtil {

	/**
	 * Host activity, read by getIcon, getIconImage and the ShareListener toasts; a null value
	 * makes every public share method return without doing anything.
	 */
	Activity activity;
	/**
	 * The five platforms shown on every share board; getChannel has a tracking label for each of
	 * them, and any other platform gets an empty label.
	 */
	private static final SHARE_MEDIA[] SHARE_MEDIA_LIST = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.SMS};

	public SocialShareUtil(Activity activity) {
		this.activity = activity;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void shareUrl(String title, String url, String source, String sid) {
		// Showing a board on an activity that is gone or has no window cannot work, so the call is
		// dropped silently.
		if (activity == null || activity.getWindow() == null) {
			return;
		}
		UMImage imageurl = new UMImage(activity, getIcon());
		// A fresh bean holding only the item id and type, so tracking records no item title for
		// this share.
		ShareUrlListBean.ShareBean shareBean = new ShareUrlListBean.ShareBean();
		shareBean.setItemId(sid);
		shareBean.setItemType(source);
		// The same title string is passed as both the share title and the text.
		new ShareAction(activity).setDisplayList(SHARE_MEDIA_LIST).setShareboardclickCallback(new DefaultShareListener(activity, title, title, url, imageurl, new ShareListener(), shareBean)).open();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void shareApp(String title, String content, String url, String imgUrl) {
		if (activity == null || activity.getWindow() == null) {
			return;
		}
		UMImage image = getIconImage(imgUrl);
		ShareUrlListBean.ShareBean shareBean = new ShareUrlListBean.ShareBean();
		// No item id is set, so tracking for this share reports a null item_nid.
		shareBean.setItemType("web_view");
		new ShareAction(activity).setDisplayList(SHARE_MEDIA_LIST).setShareboardclickCallback(new DefaultShareListener(activity, title, content, url, image, new ShareListener(), shareBean)).open();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void shareApp(String title, String content, String url, String imgUrl, UMShareListener umShareListener) {
		if (activity == null || activity.getWindow() == null) {
			return;
		}
		UMImage image = getIconImage(imgUrl);
		// A null share bean turns off tracking; if umShareListener is null,
		// DefaultShareListener.onclick falls back to a ShareListener.
		new ShareAction(activity).setDisplayList(SHARE_MEDIA_LIST).setShareboardclickCallback(new DefaultShareListener(activity, title, content, url, image, umShareListener, null)).open();
	}

	private UMImage getIconImage(String imageUrl) {
		UMImage image;
		// With an empty or null image URL the bundled logo bitmap is used; otherwise the SDK loads
		// the image from the URL.
		if (TextUtils.isEmpty(imageUrl)) {
			image = new UMImage(activity, getIcon());
		} else {
			image = new UMImage(activity, imageUrl);
		}
		return image;
	}

	//弹出分享面板
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void shareContent(final int type, final int id, String title) {
		// A null platform makes the overload open the share board instead of sharing directly.
		this.shareContent(type,id,title,null);
	}

	/**
	 * 分享到指定平台
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void shareContent(final int type, final int id, String title,SHARE_MEDIA platform) {
		if (activity == null || activity.getWindow() == null) {
			return;
		}

		String url = "";
		// The bean supplies the base URL for each content type and also carries the item fields
		// that trackShare reads later.
		ShareUrlListBean.ShareBean shareBean = EPocketConfigRepository.getInstance().getShareBean();
		shareBean.setItemId(String.valueOf(id));
		shareBean.setItemTitle(title);
		// The type code picks the base URL and the tracking item type, and the id is appended; for
		// example type 9 with id 42 gives getBookUrl() + "42". Any other code leaves url empty and
		// the item type untouched.
		switch (type) {
			case 3:
				url = shareBean.getInspectionUrl() + id;
				shareBean.setItemType("检验");
				break;
			case 4:
				url = shareBean.getLiteratureUrl() + id;
				shareBean.setItemType("文献");
				break;
			case 6:
				url = shareBean.getGuideUrl() + id;
				shareBean.setItemType("指南");
				break;
			case 7:
				url = shareBean.getMeasureToolUrl() + id;
				shareBean.setItemType("计量工具");
				break;
			case 9:
				url = shareBean.getBookUrl() + id;
				shareBean.setItemType("图书");
				break;
			case 10:
				url = shareBean.getMedicalRecordUrl() + id;
				shareBean.setItemType("病例");
				break;
			case 15:
				url = shareBean.getJournalUrl() + id;
				shareBean.setItemType("期刊");
				break;
			default:
				break;
		}

		String content = "医学文献 - 手机中的医学资料库。";
		// A null title is replaced by the fixed default text; an empty title is kept as it is.
		String shareTitle = title == null ? "手机中的医学资料库，可以查药典，看指南和图书，还有许多检验手册和计量工具" : title;
		UMImage imageurl = new UMImage(activity, getIcon());
		if (platform == null) {
			// Only this board path goes through DefaultShareListener, which adds share_ticket to
			// the URL; the direct path below shares the URL unchanged.
			new ShareAction(activity).setDisplayList(SHARE_MEDIA_LIST).setShareboardclickCallback(new DefaultShareListener(activity, shareTitle, content, url, imageurl, new ShareListener(), shareBean)).open();
		} else {
			//指定平台分享
			new ShareAction(activity).setPlatform(platform)
					.withTitle(shareTitle)
					.withText(content)
					.withTargetUrl(url)
					.withMedia(imageurl)
					.setCallback(new ShareListener()).share();
			// The direct path is tracked as soon as share() is called, without waiting for the
			// result callback.
			trackShare(platform,shareBean);
		}
	}

	/**
	 * 付费图书分享
	 *
	 * @param shareData 付费图书分享对象
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void shareContentForBookPaid(BookPaidShare shareData, SHARE_MEDIA platform,String shareTarget) {
		if (activity == null || activity.getWindow() == null) {
			return;
		}

		String url = "";
		// Unlike shareContent, the item fields of this bean are not set here, so tracking reports
		// whatever values the bean already holds.
		ShareUrlListBean.ShareBean shareBean = EPocketConfigRepository.getInstance().getShareBean();
		// shareTarget is appended directly to the book URL with no separator added.
		url = shareData.getUrl() + shareTarget;
		String content = shareData.getContent();
		String title = shareData.getTitle();

		UMImage imageurl = getIconImage(shareData.getImgUrl());
		if (platform == null) {
			new ShareAction(activity).setDisplayList(SHARE_MEDIA_LIST).setShareboardclickCallback(new DefaultShareListener(activity, title, content, url, imageurl, new ShareListener(), shareBean)).open();
		} else {
			//指定平台分享
			new ShareAction(activity).setPlatform(platform)
					.withTitle(title)
					.withText(content)
					.withTargetUrl(url)
					.withMedia(imageurl)
					.setCallback(new ShareListener()).share();
			trackShare(platform,shareBean);
		}
	}

	//弹出分享面板
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void shareDrugContent(final String type, final int id, String title) {
		this.shareDrugContent(type,id,title,null);
	}


	/**
	 * 分享给指定平台
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void shareDrugContent(final String type, final int id, String title ,SHARE_MEDIA platform) {
		if (activity == null || activity.getWindow() == null) {
			return;
		}

		String url = "";
		ShareUrlListBean.ShareBean shareBean = EPocketConfigRepository.getInstance().getShareBean();
		shareBean.setItemId(String.valueOf(id));
		shareBean.setItemTitle(title);
		// Types 1 and 2 share the same drug URL and differ only in the tracked item type; any
		// other string matches no case and leaves url empty.
		switch (type) {
			case "1":
				url = shareBean.getDrugUrl() + id;
				shareBean.setItemType("西药药典");
				break;
			case "2":
				url = shareBean.getDrugUrl() + id;
				shareBean.setItemType("中成药药典");
				break;
			case "3":
				url = shareBean.getPrescriptionUrl() + id;
				shareBean.setItemType("方剂药典");
				break;
			case "4":
				url = shareBean.getChineseDrugUrl() + id;
				shareBean.setItemType("中药药典");
				break;

		}

		// The link is also appended to the text body, so it shows up on platforms that display
		// only the text.
		String content = "医学文献 - 手机中的医学资料库。" + url;
		String shareTitle = title == null ? "手机中的医学资料库，可以查药典，看指南和图书，还有许多检验手册和计量工具" : title;
		UMImage imageurl = new UMImage(activity, getIcon());
		if (platform == null) {
			new ShareAction(activity).setDisplayList(SHARE_MEDIA_LIST).setShareboardclickCallback(new DefaultShareListener(activity, shareTitle, content, url, imageurl, new ShareListener(), shareBean)).open();
		} else {
			//指定平台分享
			new ShareAction(activity).setPlatform(platform)
					.withTitle(shareTitle)
					.withText(content)
					.withTargetUrl(url)
					.withMedia(imageurl)
					.setCallback(new ShareListener()).share();
			trackShare(platform,shareBean);
		}
	}


	/**
	 * 分享应用给好友
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void shareAppToFriend() {
		if (activity == null || activity.getWindow() == null) {
			return;
		}
		String title = "医学文献 - 手机中的医学资料库";
		String content ="3000+ 本指南，20000+ 药物说明书，700+ 本图书，还有许多检验手册和计量工具。下载地址：http://www.app-download.example/products/mobileDownload.html" ;
		String url = "http://www.app-download.example/products/mobileDownload.html";
		UMImage imageurl = new UMImage(activity, getIcon());
		// A null share bean means shares of the app link are never tracked.
		new ShareAction(activity).setDisplayList(SHARE_MEDIA_LIST).setShareboardclickCallback(new DefaultShareListener(activity, title, content, url, imageurl, new ShareListener(), null)).open();
	}

	private Bitmap getIcon() {
		// The cast needs logo_share to resolve to a bitmap drawable; any other drawable type
		// throws ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.logo_share);
		return bd.getBitmap();
	}

	/**
	 * 统计分享事件
	 *
	 * @param bean share bean
	 */
	private void trackShare(SHARE_MEDIA platForm,ShareUrlListBean.ShareBean bean) {
		// Shares without a bean are not reported.
		if (bean != null) {
			String itemType = bean.getItemType();
			String itemId = bean.getItemId();
			String itemTitle = bean.getItemTitle();
			String channel = getChannel(platForm);
			// item_title is left out of the event when the title is null or empty, for example in
			// shares started by shareUrl.
			if (TextUtils.isEmpty(itemTitle)) {
				Analyzer.trackShare("item_type", itemType, "item_nid", itemId, "channel", channel);
			} else {
				Analyzer.trackShare("item_type", itemType, "item_nid", itemId, "item_title", itemTitle, "channel", channel);
			}
		}
	}

	/**
	 * Holds one share's data until the user picks a platform on the board, then sends the share
	 * there.
	 */
	private class DefaultShareListener implements ShareBoardlistener {

		private Activity mActivity;
		private String mTitle;
		private UMImage mImage;
		private String mContent;
		private String mUrl;
		private UMShareListener mShareListener;
		private ShareUrlListBean.ShareBean mShareBean;

		public DefaultShareListener(Activity activity, String title, String content, String url, UMImage imageurl, UMShareListener shareListener, ShareUrlListBean.ShareBean shareBean) {
			mActivity = activity;
			mTitle = title;
			// The tracking parameters are added once, when the listener is built, not on each
			// click.
			mUrl = addCommonParams(url);
			mImage = imageurl;
			mContent = content;
			mShareListener = shareListener;
			mShareBean = shareBean;
		}

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
			// A caller may pass a null listener, for example through the five-argument shareApp;
			// the default toast listener is used instead.
			if (mShareListener == null) {
				mShareListener = new ShareListener();
			}
			new ShareAction(mActivity).setPlatform(platform)
					.withTitle(mTitle)
					.withText(mContent)
					.withTargetUrl(mUrl)
					.withMedia(mImage)
					.setCallback(mShareListener).share();
			if (mShareBean != null) {
				SocialShareUtil.this.trackShare(platform,mShareBean);
			}
		}
	}

	/**
	 * 为分享加入code等参数
	 *
	 * @param url shared content url
	 * @return new shared content url
	 */
	private String addCommonParams(String url) {
		// Null or empty URLs are returned as they are, so a content type with no base URL is
		// shared without a link.
		if (!TextUtils.isEmpty(url)) {
			EPocketUserStorage userStorage = EPocketUserStorage.getInstance();
			String inviteCode = userStorage.getStringValue("inviteCode_key","");
			StringBuilder builder = new StringBuilder();
			// Builds for example "code=AB12&version=2.1&os=a". The invite code is empty if none is
			// stored.
			builder.append("code=").append(inviteCode);
			builder.append("&version=").append(AppUtils.getVersionName());
			builder.append("&os=a");
			try {
				// The whole string is URL-encoded into one value, so "code=AB12&version=2.1&os=a"
				// becomes share_ticket=code%3DAB12%26version%3D2.1%26os%3Da. If encoding fails,
				// the stack trace is printed and the URL is returned without the parameter.
				url = addParams(url, "share_ticket", URLEncoder.encode(builder.toString(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return url;
	}

	public static String addParams(String url, String key, String value) {
		// Returns null, not the input, for a null or empty URL.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// Picks the separator: "/book/12" becomes "/book/12?k=v", while "/book?id=12" becomes
		// "/book?id=12&k=v". The value is appended as given, with no encoding.
		if (url.contains("?")) {
			url = url + "&" + key + "=" + value;
		} else {
			url = url + "?" + key + "=" + value;
		}
		return url;
	}
	/**
	 * Maps the platform to the channel label sent to Analyzer; platforms other than the five in
	 * SHARE_MEDIA_LIST map to an empty string.
	 */
	private String getChannel(SHARE_MEDIA shareType) {

		return (shareType==SHARE_MEDIA.WEIXIN) ? "微信好友"
				: shareType==SHARE_MEDIA.WEIXIN_CIRCLE ? "朋友圈"
				: shareType==SHARE_MEDIA.QQ ? "QQ"
				: shareType==SHARE_MEDIA.SINA ? "新浪微博"
				: shareType==SHARE_MEDIA.SMS ? "短信"
				: "";
	}

	/**
	 * Default result handler: a toast on success, a message built by
	 * StringUtils.getShareErrorMessage on error, and nothing on cancel.
	 */
	private class ShareListener implements UMShareListener {

		@Override
		public void onResult(SHARE_MEDIA shareMedia) {
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
			// The message may be null; StringUtils.getShareErrorMessage receives it as it is.
			String message = throwable.getMessage();
			Toast.makeText(activity, StringUtils.getShareErrorMessage(message), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA shareMedia) {

		}
	}
}
