/*
 * Holds the default base addresses for the app's remote services, one constant per service, with
 * two plain-HTTP share-tracking endpoints on fixed ports and a single non-URL value. The constants
 * are compile-time strings, so any class that reads them inlines the value at build time.
 */
package com.obleren.base.constants;

public class HttpConstants {

  public static final String DEFAULT_AD_SERVICE = "https://ad.portal.example";
  public static final String DEFAULT_CREDITS_URL = "https://credits.portal.example";
  public static final String DEFAULT_DICT_URL = "http://dict.portal.example";
  public static final String DEFAULT_DISCUSSION_CIRCLE = "https://quan.portal.example";
  public static final String DEFAULT_FEEDBACK = "http://feedback.portal.example";
  public static final String DEFAULT_HOST_URL = "https://epocket.portal.example";
  public static final String DEFAULT_INDEX_URL = "http://www.portal.example";
  public static final String DEFAULT_INVITE_URL = "https://invite.portal.example";
  public static final String DEFAULT_MED_CLIPS_URL = "http://medchart.portal.example";
  public static final String DEFAULT_OPERATION_URL = "https://operation.portal.example";
  public static final String DEFAULT_PUSH_URL = "http://push.portal.example";
  /**
   * This is a mode flag rather than an address.
   */
  public static final String DEFAULT_SD_DEBUG_MODE = "debug_off";
  /**
   * Unlike most entries, this constant is a full endpoint path with an explicit port, not a bare
   * host.
   */
  public static final String DEFAULT_SD_SHARE_CONFIG_URL =
      "http://sd.portal.example:8007/api/vtrack/config";
  public static final String DEFAULT_SD_SHARE_URL = "http://sd.portal.example:8006/sa";
  public static final String DEFAULT_SOCIAL_ROOT = "http://social.portalimg.example";
  public static final String DEFAULT_STATIC_URL = "https://static.portal.example";
  public static final String DEFAULT_STATISTICS_URL = "https://tech.portal.example";
  public static final String DEFAULT_TECH_URL = "http://tech.portal.example";
  public static final String DEFAULT_UAS_URL = "https://uas.portal.example";
  public static final String DEFAULT_UPDATE_URL = "http://update.portal.example";
  public static final String DEFAULT_USER_EXTEND_URL = "http://userextend.portal.example";
  public static final String DEFAULT_WIRELESS_URL = "http://wireless.portal.example";
  public static final String DEFAUT_GET_QINIU_URL = "http://tokenstorage.portal.example";

}
