/*
 * Defines one shared action string so senders and receivers match exactly.
 */
package com.welveza.usercenter;

public class Constants {
    public static final String LOGIN_REGISTER_ACTION = "xsl.usercenter.login.DONE";
}
