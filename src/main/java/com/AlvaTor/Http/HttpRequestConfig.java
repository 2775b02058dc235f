/*
 * Named integer levels for HTTP request priority, numbered 0 through 3 in declaration order.
 */
package com.AlvaTor.Http;

public class HttpRequestConfig {
	public static final int PRIORITY_SESSIONKEY = 0;
	public static final int PRIORITY_USERINFO = 1;
	public static final int PRIORITY_PRECOMMON = 2;
	public static final int PRIORITY_COMMON = 3;
}
