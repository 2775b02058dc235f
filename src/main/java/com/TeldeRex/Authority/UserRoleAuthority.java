/*
 * Checks the user's stored status before an operation and reports whether it may proceed.
 * Subclasses supply the four prompts shown for each status that blocks access.
 */
package com.TeldeRex.Authority;

import android.content.Context;

import com.TeldeRex.Util.UserInfoShareprefrence;

/**
 * 权限控制类
 */
public abstract class UserRoleAuthority {

	public static UserRoleAuthority ura = null;

	/**
	 * Reads the status saved in UserInfoShareprefrence and hands it to the two-argument overload.
	 */
	public Boolean JudgeUserRole(Context mcontext) {
		UserInfoShareprefrence userInfoShare = UserInfoShareprefrence
				.getInstance(mcontext);
		final int userStatus = userInfoShare.getStatus();
		return JudgeUserRole(mcontext, userStatus);
	}

	/**
	 * 操作之前，先进行权限验证
	 * 
	 * @return boolean 如果为true，则说明该用户权限可操作相关业务，反之，无法操作。
	 */
	public Boolean JudgeUserRole(Context mcontext, final int userStatus) {
		// Only Login (1) sets true. For example, status -100 calls unLoginStateShow and returns
		// false. A value matching none of the five constants returns false and shows no prompt.
		boolean flag = false;
		if (RoleAuthority.UnLogin.getValue() == userStatus) {
			unLoginStateShow(mcontext);
		} else if (RoleAuthority.Login.getValue() == userStatus) {
			flag = true;
		} else if (RoleAuthority.unActived.getValue() == userStatus) {
			unActivedStateShow(mcontext);
		} else if (RoleAuthority.unCompleted.getValue() == userStatus) {
			unCompletedStateShow(mcontext);
		} else if (RoleAuthority.unSetting.getValue() == userStatus) {
			unSettingStateShow(mcontext);
		}
		return flag;
	}

	/** 未登录的情况下，提示 */
	protected abstract void unLoginStateShow(Context mcontext);

	/** 登录未验证的情况下，提示 */
	protected abstract void unActivedStateShow(Context mcontext);

	/** 验证未完成的情况下，提示 */
	protected abstract void unCompletedStateShow(Context mcontext);

	/** 未提交配置信息的情况下，提示 */
	protected abstract void unSettingStateShow(Context mcontext);

	/**
	 * 用户身份验证枚举
	 */
	public enum RoleAuthority {
		// 未登录
		UnLogin(-100), Login(1),
		// 校验未完成
		unActived(0),
		// 信息未提交
		unCompleted(-1),
		// 配置信息未完成
		unSetting(-2),;
		private final int value;

		public int getValue() {
			return value;
		}

		RoleAuthority(int value) {
			this.value = value;
		}
	}

}
