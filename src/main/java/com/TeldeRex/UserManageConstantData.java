/*
 * Constants shared by the user-management code: two service endpoints built on one base address,
 * static page addresses, a user database version and intent keys for the login broadcast that
 * updates cached user info.
 */
package com.TeldeRex;

public class UserManageConstantData {
	  /**
	   * Both service endpoints are joined onto this base, so changing it moves both.
	   */
	  private final static String ip="https://services.medapp.example";
	/**
	 * Per its comment this older endpoint takes GET parameters, while the newer one below takes
	 * POST.
	 */
	@Deprecated
	public final static String UserInfoURL=ip+"/UserService/UserDataServlet?";//接受Get方式参数
	public final static String NewUserInfoURL=ip+"/UserService/UserDataNewServlet?";//接受Post方式参数
	public final static String Contact = "http://wireless.medapp.example/static/public/ad/contact.html?";//联系我们
	public final static String Privacy = "http://wireless.medapp.example/static/public/ad/privacy.html?";//隐私政策
	/**
	 * Not final, so it can be changed at runtime.
	 */
	public static int UserDBVersion=1;//用户数据库版本
	public final static String DoctorLicenceHelp = "http://wireless.medapp.example/resetDoctorLicence.html?";//医生证号获取帮助
	public final static String EmailRegisterUrl = "http://wireless.medapp.example/emailReg.html?";//注册邮箱Url
	
	//从服务端返回的广播推送,更新缓存中用户的信息
	public static final String INTENT_LOGINBROADCASERECEIVER = "loginBroadCaseReceiver";
	//广播推送使用
	public static final String INTENT_SESSIONINFO = "sessionKeyInfo";
	/**
	 * Written out in full rather than built from the shared base, so changing the base does not
	 * move it.
	 */
	public final static String PLUS_CREDIT_FIRST_DOWNLOAD_GUIDE = "https://services.medapp.example/doctor-pocket/credits/plusCreditsForUserFirstDownLoadGuid";

}
