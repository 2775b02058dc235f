/*
 * Model of one login account as the account list returns it: the account string, a mobile field,
 * its kind and its validity. The nested Type enum maps wire strings back to constants the same way
 * Status does.
 */
package com.welveza.usercenter.models.user;

import com.welveza.usercenter.models.update.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * One login account of the user (mobile, email or user name), as listed by
 * GET /passport/default/account/.
 */
public class Account {

    private String account;
    private String mobile;
    /**
     * Kind of this entry; stays null when the wire value matches no Type constant.
     */
    private Account.Type type;
    private Status status;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Account.Type getType() {
        return type;
    }

    public void setType(Account.Type type) {
        this.type = type;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Wire values equal the constant names.
     */
    public enum Type {

        MOBILE("MOBILE"),
        EMAIL("EMAIL"),
        USERNAME("USERNAME");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }

        /**
         * Keyed by each constant's wire string; the static block below fills it after all
         * constants exist, so lookups never see a partial table.
         */
        private static final Map<String, Type> CONSTANTS = new HashMap<String, Type>();

        static {
            for (Type c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        /**
         * Exact, case-sensitive lookup: "EMAIL" gives EMAIL, while "email" or null gives null, so
         * callers must allow for null.
         */
        public static Type fromValue(String value) {
            return CONSTANTS.get(value);
        }
    }
}
