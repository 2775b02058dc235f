/*
 * Request body for adding or changing a bound account. UserAccountService sends it with PUT to add
 * and POST to update under /passport/default/account/{type}. It carries the account, a replace
 * value, a verification code with the CaptchaType it was sent through, and a password; every field
 * starts null until its setter fills it.
 */
package com.welveza.usercenter.models.update;

import com.welveza.usercenter.models.captcha.CaptchaType;

public class AccountInfo {

    private String account;
    private String replace;
    private String code;
    private CaptchaType captchaType;
    private String password;

    /**
     * 账号
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getReplace() {
        return replace;
    }

    public void setReplace(String replace) {
        this.replace = replace;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public CaptchaType getCaptchaType() {
        return captchaType;
    }

    public void setCaptchaType(CaptchaType captchaType) {
        this.captchaType = captchaType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
