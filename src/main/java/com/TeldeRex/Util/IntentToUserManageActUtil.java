/*
 * Static helpers that each build an explicit Intent for one user-system screen, add that screen's
 * extras and start it. Extra keys come from the target activity's constants or from
 * UserManageConstantData, so a helper and its screen must use the same key. Every helper starts
 * the screen directly; none asks for a result or finishes the caller.
 */
package com.TeldeRex.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.TeldeRex.EmailActiveActivity;
import com.TeldeRex.LoginActivity;
import com.TeldeRex.MobileActiveByLoginActivity;
import com.TeldeRex.MobileActiveByRegActivity;
import com.TeldeRex.RegisterActivity;
import com.TeldeRex.RegisterForthActivity;
import com.TeldeRex.RegisterSecondActivity;
import com.TeldeRex.SpecialClass.SpecialListV2Activity;
import com.TeldeRex.TieMobileActivity;
import com.TeldeRex.TurnToDoctorManagerActivity;
import com.TeldeRex.UpdatePasswordActivity;
import com.TeldeRex.UserInfoManagerActivity;
import com.TeldeRex.UserManageConstantData;
import com.TeldeRex.UserVerityActivity;
import com.TeldeRex.VO.UserInfoVO;
import com.TeldeRex.net.SessionKeyBuildInfoVO;

/**
 * 跳转到用户系统各界面的工具类（界面切换动画由调用者决定）
 */
public class IntentToUserManageActUtil {

	/**
	 * 登录界面
	 * @param sessionKeyInfo 本地没有SessionKey时用来向服务器申请SessionKey的信息
	 */
	public static void IntentToLoginAct(Activity activity, SessionKeyBuildInfoVO sessionKeyInfo) {
		Intent intent = new Intent(activity, LoginActivity.class);
		// With null info the extra is left out altogether, so the screen sees no extra rather than
		// a null one.
		if (sessionKeyInfo != null) {
			intent.putExtra(UserManageConstantData.INTENT_SESSIONINFO, sessionKeyInfo);
		}
		activity.startActivity(intent);
	}

	/**
	 * 注册界面
	 */
	public static void IntentToRegisterAct(Activity activity, SessionKeyBuildInfoVO sessionKeyInfo) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		// Same rule as the login helper: no extra when the info is null.
		if (sessionKeyInfo != null) {
			intent.putExtra(UserManageConstantData.INTENT_SESSIONINFO, sessionKeyInfo);
		}
		activity.startActivity(intent);
	}

	/**
	 * 注册第二步：选择身份（医生/学生）
	 */
	public static void IntentToRegisterSecondAct(Activity activity) {
		activity.startActivity(new Intent(activity, RegisterSecondActivity.class));
	}

	/**
	 * 注册第四步：定制专科
	 */
	public static void IntentToRegisterForthAct(Activity activity) {
		activity.startActivity(new Intent(activity, RegisterForthActivity.class));
	}

	/**
	 * 老用户验证手机
	 */
	public static void IntentToUserVerifyAct(Activity activity) {
		activity.startActivity(new Intent(activity, UserVerityActivity.class));
	}

	/**
	 * 修改密码
	 */
	public static void IntentToUpdatePasswordActivity(Activity activity) {
		activity.startActivity(new Intent(activity, UpdatePasswordActivity.class));
	}

	/**
	 * 专科定制
	 */
	public static void IntentToSpecialListV2Activity(Activity activity) {
		activity.startActivity(new Intent(activity, SpecialListV2Activity.class));
	}

	/**
	 * 个人信息管理
	 */
	public static void IntentToUserInfoManagerActivity(Activity activity) {
		activity.startActivity(new Intent(activity, UserInfoManagerActivity.class));
	}

	/**
	 * 学生转为医生
	 */
	public static void IntentToTurnToDoctorActivity(Activity activity, UserInfoVO user) {
		Intent intent = new Intent(activity, TurnToDoctorManagerActivity.class);
		// The user is added even when null, unlike the session info in the login and register
		// helpers.
		intent.putExtra(TurnToDoctorManagerActivity.INTENT_USERINFO, user);
		activity.startActivity(intent);
	}

	/**
	 * 登录后绑定手机：带上用户已有的手机号和登录密码
	 */
	public static void IntentToTieMobileActivity(Activity activity, UserInfoVO userInfo, String passWord) {
		Intent intent = new Intent(activity, TieMobileActivity.class);
		// With no user the mobile extra is absent. The from-login marker and the password are
		// added in every case.
		if (userInfo != null) {
			intent.putExtra(TieMobileActivity.INTENT_MOBILE, userInfo.getMobile());
		}
		// The marker's value is its own key string, so the screen can test for the extra or
		// compare it with the constant.
		intent.putExtra(TieMobileActivity.INTENT_FROM_LOGIN, TieMobileActivity.INTENT_FROM_LOGIN);
		intent.putExtra(TieMobileActivity.INTENT_PWD, passWord);
		activity.startActivity(intent);
	}

	/**
	 * 登录时手机未激活：去激活手机
	 */
	public static void IntentToActiveMobileByLoginAct(Activity activity, UserInfoVO userInfo, String referInfo) {
		Intent intent = new Intent(activity, MobileActiveByLoginActivity.class);
		// Both extras are added even when they are null.
		intent.putExtra(MobileActiveByLoginActivity.INTENT_USERINFO, userInfo);
		intent.putExtra(MobileActiveByLoginActivity.INTENT_REFERINFO, referInfo);
		activity.startActivity(intent);
	}

	/**
	 * 登录时邮箱未激活：去激活邮箱
	 */
	public static void IntentToActiveEmailAct(Activity activity, UserInfoVO userInfo, String referInfo) {
		Intent intent = new Intent(activity, EmailActiveActivity.class);
		// Same two extras as the mobile activation helper, keyed by EmailActiveActivity's own
		// constants.
		intent.putExtra(EmailActiveActivity.INTENT_USERINFO, userInfo);
		intent.putExtra(EmailActiveActivity.INTENT_REFERINFO, referInfo);
		activity.startActivity(intent);
	}

	/**
	 * 注册时手机已存在但未激活：去激活手机
	 */
	public static void IntentToMobileActiveByRegAct(Context context, String mobile) {
		Intent intent = new Intent(context, MobileActiveByRegActivity.class);
		intent.putExtra(MobileActiveByRegActivity.INTENT_MOBILE, mobile);
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
		// Android throws. From an activity the flag is left off, so the screen joins the caller's
		// task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
