package com.Drarorel.loginRegister;

/**
 * 旧版登录注册保存的用户信息（Base64 编码的序列化对象），字段与用户系统的 UserInfoVO 相同，
 * 读出后转存为用户系统的 JSON 记录
 */
public class UserInfoVO extends com.TeldeRex.VO.UserInfoVO {

	private static final long serialVersionUID = 1L;
}
