package com.Dordara;

/**
 * 设备唯一标识（设备信息的MD5），与用户中心的 DeviceUtil 相同
 */
public class DeviceUniqueUtil extends com.welveza.usercenter.utils.DeviceUtil {
}
