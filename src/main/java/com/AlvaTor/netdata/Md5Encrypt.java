package com.AlvaTor.netdata;

/**
 * MD5摘要（32位小写十六进制），与用户中心的 Md5Encrypt 相同
 */
public class Md5Encrypt extends com.welveza.usercenter.utils.security.Md5Encrypt {
}
