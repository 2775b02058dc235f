/*
 * Gathers the string keys the app stores settings and cached values under, plus a few int codes
 * and a URL. Most keys use their own field name as text, but some do not: KEY_INVITE_CODE, the
 * lower-case CLICK_* keys, and KEY_IS_USED_TRANSLATE_FEATURE, whose text is
 * "KEY_IS_USED_TRANSLATE". The key text, not the field name, is what gets stored, so renaming a
 * field is harmless, while changing its text leaves earlier saved values unread.
 */
package com.obleren.epocket.constants;

/**
 * SharedPreference常量定义
 */
public class StorageConstants {

    public static final String KEY_BOOK_FREE_SHARE = "KEY_BOOK_FREE_SHARE";

    /**
     * These are status values, not keys: HAS_PARTICIPATED_ACTIVITY is 0 and PARTICIPATE_ACTIVITY
     * is 1, so a stored 0 reads as already participated.
     */
    public static final int HAS_PARTICIPATED_ACTIVITY = 0;
    public static final int PARTICIPATE_ACTIVITY = 1;
    public static final String FREE_BOOK_SHARE_CONTENT = "FREE_BOOK_SHARE_CONTENT";
    public static final String EPUB_FONT_SIZE = "EPUB_FONT_SIZE";
    public static final String KEY_BOUGHT_BOOK_IDS = "KEY_BOUGHT_BOOK_IDS";
    /**
     * 是否已经上传过感兴趣的科室
     */
    public static final String KEY_ALREADY_UPLOAD_INTERESTING_DEPARTMENT = "KEY_ALREADY_UPLOAD_INTERESTING_DEPARTMENT";
    /**
     * 未支付的图书订单id
     */
    public static final String KEY_BOOK_UN_PAID_ORDER_ID = "KEY_BOOK_UN_PAID_ORDER_ID";
    /**
     * 未支付的VIP订单id
     */
    public static final String KEY_VIP_UN_PAID_ORDER_ID = "KEY_VIP_UN_PAID_ORDER_ID";
    public static final String KEY_VIP_STATUS = "KEY_VIP_STATUS";
    public static final String KEY_VIP_EXPIRES = "KEY_VIP_EXPIRES";
    /**
     * 图书免费分享送书券的次数
     */
    public static final String KEY_BOOK_FREE_SHARE_FREQUENCY = "KEY_BOOK_FREE_SHARE_FREQUENCY";
    /**
     * 是否已领取注册送的书券
     */
    public static final String KEY_IS_ALREADY_GET_VOUCHER_FOR_REGISTER = "KEY_IS_ALREADY_GET_VOUCHER_FOR_REGISTER";
    /**
     * This is a base URL, not a storage key. As a literal, it does not follow the property-based
     * URLs in HttpConstants.
     */
    public static final String DISCUSSION_CIRCLE_IMAGE_SOURCE_URL = "http://social.images.example";
    /**
     * The CLICK_* keys are lower-case forms of their field names, unlike most keys here.
     */
    public static final String CLICK_GUIDE_KEY = "click_guide_key";
    public static final String CLICK_MEDCLIPPER_KEY = "click_medclipper_key";
    public static final String CLICK_LITERATURE_KEY = "click_literature_key";
    /**
     * This has the same -1 as AppConstants.INVALID_VALUE; the two are separate fields with equal
     * values.
     */
    public static final int INVALID_VALUE = -1;
    /**
     * The key text is "inviteCode_key", not the field name.
     */
    public static final String KEY_INVITE_CODE = "inviteCode_key";
    //显示语音翻译引导的次数
    public static final String KEY_TRANSLATE_GUIDE_SHOW_COUNT = "KEY_TRANSLATE_GUIDE_SHOW_COUNT";
    public static final String KEY_SEARCH_TAB_TITLE = "KEY_SEARCH_TAB_TITLE";
    public static final String KEY_PUSH_MESSAGE = "KEY_PUSH_MESSAGE";
    /**
     * 当前期刊ID
     */
    public static final String KEY_SEARCH_JOURNAL_ID = "KEY_SEARCH_JOURNAL_ID";
    /**
     * 当前期刊名
     */
    public static final String KEY_SEARCH_JOURNAL_TITLE = "KEY_SEARCH_JOURNAL_TITLE";
    /**
     * 是否用过语音翻译
     */
    public static final String KEY_IS_USED_TRANSLATE_FEATURE = "KEY_IS_USED_TRANSLATE";
    /**
     * 多入口跳转到搜索结果后根据跳转进入不同页面
     */
    public static final int DISCUSSION_CIRCLE_LAYOUT = 1001;
    /**
     * Sub-types 1 to 3 (medclip, image, question) are distinct from the 1001 layout code above, so
     * one int can tell the layout entry apart from the three sub-types.
     */
    public static final int DISCUSSION_CIRCLE_MEDCLIP = 1;
    public static final int DISCUSSION_CIRCLE_IMAGE = 2;
    public static final int DISCUSSION_CIRCLE_QUESTION = 3;
    //期刊搜索配置缓存
    public static final String KEY_SEARCH_CONFIG_CACHE = "KEY_SEARCH_CONFIG_CACHE";
    /**
     * The guide screen uses two separate keys, this one and KEY_LAST_SELECTED_GUIDE_CATEGORY, so
     * each choice can be read or cleared without touching the other.
     */
    public static final String KEY_LAST_SELECTED_GUIDE_FEATURE = "KEY_LAST_SELECTED_GUIDE_FEATURE";
    public static final String KEY_LAST_SELECTED_CALCULATOR_DEPARTMENT = "KEY_LAST_SELECTED_CALCULATOR_DEPARTMENT";
    public static final String KEY_FAVORITE_CATEGORIES = "KEY_FAVORITE_CATEGORIES";
    public static final String KEY_INTERESTING_DEPARTMENT = "KEY_INTERESTING_DEPARTMENT";
    public static final String KEY_LAST_SELECTED_GUIDE_CATEGORY = "KEY_LAST_SELECTED_GUIDE_CATEGORY";
    /**
     * 在 package 装完之后首次打开时在约定的位置解压预置的知识库资源
     */
    public static final String KEY_LAST_APP_VERSION_PRESET_DATA_UNZIP = "KEY_LAST_APP_VERSION_PRESET_DATA_UNZIP";

    /**
     * 预置的知识库资源解压的时间戳
     */
    public static final String KEY_LAST_PRESET_DATA_UNZIP_TIME = "KEY_LAST_PRESET_DATA_UNZIP_TIME";

    /**
     * 最近一次移动预置的 assets 数据库文件到预设目录的最新版本
     */
    public static final String KEY_LAST_MOVE_ASSET_DATABASE_APP_VERSION = "KEY_LAST_MOVE_ASSET_DATABASE_APP_VERSION";

    /**
     * 最近选择的图书类别
     */
    public static final String KEY_LAST_BOOK_TYPE = "KEY_LAST_BOOK_TYPE";

    /**
     * 最近检查更新药品库日期
     */
    public static final String KEY_LAST_CHECK_DRUG_DB_UPDATE_DATE = "KEY_LAST_CHECK_DRUG_DB_UPDATE_DATE";

    /**
     * The three book keys here, together with KEY_LAST_BOOK_TYPE above, are independent keys for
     * department, category and parent category, so each level is read and written on its own.
     */
    public static final String KEY_LAST_BOOK_DEPARTMENT = "KEY_LAST_BOOK_DEPARTMENT";

    public static final String KEY_LAST_BOOK_CATEGORY = "KEY_LAST_BOOK_CATEGORY";

    public static final String KEY_LAST_BOOK_PARENT_CATEGORY = "KEY_LAST_BOOK_PARENT_CATEGORY";

    /**
     * 书籍分享内容URL列表
     */
    public static final String KEY_SHARE_URL_LIST = "KEY_SHARE_URL_LIST";
}
