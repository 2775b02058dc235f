/*
 * Holds drug-type and paging codes and the server URLs the app calls. Most base URLs come from
 * PropertyUtils or PropertyUtil calls, which run once, in declaration order, when the class
 * initialises. Endpoint URLs are those bases with fixed paths appended.
 */
package com.obleren.epocket.constants;

import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.network.util.PropertyUtil;

/**
 * Http常量定义
 */
public class HttpConstants {

    public static final String WELVEZA_BLOG = "https://blog.example/mobile";

    /**
     * Drug type codes are the strings "1" to "4", so compare them with equals, not as ints.
     */
    public static final String DRUG_TYPE_WESTERN = "1";

    public static final String DRUG_TYPE_OTC = "2";

    public static final String DRUG_TYPE_PRESCRIPTION = "3";

    public static final String DRUG_TYPE_CHINESE = "4";

    /**
     * Paging starts at index 1, with 20 items per page by default.
     */
    public static final int DEFAULT_PAGE_SIZE = 20;

    public static final int DEFAULT_PAGE_INDEX = 1;


    /*专题计算器下载地址*/
    public static final String COLUMN_DETAIL_DOWNLOAD_URL = PropertyUtils.getStaticUrl()
            + "/UploadFiles/EpocketFile/CalculatorHtml/";
    /**
     * Fields that call a method are not compile-time constants, so derived fields such as DISCUSS
     * or VIDEO_COURSE must stay below the base they concatenate. Moved above it, a qualified
     * reference would read null and produce a URL starting with "null".
     */
    public static final String DEFAULT_HOST_URL = PropertyUtils.getServiceUrl();
    public static final String DEFAULT_SEARCH_URL = PropertyUtil.getSearchUrl();
    public static final String DEFAULT_VIP_URL = PropertyUtil.getVipUrl();
    public static final String DEFAULT_MED_CLIPS_URL = PropertyUtils.getMedchartUrl();
    public static final String DEFAULT_DISCUSSION_CIRCLE = PropertyUtils.getQuanUrl();
    public static final String DEFAULT_INVITE_URL = PropertyUtils.getInviteUrl();
    public static final String DEFAULT_STATIC_URL = PropertyUtils.getStaticUrl();
    public static final String DEFAULT_CREDITS_URL = PropertyUtils.getCreditsUrl();
    public static final String DEFAULT_FEEDBACK_URL = PropertyUtils.getFeedbackUrl();
    /**
     * EPOCKET_IP is declared lower down but is a literal String constant, so it is inlined and
     * this resolves to EPOCKET_IP + "/TestImage/" whatever the order.
     */
    public static final String TEST_IMAGE_URL = HttpConstants.EPOCKET_IP + "/TestImage/";
    public static final String DISCUSS = DEFAULT_MED_CLIPS_URL
            + "/casefolder-social/discuss/discuss";
    public static final String LAUNCH_COMMENT = DEFAULT_MED_CLIPS_URL
            + "/casefolder-social//comment/launchComment";
    public static final String DEFAUT_GET_QINIU_URL = PropertyUtils.getTokenStorageUrl();
    /**
     * This is the token storage base URL plus "/uploadToken"; like the other derived URLs, it
     * reads its base at initialisation.
     */
    public static final String GET_QINIU_UPLOAD_TOKEN = DEFAUT_GET_QINIU_URL + "/uploadToken";
    public static final String VIDEO_COURSE = DEFAULT_DISCUSSION_CIRCLE + "/s/course/recommend";
    private static final String EPOCKET_IP = "http://media.images.example";
}
