/*
 * Holds shared constants and a few mutable statics: server URLs built from one host name, page
 * addresses, app identity strings, list-state codes and tag names. The state codes are plain ints
 * compared by callers, and some share a value, so the constant names alone do not tell such states
 * apart. Host, PageSize, SpecialListState and tabHost are public and mutable, so any writer
 * changes them for all readers.
 */
package com.Drarorel;

import android.widget.TabHost;

/**
 * <p/>
 * Description: 常量定义类 常量包括Server端URL地址和界面常量
 */
public class ConstantData {
	/* 初始化获取Host */
	public static String Host = "services.literature.example";
	/**
	 * Computed from Host when the class is initialised, so every service URL below is fixed then;
	 * assigning Host later changes none of them.
	 */
	private static final String ip = "http://" + Host;
	/**
	 * Each service URL ends with '?', so callers append the query string directly, e.g. URL +
	 * "a=1".
	 */
	public static final String URL = ip
			+ "/WirelessServiceForLiterature/LiteratureDataServlet?";
	public static final String DownLoadURL = ip
			+ "/WirelessServiceForLiterature/DownloadDataServlet?";
	public static final String UserInfoURL = ip
			+ "/UserService/UserDataServlet?";
	public static final String NewUserInfoURL = ip
			+ "/UserService/UserDataNewServlet?";
	public static final String PushURL = ip
			+ "/MessageService/MessagePushServlet?";
	public static final String CommentURL = ip
			+ "/ReviewService/ReviewDataServlet?";
	public static final String MessageBaiduURL = ip
			+ "/MessageService/MessageBaiduServlet?";
	public static final String EmailRegisterUrl = "http://wireless.literature.example/emailReg.html?";
	/**
	 * Ends with "sessionKey=", so the caller appends the session key value itself.
	 */
	public static final String FeedBack = "http://wireless.literature.example/feedback2.html?sessionKey=";
	public static final String Recommends = "http://wireless.literature.example/static/public/ad/appList_wx.html?";
	public static final String Privacy = "http://wireless.literature.example/static/public/privacy_medicalJournals.html?";
	public static final String Contact = "http://wireless.literature.example/static/public/ad/contact.html?";
	public static final String AboutUs = "http://wireless.literature.example/static/public/ad/aboutUs.html?";
	/**
	 * Ends with "key=", so the text or key to use is appended by the caller.
	 */
	public static final String TranslateUrl = "http://wireless.literature.example/Translate/t?key=";
	public static final String DoctorLicenceHelp = "http://wireless.literature.example/resetDoctorLicence.html";
	/* 软件自身的硬编码信息：与发布有关 */
	// 软件名使用英文;
	@Deprecated
	public static final String AppName = "medicalJournals_for_android";
	public static final String  APPNAME = "literature";
	public static final String version = "1.2";
	public static final String OS = "android";
	public static final String ErrorURL = "file:///android_asset/error.html";
	public static final String Evaluate = null;
	/**
	 * A single shared TabHost reference; whoever assigns it last is what every reader sees.
	 */
	public static TabHost tabHost;
	
	/* 与界面请求相关的常量 */
	public static int PageSize = 20;// 分页请求一页请求的记录数目：调试功能时， 设置为3 发布前应设置为20
	/* 定义列表请求状态的常量 */
	public static final int FEATUREDLISTSTATE = 0;
	public static final int PRAISELISTSTATE = 1;
	public static final int PUBMEDSTATE = 2;
	public static final int PackageToList = 3;
	/**
	 * Has the value 3, as PackageToList does, so a comparison against either constant matches
	 * both.
	 */
	public static final int EVERYONELISTSTATE = 3;
	public static final int ListToSearch = 4;
	/* 定义标识是否处理专题信息的常量 */
	public static final String SpecialPackages="SpecialPackages";//专题数据
	public static final String AllPackages="AllPackages";	   //所有数据
	/**
	 * Mutable shared flag that selects between the SpecialPackages and AllPackages handling; it is
	 * not reset here.
	 */
	public static boolean SpecialListState = false; 
	/* 在主元素根元素标签下的子标签 */
	public static final String Featured = "Featured"; // 推荐数据
	public static final String Praise = "Praise";
	public static final String EveryoneFocus = "EveryoneFocus"; // 大家都在问数据
	/* 专题和大家都在问列表跳转到详细数据界面的常量 */
	public static final int ListToDetail = 28;
	public static final int CommentListTODetail = 13;
	public static final int MagazineToList = 6;
	public static final int MainToMore = 7;
	public static final int DetailActivity = 99; 
	/**
	 * Has the value 4, as ListToSearch does, so the two cannot be told apart by value.
	 */
	public static final int SEARCH_MAGAZINESTATE = 4;
	public static final String INTENTSOURCE = "intentSource";
}
