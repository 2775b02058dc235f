/*
 * Fixed lowercase scene names, such as "register" or "pay", held as String constants rather than
 * enum values, so callers pass them as plain strings.
 */
package com.welveza.usercenter.models.captcha;

public class Scene {

    public static final String REGISTER = "register";
    public static final String FORGET_PASSWORD = "forget_password";
    public static final String MODIFY_PASSWORD = "modify_password";
    public static final String MODIFY_BIND = "modify_bind";
    public static final String EMAIL_VERIFICATION = "email_verification";
    public static final String PAY = "pay";

}
