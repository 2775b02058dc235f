/*
 * Wraps AbstractStatistic's product routing with fixed value strings for home-page, download,
 * free, score and search actions, so callers pass only a context and a bookType. Each product
 * method picks one value string and lets UMengAgentOnEventForProduct choose the module label from
 * bookType. onEvent skips that mapping and goes straight to MobclickAgent.
 */
package com.Dordara.Satistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EpStatisticsUtility extends AbstractStatistic {


	/**
	 * 主界面部分点击量的统计
	 * @param context
	 * @param bookType
	 */
	public static void UMengAgentOnEventForProductPart(Context context,int bookType){
		checkNull(context, "");
		UMengAgentOnEventForProduct(context, bookType, "首页点击");
	}

	/**
	 * With isScoreItem true, two events are sent and not one. For bookType 5, the 药典 module first
	 * gets "需要金杏的下载按钮" and then "点击下载按钮". With isScoreItem false, only the second event is sent.
	 */
	public static void UMentAgentOnEventForDownLoadBtn(Context context, int bookType, boolean isScoreItem){
		checkNull(context, "");
		if(isScoreItem){
			UMengAgentOnClickEventForScoreDownLoadBtn(context,bookType);
		}
		UMengAgentOnClickEventForDownLoadBtn(context,bookType);
	}
	
	private static void UMengAgentOnClickEventForDownLoadBtn(Context context, int bookType){
		checkNull(context, "");
		UMengAgentOnEventForProduct(context, bookType, "点击下载按钮");
	};
	
	private static void UMengAgentOnClickEventForScoreDownLoadBtn(Context context,int bookType){
		checkNull(context, "");
		UMengAgentOnEventForProduct(context, bookType, "需要金杏的下载按钮");
	}
	
	public static void UMengAgentOnClickEventForFreeBtn(Context context, int bookType){
		checkNull(context, "");
		UMengAgentOnEventForProduct(context, bookType, "免费按钮");
	}
	
	public static void UMengAgentOnClickEventForNeedScoreDialog(Context context, int bookType){
		checkNull(context, "");
		UMengAgentOnEventForProduct(context, bookType, "需要金杏显示");
	}
	public static void UMengAgentOnClickEventForScoreConfirmBtn(Context context, int bookType){
		checkNull(context, "");
		UMengAgentOnEventForProduct(context, bookType, "金杏确认按钮");
	}
	
	public static void UMengAgentOnClickEventForLackingScoreDialog(Context context, int bookType){
		checkNull(context, "");
		UMengAgentOnEventForProduct(context, bookType, "金杏不足状态显示");
	}
	

	public static void UMengAgentOnClickEventForScoreGetBtn(Context context, int bookType){
		checkNull(context, "");
		UMengAgentOnEventForProduct(context, bookType, "获取金杏按钮");
	}
	
	/**
	 * Here content, not a fixed string, becomes the event value, and isSearch is true. So bookType
	 * 9 with content "abc" logs the value "abc" under "医学词典搜索".
	 */
	public static void UMentAgentOnSearchSelectedEvent(Context mcontext, int curBookType, String content) {
		checkNull(mcontext, content);
		UMengAgentOnEventForProduct(mcontext, curBookType, content, true);
	}


	// 不做任何统计
	public static void onUserBehaviorEvent(Context context, String eventId, String key){
	}
	
	
	/**
	 * Passes eventId as the event id and key as the value straight through, with no bookType mapping.
	 */
	public static void onEvent(Context context, String eventId, String key){
		MobclickAgent.onEvent(context, eventId, key);
	}
	
	
}
