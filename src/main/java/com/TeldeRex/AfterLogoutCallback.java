/*
 * Single-method callback the logout flow runs when it has finished; it takes and returns nothing.
 */
package com.TeldeRex;

/**
 * 注销并取得未登录的SessionKey之后的回调
 */
public interface AfterLogoutCallback {

	void afterLogoutData();
}
