/*
 * An immutable bundle of context, phone number and code type that is handed to the code-sending
 * step. The fields are set only in the constructor and have no setters. They may be null, since
 * nothing here checks them.
 */
package com.TeldeRex.widgets.CountDownTimerButton;

import android.content.Context;

/**
 * 发送验证码需要的信息：上下文、目标手机号和验证码的类型
 */
public class VerificationInfo {

	/**
	 * 验证码类型，决定向服务器请求的接口
	 */
	public enum VerificationType {
		/** 绑定/激活手机（号码不能重复） */
		UnRepeatVerification,
		/** 注册（V2） */
		UnRepeatVerificationV2_REG,
		/** 找回密码（V2） */
		UnRepeatVerificationV2_FP,
		/** 普通验证码 */
		CommonVerification,
		/** 通过手机找回 */
		FindMobileVerification
	}

	private Context mcontext;
	private String telphone;
	private VerificationType type;

	public VerificationInfo(Context mcontext, String telphone, VerificationType type) {
		this.mcontext = mcontext;
		this.telphone = telphone;
		this.type = type;
	}

	public Context getMcontext() {
		return mcontext;
	}

	public String getTelphone() {
		return telphone;
	}

	public VerificationType getType() {
		return type;
	}
}
