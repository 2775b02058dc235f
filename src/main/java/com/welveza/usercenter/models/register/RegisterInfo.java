/*
 * Carries the mobile number, the verification code and the password of a sign-up request as three
 * plain text fields with getters and setters.
 */
package com.welveza.usercenter.models.register;

/**
 * Body of doRegisterWithAutoLogin (POST /passport/default/signup/mobile/auto/login).
 */
public class RegisterInfo {

    private String mobile;
    private String code;
    private String password;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
