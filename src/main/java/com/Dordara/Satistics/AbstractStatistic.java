/*
 * Sends analytics events to the MobclickAgent SDK, each tagged with a module label and a value
 * string. Product calls carry a numeric bookType, which UMengAgentOnEventForProduct maps to one
 * module helper, and an isSearch flag that picks the search form of that module's label. Every
 * path ends in UMengAgentOnEvent, which makes the single MobclickAgent.onEvent call, so the label
 * chosen upstream becomes the event id and str becomes the event value.
 */
package com.Dordara.Satistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public abstract class AbstractStatistic {
      
	
	
	/**
	 * 指向产品的评分下载等 使用
	 * @param context
	 * @param bookType
	 * @param str
	 */
	protected static void UMengAgentOnEventForProduct(Context context, int bookType, String str){
		// This overload uses the same routing with isSearch set to false, so bookType 6 logs under
		// "临床指南" and not under its search label.
		UMengAgentOnEventForProduct(context, bookType, str, false);
	}
	
	
	/**
	 * 指向产品的评分下载等 使用
	 * @param context
	 * @param bookType
	 * @param str
	 */
	protected static void UMengAgentOnEventForProduct(Context context, int bookType, String str, boolean isSearch){
		checkNull(context, str);
		// Only bookType 3, 5, 6, 7, 8, 9 and 100 send an event; any other value matches no case
		// and nothing is sent. Example: bookType 6 with isSearch true reaches
		// UMengAgentOnEventForGuide and logs under "临床指南搜索".
		switch(bookType){
	    case 5: // 药典
	         UMengAgentOnEventForMedical(context, str, isSearch);	
	    break;
	    case 9: // 医学词典
	    	UMengAgentOnEventForDictionary(context, str, isSearch); 
	    break;
	    case 8: // 收藏
	    	// The favorite helper and the score helper (case 100) take no isSearch, so a search
	    	// call with these bookTypes logs under the same label as a plain call.
	    	UMengAgentOnEventForFavorite(context, str);
	    	
	     break;
	    case 6: // 临床指南
	    	 UMengAgentOnEventForGuide(context, str,isSearch); 
	     break;
	    case 3: // 检验手册
	     	 UMengAgentOnEventForTest(context, str, isSearch); 
	     break;
	    case 7: // 计算工具
	    	UMengAgentOnEventForCalculator(context, str, isSearch);
	
	    break;
	    case 100: // 我的金杏
	    	UMengAgentOnEventForScore(context, str);
		
		    break;
	    }
	}

	public static void UMengAgentOnEventForGuide(Context context,String str,boolean isSearch){
		UMengAgentOnEvent(context, (isSearch ? "临床指南搜索" : "临床指南"), str);
	}
	public static void UMengAgentOnEventForCalculator(Context context,String str,boolean isSearch){
		UMengAgentOnEvent(context, isSearch ? "计算工具搜索" : "计算工具", str);
	}
	
	public static void UMengAgentOnEventForTest(Context context,String str,boolean isSearch){
		UMengAgentOnEvent(context, isSearch ? "检验手册搜索" : "检验手册", str);
	}

	public static void UMengAgentOnEventForScale(Context context,String str,boolean isSearch){
		UMengAgentOnEvent(context, isSearch ? "医学量表搜索" : "医学量表", str);
	}
	
	public static void UMengAgentOnEventForMedical(Context context,String str,boolean isSearch){
		UMengAgentOnEvent(context, isSearch ? "药典搜索" : "药典", str);
	}

	public static void UMengAgentOnEventForDictionary(Context context,String str,boolean isSearch){
		UMengAgentOnEvent(context, isSearch ? "医学词典搜索" : "医学词典", str);
	}
	public static void UMengAgentOnEventForFavorite(Context context,String str){
		UMengAgentOnEvent(context, "收藏", str);
	}
	
	public static void UMengAgentOnEventForScore(Context context,String str){
		UMengAgentOnEvent(context, "我的金杏", str);
	}

	public static void UMentAgentOnClickEventForUpdateBtn(Context context, String str){
		checkNull(context, str);
		UMengAgentOnEvent(context, "数据更新", str);
	}
	
	public static void UMentAgentOnBannerClickEvent(Context context, String str){
		checkNull(context, str);
		UMengAgentOnEvent(context, "Banner", str);
	}
	
	
	public static void UMengAgentOnEventForDownLoadCenter(Context context, String str){
		checkNull(context, str);
		UMengAgentOnEvent(context, "下载中心", str);
	}
	
	
	/**
	 * This is the one call into the SDK: module is the event id and str is the value, so changing
	 * a label string above changes which event id the data is recorded under.
	 */
	protected static void UMengAgentOnEvent(Context context,String module,String str){
		checkNull(context, str);
		MobclickAgent.onEvent(context, module, str);
	}
	
	
	protected static void checkNull(Context context, String str) {
	}


}
