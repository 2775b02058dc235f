/*
 * Carries the fields of both password requests. The change request fills password and oldPassword
 * through assembleChangePasswordInfo.
 */
package com.welveza.usercenter.models.update;

/**
 * Body of changePassword (POST) and resetPassword (PUT) on /passport/default/password.
 */
public class PasswordInfo {

    private String password;
    private String oldPassword;
    /**
     * Only the setters fill account and code. The factory leaves them null, so a change request
     * carries just the two passwords.
     */
    private String account;
    private String code;

    /**
     * 修改密码：新密码和旧密码
     */
    public static PasswordInfo assembleChangePasswordInfo(String newPassword, String oldPassword) {
        PasswordInfo info = new PasswordInfo();
        info.setPassword(newPassword);
        info.setOldPassword(oldPassword);
        return info;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
