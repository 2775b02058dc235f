package com.AlvaTor;

import java.util.regex.Pattern;

/**
 * 输入格式校验：邮箱、手机号、密码、姓名、是否含中文
 */
public class PatternUtil {

	private static final PatternUtil instance = new PatternUtil();

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** 大陆手机号：1开头，第二位3-9，共11位 */
	private static final Pattern TEL_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 宽松的手机号：1开头的11位数字 */
	private static final Pattern TEL_PHONE2 = Pattern.compile("^1\\d{10}$");
	/** 密码：6-16位字母、数字或下划线 */
	private static final Pattern PASSWORD = Pattern.compile("^\\w{6,16}$");
	/** 姓名：2-10个汉字，或2-30个英文字母（可含空格和点） */
	private static final Pattern TRUE_NAME = Pattern.compile("^([\\u4e00-\\u9fa5·]{2,10}|[A-Za-z][A-Za-z .]{1,29})$");
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	public static PatternUtil getInstance() {
		return instance;
	}

	private static boolean matches(Pattern pattern, String text) {
		return text != null && pattern.matcher(text.trim()).matches();
	}

	public static boolean checkEmail(String email) {
		return matches(EMAIL, email);
	}

	public static boolean checkTelPhone(String phone) {
		return matches(TEL_PHONE, phone);
	}

	public static boolean checkTelPhone2(String phone) {
		return matches(TEL_PHONE2, phone);
	}

	public static boolean checkPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/**
	 * 密码长度是否在6-16位之间
	 */
	public static boolean checkPasswordLength(String password) {
		return password != null && password.length() >= 6 && password.length() <= 16;
	}

	public static boolean checkTrueName(String name) {
		return matches(TRUE_NAME, name);
	}

	/**
	 * 是否包含汉字
	 */
	public static boolean checkContainChinese(String text) {
		return text != null && CHINESE.matcher(text).find();
	}
}
