/*
 * Declares string constants for intent extra keys, action values and broadcast action names; it
 * holds no state or logic.
 */
package com.welveza.xslwebview.consts;

public class BroadcastConstants {
    /**
     * Intent extra keys; INTENT_EXTRA_KEY_TITLE has the same string value as ACTION_UPDATE_TITLE
     * below, so the two can only be told apart by where they are used.
     */
    public static final String INTENT_EXTRA_KEY_ACTION = "action";
    public static final String INTENT_EXTRA_KEY_URL = "origin_url";
    public static final String INTENT_EXTRA_KEY_TITLE = "update_title";
    public static final String INTENT_EXTRA_KEY_TITLE_BAR_HIDDEN = "title_visible";
    public static final String INTENT_EXTRA_KEY_PROGRESS = "progress";

    /**
     * Action values; all five strings differ from one another.
     */
    public static final String ACTION_START_LOAD = "start_load";
    public static final String ACTION_SHOW_ERROR = "show_error";
    public static final String ACTION_UPDATE_PROGRESS = "update_progress";
    public static final String ACTION_UPDATE_TITLE = "update_title";
    public static final String ACTION_UPDATE_TITLE_BAR = "update_title_bar";

    public static final String EXTRA_ENGINE        = "engine";
    public static final String EXTRA_CALLBACK_ID   = "callbackid";
    public static final String IMAGE_SELECTED_ACTION = "com.selector.image.selected"; // 选择图片

    /**
     * Broadcast action names, written in dotted form unlike the plain keys above.
     */
    public static final String INTENT_NEW_VIDEO = "com.obleren.ps.new_video";
    public static final String BROADCAST_VIDEO_JOBSCHEDULE = "com.welveza.webview.newVideoInAndroidN";

    public static final String XSL_WEB_VIEW_TITLE_BAR_UPDATE_ACTION = "com.welveza.webview.TitleBar.update";



}
