/*
 * Builds form-style parameter lists for a remote user service and sends each one through the
 * inherited getDataByHttp, covering device registration, login, registration by mobile or receipt
 * code, verification codes, password changes, profile updates, specialty selection and channel
 * statistics. Each request method creates a fresh list, usually runs the inherited checkNullParams
 * on the arguments it needs, adds an "m" pair naming the server operation plus the session key,
 * and posts to one of two servlet paths. Most methods wrap all of this in a catch of Throwable, so
 * their result is the string from getDataByHttp or null if any step threw. All callers share one
 * instance obtained through getInstance, and the only state it holds is what the parent class
 * keeps. Session keys are passed in by the caller on every call rather than stored here.
 */
package com.TeldeRex.net;

import android.content.Context;

import com.AlvaTor.netdata.AbstractHttpService;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

/**
 * Request sending and null checking are inherited from AbstractHttpService. This class only
 * chooses the operation name, the parameter keys and the endpoint for each call.
 */
public class UserInfoDataFromService extends AbstractHttpService {

	/**
	 * The single shared instance. It is created lazily on the first getInstance call and kept for
	 * as long as the class stays loaded.
	 */
	private static UserInfoDataFromService uidfs;

	/**
	 * Private, so the only way to obtain an instance is getInstance. The context goes straight to
	 * the parent constructor.
	 */
	private UserInfoDataFromService(Context context) {
		super(context);
	}

	public static UserInfoDataFromService getInstance(Context context) {
		// The first caller's context is reduced to its application context before construction, so
		// the static field keeps the application context and not the Activity or other context
		// that was passed in. Later calls ignore their argument and return the same object.
		if (uidfs == null) {
			uidfs = new UserInfoDataFromService(context.getApplicationContext());
		}
		return uidfs;
	}

	public String getSessionKeyFromService(Context mcontext, String sessionKey, SessionKeyBuildInfoVO sessionBuild) {

		// A null build info returns null before any work is done. Neither mcontext nor sessionKey
		// is inspected on this path.
		if (sessionBuild == null) {
			return null;
		}

		String appName = sessionBuild.getAppName();
		String appVersionName = sessionBuild.getAppVersionName();
		String AESKey = sessionBuild.getAesKey();

		// SessionKeyUtil turns the context, app name, version name and AES key into the deviceInfo
		// string. The same version name is then reused as the version parameter, so both values
		// come from one build info. This overload has no try block, so anything thrown by these
		// getters or by sessionKeyNeedInfo reaches the caller instead of becoming null.
		SessionKeyUtil sessionKeyUtil = new SessionKeyUtil();
		String deviceInfo = sessionKeyUtil.sessionKeyNeedInfo(mcontext, appName, appVersionName, AESKey);

		// Hands the prepared strings to the three-string overload, which builds and sends the
		// DeviceRegister request.
		return getSessionKeyFromService(sessionKey, deviceInfo, appVersionName);

	}

	/**
	 * 根据设备信息在服务器上获取SessionKey
	 *
	 */
	public String getSessionKeyFromService(String sessionKey, String deviceInfo, String appVersion) {

		// data stays null unless getDataByHttp returns normally. A Throwable from checkNullParams,
		// from building the list or from the request is printed and swallowed by the catch, so a
		// null result is the only failure signal. The caller cannot tell which step failed.
		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Only deviceInfo and appVersion go through checkNullParams. sessionKey is not checked
			// and is added to the list as given.
			checkNullParams(deviceInfo, appVersion);
			// The "m" pair carries the operation name. Every request list in this class starts
			// with one, except the credits request.
			val.add(new NameValuePair("m", "DeviceRegister"));
			val.add(new NameValuePair("deviceInfo", deviceInfo));
			val.add(new NameValuePair("version", appVersion));
			val.add(new NameValuePair("sessionKey", sessionKey));
			// Device registration goes to UserDataServlet, while most methods further down use
			// UserDataNewServlet. The trailing "?" is part of the base string handed to
			// getDataByHttp.
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 获取选中专科的信息
	 *
	 */
	@Deprecated
	public String getSpecialistDataFromService(String sessionkey) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Follows the common pattern: check the key, add "m" and sessionKey, send, and return
			// null on any throw.
			checkNullParams(sessionkey);
			val.add(new NameValuePair("m", "GetMyDefineDataSpeciality"));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 获取专科列表
	 *
	 */
	public String getSpeciallistDataFromService(String sessionkey) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			checkNullParams(sessionkey);
			// Differs from the deprecated getSpecialistDataFromService only in the operation name
			// it sends. The two method names differ by a single letter, so check which one a
			// caller means before changing either.
			val.add(new NameValuePair("m", "GetSpecialtys"));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 上传专科信息
	 *
	 */
	public String UpdateSpecialistDataFromService(String sessionkey, String idArr) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// idArr is sent under the "Specialty" key as one opaque string. This method neither
			// splits nor validates it beyond the null check.
			checkNullParams(sessionkey, idArr);
			val.add(new NameValuePair("m", "dodefineSpeciality"));
			val.add(new NameValuePair("sessionKey", sessionkey));
			val.add(new NameValuePair("Specialty", idArr));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 登陆接口
	 *
	 */
	public String LoginFromService(String sessionkey, String userName, String passWord) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Sends the name under UserName to UserDataServlet. The later NewLoginFromService and
			// NewLoginV2FromService send an Account key to UserDataNewServlet instead.
			checkNullParams(sessionkey, userName, passWord);
			val.add(new NameValuePair("m", "Login"));
			val.add(new NameValuePair("UserName", userName));
			val.add(new NameValuePair("UserPassword", passWord));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 提交用户信息
	 *
	 */
	public String SubmitUserInfoToService(String sessionkey, String userName, String password, String address,
			String mobile, String email, String hospital, String position, String mediacalSpeciality,
			String doctorLicenceNum, String idcard, String university, String nickName, String province, String degree,
			String userType, String city, String universitySpeciality) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Which arguments are checked depends on userType. For "200" the check covers
			// sessionkey, userName, password, email, province, city, hospital, mediacalSpeciality
			// and position. For "100" it covers sessionkey, userName, password, email, university,
			// universitySpeciality and degree. Any other value, including null, skips
			// checkNullParams entirely, because the equals calls are on the literals and are
			// null-safe.
			if ("200".equals(userType)) {
				checkNullParams(sessionkey, userName, password, email, province, city, hospital, mediacalSpeciality,
						position);
			} else if ("100".equals(userType)) {
				checkNullParams(sessionkey, userName, password, email, university, universitySpeciality, degree);
			}
			// All eighteen arguments are added whatever userType is, and none passes through
			// getValue. Unchecked optional fields such as address or idcard therefore reach
			// getDataByHttp exactly as given, including null.
			val.add(new NameValuePair("m", "SubmitUserInfo"));
			val.add(new NameValuePair("sessionKey", sessionkey));
			val.add(new NameValuePair("UserName", userName));
			val.add(new NameValuePair("UserPassword", password));
			val.add(new NameValuePair("Address", address));
			val.add(new NameValuePair("Mobile", mobile));
			val.add(new NameValuePair("Email", email));
			val.add(new NameValuePair("Hospital", hospital));
			val.add(new NameValuePair("Position", position));
			val.add(new NameValuePair("University", university));
			// nickName is sent under the TrueName key, not under a nickname key.
			val.add(new NameValuePair("TrueName", nickName));
			val.add(new NameValuePair("Province", province));
			val.add(new NameValuePair("Degree", degree));
			val.add(new NameValuePair("UserType", userType));
			val.add(new NameValuePair("City", city));
			val.add(new NameValuePair("UniversitySpeciality", universitySpeciality));
			val.add(new NameValuePair("MediacalSpeciality", mediacalSpeciality));
			val.add(new NameValuePair("DoctorLicenceNum", doctorLicenceNum));
			val.add(new NameValuePair("IdCard", idcard));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 初始化选择数据
	 *
	 */
	public String InitSelectDataFromService(String sessionkey) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Needs only the session key. The response content is whatever the server returns for
			// InitSelectData.
			checkNullParams(sessionkey);
			val.add(new NameValuePair("m", "InitSelectData"));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 更新密码
	 *
	 */
	public String UpdatePasswordFromService(String sessionkey, String newPassWord, String oldPassword) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Sends the UpdatePassword operation to UserDataServlet. NewUpdatePasswordFromService
			// sends the same four pairs to UserDataNewServlet instead.
			checkNullParams(sessionkey, newPassWord, oldPassword);
			val.add(new NameValuePair("m", "UpdatePassword"));
			val.add(new NameValuePair("newUserPassword", newPassWord));
			val.add(new NameValuePair("oldUserPassword", oldPassword));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	public String doGetCityByProvinceIdFromService(String sessionkey, String provinceid) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// provinceid is sent under a lower-case "provinceid" key, unlike the capitalised keys
			// used elsewhere.
			checkNullParams(sessionkey, provinceid);
			val.add(new NameValuePair("m", "doGetCityByProvinceId"));
			val.add(new NameValuePair("provinceid", provinceid));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	@Deprecated
	public String FindPasswordFromService(String sessionkey, String username, String email) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Sends the same pairs as the three-argument FindPasswordByEmailFromServcice, but to
			// UserDataServlet rather than UserDataNewServlet.
			checkNullParams(sessionkey, username, email);
			val.add(new NameValuePair("m", "SubmitForgetPassword"));
			val.add(new NameValuePair("UserName", username));
			val.add(new NameValuePair("Email", email));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	public String GetUserNameIsExistFromService(String sessionkey, String username) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Both the session key and the username must pass the null check before the existence
			// query is sent.
			checkNullParams(sessionkey, username);
			val.add(new NameValuePair("m", "GetUserNameIsExist"));
			val.add(new NameValuePair("UserName", username));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	public String SendVerificationFromService(String sessionkey, String Mobile) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Sends doSendRegVerification. doSendVerificationFromService below sends the same
			// Mobile and sessionKey pairs under a different operation name.
			checkNullParams(sessionkey, Mobile);
			val.add(new NameValuePair("m", "doSendRegVerification"));
			val.add(new NameValuePair("Mobile", Mobile));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	public String doSendVerificationFromService(String sessionkey, String mobile) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Same checks and keys as SendVerificationFromService. Only the "m" value differs.
			checkNullParams(sessionkey, mobile);
			val.add(new NameValuePair("m", "doSendVerification"));
			val.add(new NameValuePair("Mobile", mobile));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}
	
	/**
	 * 首次下载指南后加积分
	 * 
	 * @param sessionKey
	 */
	public String getFirstDownLoadGuideCredits(String sessionKey) {

		String result = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();

		try {
			// Unlike the other requests, this list has no "m" pair and goes to a separate credits
			// path that has no trailing "?". checkNullParams is not called, so sessionKey is added
			// as given. creditsType is the fixed string "18".
			val.add(new NameValuePair("creditsType", "18"));
			val.add(new NameValuePair("sessionKey", sessionKey));
			result = getDataByHttp("https://services.userapi.example/doctor-pocket/credits/plusCreditsForUserFirstDownLoadGuid", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return result;

	}

	@Deprecated
	public String doSendFindMobileVerificationFromService(String sessionkey, String mobile) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Deprecated. It follows the common check, build and send pattern with the
			// doSendFindMobileVerification operation.
			checkNullParams(sessionkey, mobile);
			val.add(new NameValuePair("m", "doSendFindMobileVerification"));
			val.add(new NameValuePair("Mobile", mobile));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * SSO登录获取SessionKey
	 */
	public String SSOLoginFromService(String sessionkey) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// GetSSOSessionKey takes the current session key as its only parameter. The returned
			// string is passed back unparsed.
			checkNullParams(sessionkey);
			val.add(new NameValuePair("m", "GetSSOSessionKey"));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 删除SSO SessionKey
	 */
	public String DelSSOSessionKeyFromService(String sessionkey) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Mirrors SSOLoginFromService, but with the DelSSOSessionKey operation.
			checkNullParams(sessionkey);
			val.add(new NameValuePair("m", "DelSSOSessionKey"));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 新登陆接口
	 *
	 */
	@Deprecated
	public String NewLoginFromService(String sessionkey, String account, String password) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Uses the same "Login" operation name as LoginFromService, but sends Account instead
			// of UserName and targets UserDataNewServlet.
			checkNullParams(sessionkey, account, password);
			val.add(new NameValuePair("m", "Login"));
			val.add(new NameValuePair("Account", account));
			val.add(new NameValuePair("UserPassword", password));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 提交手机注册信息
	 */
	public String SubmitUserInfoToService(String sessionkey, String Mobile, String UserPassword, String verification,
			String AcceptNews, String invitationNum) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {

			// Shares its method name and the "SubmitUserInfo" operation with the eighteen-argument
			// overload, but sends a mobile-based set of fields to UserDataNewServlet. AcceptNews
			// and invitationNum are not checked; they go out as given under the AcceptNews and
			// InvitationCode keys.
			checkNullParams(sessionkey, Mobile, UserPassword, verification);
			val.add(new NameValuePair("m", "SubmitUserInfo"));
			val.add(new NameValuePair("Mobile", Mobile));
			val.add(new NameValuePair("sessionKey", sessionkey));
			val.add(new NameValuePair("UserPassword", UserPassword));
			val.add(new NameValuePair("verification", verification));
			val.add(new NameValuePair("AcceptNews", AcceptNews));
			val.add(new NameValuePair("InvitationCode", invitationNum));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 统计渠道号 注册用
	 *
	 */
	public String StatisticChannelAfterRegisterToService(String sessionkey, String channelNo) {
		// Fixes the Position value to "register" and delegates.
		return StatisticChannelToService(sessionkey, "register", channelNo);
	}

	/**
	 * 统计渠道号 APP启动用
	 *
	 */
	public String StatisticChannelOnAppOpenToService(String sessionkey, String channelNo) {
		// Fixes the Position value to "open" and delegates.
		return StatisticChannelToService(sessionkey, "open", channelNo);
	}

	/**
	 * 统计渠道号
	 *
	 */
	public String StatisticChannelToService(String sessionkey, String position, String channelNo) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// position is not included in the null check. Both wrappers pass a non-null literal,
			// but a direct caller's value is sent as given. The channel number goes under the
			// "channel" key.
			checkNullParams(sessionkey, channelNo);
			val.add(new NameValuePair("m", "channelStatictis"));
			val.add(new NameValuePair("channel", channelNo));
			val.add(new NameValuePair("Position", position));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 上传用户信息第一步
	 *
	 */
	@Deprecated
	public String UpdateUserInfoOneToService(String sessionKey, String trueName, String hospital, String position,
			String mediacalSpeciality, String userType, String university, String universityspeciality, String degree,
			String Status) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {

			// No checkNullParams here. Every field except sessionKey goes through getValue, so
			// each key is present with a non-null value even when the caller passes null. For
			// example, hospital null is sent as Hospital="".
			val.add(new NameValuePair("m", "UpdateUserInfoOne"));
			val.add(new NameValuePair("sessionKey", sessionKey));
			val.add(new NameValuePair("Hospital", getValue(hospital)));
			val.add(new NameValuePair("Position", getValue(position)));
			val.add(new NameValuePair("University", getValue(university)));
			val.add(new NameValuePair("TrueName", getValue(trueName)));
			val.add(new NameValuePair("Degree", getValue(degree)));
			val.add(new NameValuePair("UserType", getValue(userType)));
			val.add(new NameValuePair("UniversitySpeciality", getValue(universityspeciality)));
			val.add(new NameValuePair("MediacalSpeciality", getValue(mediacalSpeciality)));
			val.add(new NameValuePair("Status", getValue(Status)));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 上传用户信息第二步
	 *
	 */
	@Deprecated
	public String UpdateUserInfoSecondTOService(String sessionkey, String Specialty) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Sends the specialty string under "Specialty", the same key
			// UpdateSpecialistDataFromService uses.
			checkNullParams(sessionkey, Specialty);
			val.add(new NameValuePair("m", "UpdateUserInfoSecond"));
			val.add(new NameValuePair("Specialty", Specialty));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	public String getUserInfoFromService(String sessionkey) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// The user info response is returned as the raw string from getDataByHttp. Parsing is
			// left to the caller.
			checkNullParams(sessionkey);
			val.add(new NameValuePair("m", "getUserInfo"));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 上传个人信息新接口
	 */
	public String UpdateUserInfoToService(String sessionkey, String mobile, String trueName, String email,
			String hospital, String position, String mediacalSpeciality, String doctorLicenceNum, String idcard,
			String userType, String university, String universitySpeciality, String degree, String regstatus) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Thirteen profile fields pass through getValue, so null or "null" is sent as an empty
			// string. sessionKey is sent untouched, and regstatus goes under the "Status" key.
			val.add(new NameValuePair("m", "UpdateUserInfo"));
			val.add(new NameValuePair("sessionKey", sessionkey));
			val.add(new NameValuePair("Mobile", getValue(mobile)));
			val.add(new NameValuePair("Email", getValue(email)));
			val.add(new NameValuePair("Hospital", getValue(hospital)));
			val.add(new NameValuePair("Position", getValue(position)));
			val.add(new NameValuePair("University", getValue(university)));
			val.add(new NameValuePair("TrueName", getValue(trueName)));
			val.add(new NameValuePair("Degree", getValue(degree)));
			val.add(new NameValuePair("UserType", getValue(userType)));
			val.add(new NameValuePair("UniversitySpeciality", getValue(universitySpeciality)));
			val.add(new NameValuePair("MediacalSpeciality", getValue(mediacalSpeciality)));
			val.add(new NameValuePair("DoctorLicenceNum", getValue(doctorLicenceNum)));
			val.add(new NameValuePair("IdCard", getValue(idcard)));
			val.add(new NameValuePair("Status", getValue(regstatus)));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	// null 和 "null" 转为空串
	private String getValue(String param) {
		// Trace: getValue(null) is "", getValue("null") is "", getValue("abc") is "abc". The
		// comparison is case-sensitive, so "NULL" is returned unchanged.
		return param != null ? param.equals("null") || param.equals(0) ? "" : param : "";
	}

	/**
	 * 更新密码
	 */
	public String NewUpdatePasswordFromService(String sessionkey, String newPassWord, String oldPassword) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {

			// The pairs match UpdatePasswordFromService exactly; only the endpoint is
			// UserDataNewServlet.
			checkNullParams(sessionkey, newPassWord, oldPassword);
			val.add(new NameValuePair("m", "UpdatePassword"));
			val.add(new NameValuePair("newUserPassword", newPassWord));
			val.add(new NameValuePair("oldUserPassword", oldPassword));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 通过邮箱找回密码 已废除
	 * 
	 */
	@Deprecated
	public String FindPasswordByEmailFromServcice(String sessionkey, String userName, String email) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {

			// Sends the same SubmitForgetPassword operation as the two-argument overload, adding a
			// UserName pair.
			checkNullParams(sessionkey, userName, email);
			val.add(new NameValuePair("m", "SubmitForgetPassword"));
			val.add(new NameValuePair("UserName", userName));
			val.add(new NameValuePair("Email", email));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 通过邮箱找回密码
	 * 
	 */
	@Deprecated
	public String FindPasswordByEmailFromServcice(String sessionkey, String email) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {

			// The email-only form of SubmitForgetPassword. FindPasswordV2FromService sends the
			// same two pairs under SubmitForgetPasswordV2.
			checkNullParams(sessionkey, email);
			val.add(new NameValuePair("m", "SubmitForgetPassword"));
			val.add(new NameValuePair("Email", email));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 验证码验证 已废除
	 * 
	 */
	@Deprecated
	public String ConfirmationVerificationFromService(String sessionKey, String mobile, String verification) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {

			// The mobile number and code are sent under the Mobile and verification keys, the same
			// pair used by the other verification calls.
			checkNullParams(sessionKey, mobile, verification);
			val.add(new NameValuePair("m", "ConfirmationVerification"));
			val.add(new NameValuePair("Mobile", mobile));
			val.add(new NameValuePair("verification", verification));
			val.add(new NameValuePair("sessionKey", sessionKey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 通过手机找回密码
	 * 
	 */
	public String FindPasswordByMobileFromServcice(String sessionkey, String mobile, String newpwd) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {

			// newpwd is sent under the "newUserPassword" key, the same key the password-update
			// calls use.
			checkNullParams(sessionkey, mobile, newpwd);
			val.add(new NameValuePair("m", "SubmitMobileForgetPassword"));
			val.add(new NameValuePair("Mobile", mobile));
			val.add(new NameValuePair("newUserPassword", newpwd));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 老用户验证验证码
	 * 
	 */
	public String OldUserConfirmationVerificationFromServcice(String sessionKey, String mobile, String verification) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {

			// Same three checked arguments and keys as ConfirmationVerificationFromService; only
			// the operation name differs.
			checkNullParams(sessionKey, mobile, verification);
			val.add(new NameValuePair("m", "OldUserConfirmationVerification"));
			val.add(new NameValuePair("Mobile", mobile));
			val.add(new NameValuePair("verification", verification));
			val.add(new NameValuePair("sessionKey", sessionKey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 获取用户专科信息
	 * 
	 */
	public String GetUserSpecialtyFromServcice(String sessionKey) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Needs only the session key. The specialty data comes back as the raw response
			// string.
			checkNullParams(sessionKey);
			val.add(new NameValuePair("m", "GetUserSpecialty"));
			val.add(new NameValuePair("sessionKey", sessionKey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 获取登陆用户的基本信息
	 * 
	 */
	public String GetLoginBasicUserInfoFromServcice(String sessionkey) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Same single-key request shape as getUserInfoFromService, with the
			// GetLoginBasicUserInfo operation.
			checkNullParams(sessionkey);
			val.add(new NameValuePair("m", "GetLoginBasicUserInfo"));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 重新绑定手机
	 * 
	 */
	public String RebindingMobileFromServcice(boolean isNewBingTel, String sessionKey, String mobile, String verification) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// When isNewBingTel is true, a "newType" pair whose value is the literal "newType" is
			// inserted between Mobile and verification. When it is false, the key is left out
			// entirely rather than sent empty.
			checkNullParams(sessionKey, mobile, verification);
			val.add(new NameValuePair("m", "RebindingMobile"));
			val.add(new NameValuePair("Mobile", mobile));
			if (isNewBingTel) {
				val.add(new NameValuePair("newType", "newType"));
			}
			val.add(new NameValuePair("verification", verification));
			val.add(new NameValuePair("sessionKey", sessionKey));

			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 绑定手机
	 */
	@Deprecated
	public String TieMobileFromServcice(String sessionKey, String mobile, String verification) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// The deprecated form sends TieMobile without a password. The four-argument overload
			// sends TieMobile2.
			checkNullParams(sessionKey, mobile, verification);
			val.add(new NameValuePair("m", "TieMobile"));
			val.add(new NameValuePair("Mobile", mobile));
			val.add(new NameValuePair("verification", verification));
			val.add(new NameValuePair("sessionKey", sessionKey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 绑定手机并提交密码
	 */
	public String TieMobileFromServcice(String sessionKey, String mobile, String verification, String password) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// password is added as UserPassword but is not part of the null check. Only
			// sessionKey, mobile and verification are checked.
			checkNullParams(sessionKey, mobile, verification);
			val.add(new NameValuePair("m", "TieMobile2"));
			val.add(new NameValuePair("Mobile", mobile));
			val.add(new NameValuePair("verification", verification));
			val.add(new NameValuePair("UserPassword", password));
			val.add(new NameValuePair("sessionKey", sessionKey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 绑定邮箱
	 */
	public String TieEmailFromServcice(String sessionKey, String email, String passWord) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Sends TieEmail2, and unlike the mobile variant all three arguments, including the
			// password, are checked.
			checkNullParams(sessionKey, email, passWord);
			val.add(new NameValuePair("m", "TieEmail2"));
			val.add(new NameValuePair("Email", email));
			val.add(new NameValuePair("UserPassword", passWord));
			val.add(new NameValuePair("sessionKey", sessionKey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 新登陆接口 V2
	 * 
	 */
	public String NewLoginV2FromService(String sessionkey, String account, String password) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Same keys as NewLoginFromService, but the operation name is LoginV2.
			checkNullParams(sessionkey, account, password);
			val.add(new NameValuePair("m", "LoginV2"));
			val.add(new NameValuePair("Account", account));
			val.add(new NameValuePair("UserPassword", password));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 注册流程获取验证码
	 * 
	 */
	public String SendVerificationV2ByRegFromService(String sessionkey, String Mobile) {
		// Passes "reg" as newType.
		return SendVerificationV2FromService(sessionkey, Mobile, "reg");
	}

	/**
	 * 找回密码获取验证码
	 * 
	 */
	public String SendVerificationV2ByFindPwdFromService(String sessionkey, String Mobile) {
		// Passes "fp" as newType.
		return SendVerificationV2FromService(sessionkey, Mobile, "fp");
	}
	
	/**
	 * 按type类型获取验证码
	 *
	 */
	public String SendVerificationV2FromService(String sessionkey, String Mobile, String newType) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// newType is not checked. The operation name stays doSendRegVerificationV2 for every
			// type, and only the newType pair tells the requests apart.
			checkNullParams(sessionkey, Mobile);
			val.add(new NameValuePair("m", "doSendRegVerificationV2"));
			val.add(new NameValuePair("Mobile", Mobile));
			val.add(new NameValuePair("sessionKey", sessionkey));
			val.add(new NameValuePair("newType", newType));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 新的接口逻辑 通过邮箱找回密码
	 * 
	 */
	public String FindPasswordV2FromService(String sessionkey, String email) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Email-based password recovery under the SubmitForgetPasswordV2 operation. Only the
			// session key and email are sent.
			checkNullParams(sessionkey, email);
			val.add(new NameValuePair("m", "SubmitForgetPasswordV2"));
			val.add(new NameValuePair("Email", email));
			val.add(new NameValuePair("sessionKey", sessionkey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 重复发送邮件
	 * 
	 */
	public String SendEmailAgainForGuiFromService(String sessionkey, String email) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// newType is fixed to "register" for this resend request, whatever the caller is
			// doing.
			checkNullParams(sessionkey, email);
			val.add(new NameValuePair("m", "SendEmailAgainForGui"));
			val.add(new NameValuePair("Email", email));
			val.add(new NameValuePair("sessionKey", sessionkey));
			val.add(new NameValuePair("newType", "register"));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 新验证码验证接口
	 * 
	 */
	public String ConfirmationVerificationV2FromService(String sessionKey, String mobile, String verification,
			String password) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {

			// password is sent as UserPassword but is not null-checked, unlike the mobile number
			// and the code.
			checkNullParams(sessionKey, mobile, verification);
			val.add(new NameValuePair("m", "ConfirmationVerificationV2"));
			val.add(new NameValuePair("Mobile", mobile));
			val.add(new NameValuePair("verification", verification));
			val.add(new NameValuePair("sessionKey", sessionKey));
			val.add(new NameValuePair("UserPassword", password));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 上传用户信息第一步 V2
	 *
	 */
	public String UpdateUserInfoOneV2ToService(String sessionKey, String trueName, String hospital, String position,
			String mediacalSpeciality, String userType, String university, String universityspeciality, String degree,
			String Status) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {

			// Same keys and getValue handling as UpdateUserInfoOneToService. Only the operation
			// name, UpdateUserInfoOneV2, differs.
			val.add(new NameValuePair("m", "UpdateUserInfoOneV2"));
			val.add(new NameValuePair("sessionKey", sessionKey));
			val.add(new NameValuePair("Hospital", getValue(hospital)));
			val.add(new NameValuePair("Position", getValue(position)));
			val.add(new NameValuePair("University", getValue(university)));
			val.add(new NameValuePair("TrueName", getValue(trueName)));
			val.add(new NameValuePair("Degree", getValue(degree)));
			val.add(new NameValuePair("UserType", getValue(userType)));
			val.add(new NameValuePair("UniversitySpeciality", getValue(universityspeciality)));
			val.add(new NameValuePair("MediacalSpeciality", getValue(mediacalSpeciality)));
			val.add(new NameValuePair("Status", getValue(Status)));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 获取收据注册信息
	 * 
	 */
	public String GetRegisterReceiptInfoFromService(String sessionKey, String mobile) {
		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Only the mobile number and session key are sent. Both must pass the null check.
			checkNullParams(sessionKey, mobile);
			val.add(new NameValuePair("m", "GetRegisterReceiptInfo"));
			val.add(new NameValuePair("Mobile", mobile));
			val.add(new NameValuePair("sessionKey", sessionKey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 收据注册验证
	 * 
	 */
	public String VerifyRegisterReceiptInfoFromServiceService(String sessionKey, String mobile) {
		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Same arguments as GetRegisterReceiptInfoFromService; only the operation name
			// differs.
			checkNullParams(sessionKey, mobile);
			val.add(new NameValuePair("m", "VerifyRegisterReceiptInfo"));
			val.add(new NameValuePair("Mobile", mobile));
			val.add(new NameValuePair("sessionKey", sessionKey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 收据注册最终接口
	 * 
	 */
	public String SubmitUserInfoByReceiptCodeToService(String sessionkey, String Mobile, String UserPassword,
			String receiptCode, String AcceptNews, String invitationNum) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {

			// The receipt code replaces the verification code of the mobile registration overload
			// and is sent under "ReceiptCode". AcceptNews and invitationNum are sent unchecked, as
			// given.
			checkNullParams(sessionkey, receiptCode, Mobile, UserPassword);
			val.add(new NameValuePair("m", "SubmitUserInfoByReceiptCode"));
			val.add(new NameValuePair("Mobile", Mobile));
			val.add(new NameValuePair("sessionKey", sessionkey));
			val.add(new NameValuePair("ReceiptCode", receiptCode));
			val.add(new NameValuePair("UserPassword", UserPassword));
			val.add(new NameValuePair("AcceptNews", AcceptNews));
			val.add(new NameValuePair("InvitationCode", invitationNum));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 获取专科信息
	 *
	 */
	public String GetSpecialtyByDeviceIDFromService(String sessionKey) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// Single-key request with the GetSpecialtyByDeviceID operation. Despite the name, no
			// device id is added here; only sessionKey is sent.
			checkNullParams(sessionKey);
			val.add(new NameValuePair("m", "GetSpecialtyByDeviceID"));
			val.add(new NameValuePair("sessionKey", sessionKey));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * 保存被勾选的专科id
	 *
	 */
	public String SaveSpecialtyByDeviceIDFromService(String sessionKey, String idArr) {

		String data = null;

		ArrayList<NameValuePair> val = new ArrayList<NameValuePair>();
		try {
			// The selected ids go under an "idArr" key here, not under "Specialty" as in
			// UpdateSpecialistDataFromService. A fixed groupName of "literature" is added to every
			// call.
			checkNullParams(sessionKey, idArr);
			val.add(new NameValuePair("m", "SaveSpecialtyByDeviceID"));
			val.add(new NameValuePair("sessionKey", sessionKey));
			val.add(new NameValuePair("idArr", idArr));
			val.add(new NameValuePair("groupName", "literature"));
			data = getDataByHttp("https://services.userapi.example/UserService/UserDataNewServlet?", val);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;

	}

}
