// Stand-in for the Umeng share SDK 6.x (not served): a plain stand-in with only the members the app calls.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
    public static String REDIRECT_URL = "";
}
