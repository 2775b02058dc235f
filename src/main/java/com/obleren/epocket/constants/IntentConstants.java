package com.obleren.epocket.constants;

/**
 * Intent Action常量定义
 */
public final class IntentConstants {

    /**
     * The package name plus "." is used. Moving this class renames these actions, and a suffix
     * that starts with "." yields "com.obleren.epocket.constants..ACTION_LOG_DELETE".
     */
    private static final String ACTION_PREFIX = IntentConstants.class.getPackage().getName() + ".";

    // action login status changed
    public static final String ACTION_LOGIN_STATUS_CHANGED = com.welveza.usercenter.Constants.LOGIN_REGISTER_ACTION;

    // action network changed
    public static final String ACTION_NETWORK_CHANGED = ACTION_PREFIX + "ACTION_NETWORK_CHANGED";

    public static final String ACTION_LOG_DELETE = ACTION_PREFIX + ".ACTION_LOG_DELETE";


    //退出登录
    public static final String ACTION_LOGIN_OUT = "com.Aprocotforest.ACTION_LOGIN_OUT";
    public static final String ACTION_REGISTER_SUCCESS = "com.TeldeRex.registcompletion";
}
