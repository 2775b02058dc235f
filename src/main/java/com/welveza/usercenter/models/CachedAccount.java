package com.welveza.usercenter.models;

/**
 * An account the user logged in with, kept (encrypted) for a silent re-login.
 */
public class CachedAccount {

    private String account;
    private String password;

    public CachedAccount() {
    }

    public CachedAccount(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
