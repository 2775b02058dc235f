/*
 * Shared app-wide constants: numeric codes for book rankings, OTC and insurance classes, user
 * roles and product types, the Chinese menu-category labels, and String arrays built from those
 * labels for favourite, search and tab lists. Every member is static and final, and the class
 * keeps no state.
 */
package com.obleren.epocket.constants;

/**
 * App常量定义
 */
public final class AppConstants {


    /**
     * 书籍榜单类型
     */
    public static final int BOOK_TOP_TYPE_MORE = 301;
    public static final int BOOK_TOP_TYPE_HOT = 302;
    public static final int BOOK_TOP_TYPE_NEW = 303;
    public static final String MY_BOOK = "我的图书";
    public static final String BOOK_STORE = "书店";
    public static final String PERIODICAL = "期刊库";
    public static final String SUBSCRIBE_PERIODICAL = "已订阅";

    //OTC类型标识
    public static final int OTCType_None = 0;
    public static final int OTCType_Yi = 10;
    public static final int OTCType_Jia = 11;
    /**
     * These arrays refer forward to MENU_CATEGORY_* fields declared further down. This works
     * because those fields are compile-time String constants that the compiler inlines, so each
     * array holds the real labels, not null. If a label were made non-constant, for example read
     * from a method, the qualified forward reference would see null at class initialisation.
     */
    public static final String[] FAV_CATEGORY_ARRAY = {AppConstants.MENU_CATEGORY_GUIDE,
            AppConstants.MENU_CATEGORY_BOOK, AppConstants.MENU_CATEGORY_LITERATURE, AppConstants.MENU_CATEGORY_DRUG, AppConstants.MENU_CATEGORY_MEDICAL_RECORD, AppConstants.MENU_CATEGORY_INSPECTION_MANUAL, AppConstants.MENU_CATEGORY_MEASURE_TOOL};
    public static final String[] SEARCH_CATEGORY_ARRAY = {AppConstants.MENU_CATEGORY_LITERATURE};
    public static final String[] ALL_SEARCH_CATEGORY_ARRAY = {AppConstants.MENU_CATEGORY_DISEASE, AppConstants.MENU_CATEGORY_DRUG, AppConstants.MENU_CATEGORY_INSPECTION_MANUAL, AppConstants.MENU_CATEGORY_MEASURE_TOOL};
    /**
     * Index 0 is MY_BOOK and index 1 is BOOK_STORE, so any code that picks an entry by position
     * depends on this order.
     */
    public static final String[] BOOK = {MY_BOOK, BOOK_STORE};
    //期刊界面tab显示数组
    public static final String[] LITERATURE = {PERIODICAL, SUBSCRIBE_PERIODICAL};
    //未定义
    public static final int InsuranceType_None = 0;
    public static final int InsuranceType_Jia = 11;
    /**
     * InsuranceType codes reuse the OTCType numbers (None 0, Yi 10, Jia 11), so a bare int does
     * not show which of the two sets it comes from.
     */
    public static final int InsuranceType_Yi = 10;
    public static final String KEY_RECOMMEND_TYPE = "KEY_RECOMMEND_TYPE";
    public static final int ROLE_STUDENT = 100;
    public static final int ROLE_DOCTOR = 200;
    public static final String WX_PAY_APP_ID = "YOUR_WX_PAY_APP_ID";
    /***
     * 指南
     */
    public static final String MENU_CATEGORY_GUIDE = "指南";
    /**
     * These labels, starting with MENU_CATEGORY_GUIDE above, match the categoryName values in
     * MenuCategory, so MenuCategory.valueOfCategoryName("药品") returns MENU_CATEGORY_DRUG. Editing
     * a text here without editing it there breaks that lookup.
     */
    public static final String MENU_CATEGORY_BOOK = "图书";
    public static final String MENU_CATEGORY_LITERATURE = "文献";
    public static final String MENU_CATEGORY_DRUG = "药品";
    public static final String MENU_CATEGORY_MEDICAL_RECORD = "病例";
    public static final String MENU_CATEGORY_INSPECTION_MANUAL = "检验";
    public static final String MENU_CATEGORY_MEASURE_TOOL = "计量";
    public static final String MENU_CATEGORY_MALL = "积分商城";
    public static final String MENU_CATEGORY_MALL_SHARE = "积分商城分享";
    public static final String MENU_CATEGORY_FAVOURITE = "收藏";
    public static final String MENU_CATEGORY_ALL = "全部";
    public static final String MENU_CATEGORY_DISEASE = "疾病";
    public static final String MENU_CATEGORY_JOURNAL = "期刊";
    public static final String MENU_CATEGORY_COURSE = "课程";
    public static final String MENU_CATEGORY_DISCUSS_CIRCLE = "云学院";

    /**
     * This has the same -1 as the product id of MenuCategory.MENU_CATEGORY_ALL, so
     * MenuCategory.valueOf(INVALID_VALUE) returns MENU_CATEGORY_ALL rather than null.
     */
    public static final int INVALID_VALUE = -1;
    /**
     * 产品类型
     */
    public static final int PRODUCT_TYPE_GUIDE = 1;
    /**
     * PRODUCT_TYPE codes (1 to 10) are a separate numbering from MenuCategory product ids: guide
     * is 1 here but 6 there, and drug is 2 here but 5 there, so the two cannot be swapped.
     */
    public static final int PRODUCT_TYPE_DRUG = 2;
    public static final int PRODUCT_TYPE_BOOK = 3;
    public static final int PRODUCT_TYPE_MED_RECORD = 4;
    public static final int PRODUCT_TYPE_LITERATURE = 5;
    public static final int PRODUCT_TYPE_COURSE = 6;//课程
    public static final int PRODUCT_TYPE_INSPECTION = 7;
    public static final int PRODUCT_TYPE_CALCULATOR = 8;
    public static final int PRODUCT_TYPE_JOURNAL = 9;
    public static final int PRODUCT_TYPE_DISCUSS = 10;

    /**
     * extra常量定义
     */
    public static final String EXTRA_ACTIVITY_FROM_PUSH = "from_push";
    /**
     * PRODUCT_DRUG is 1, while PRODUCT_TYPE_DRUG is 2; the two drug codes are not interchangeable.
     */
    public static final int PRODUCT_DRUG = 1;//药品
}
