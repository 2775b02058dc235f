/*
 * Collects the app's analytics calls in one place: nested classes hold the property keys,
 * item-type labels and source labels, and static track methods accept events as alternating key
 * and value arguments. Of the methods shown, only trackTest passes anything to
 * DataAnalysisManager, sending its arguments under the event name epocket$test. Every other track
 * method has an empty body, so calling it records nothing.
 */
package com.obleren.epocket.utils;

import com.welveza.statistics.DataAnalysisManager;
import com.obleren.epocket.features.search.model.SearchKeyword;
import com.obleren.epocket.features.search.model.SearchResultViewModel;

public class Analyzer {

    /**
     * Key names for the key and value pairs; RESULT_INTERRUPT, RESULT_SUCCESS and RESULT_FAILED
     * are values for the RESULT key, not keys, as trackDownloadSuccess shows.
     */
    public static final class Property {

        //属性名,默认小写，单词之间下划线

        public static final String PAGE = "page";
        public static final String OBJECT_ID = "object_id";
        public static final String SOURCE = "source";
        public static final String RESULT = "result";
        public static final String REASON = "reason";
        public static final String RESULT_INTERRUPT = "interrupt";
        public static final String RESULT_SUCCESS = "success";//成功
        public static final String RESULT_FAILED = "failed";//失败
        public static final String DURATION = "duration";
        public static final String DESCRIPTION = "description";
        public static final String INDEX = "index";
        public static final String ITEM_TYPE = "item_type";
        /**
         * The key actually sent is item_nid, and trackDownloadSuccess puts the item id under it as
         * a string.
         */
        public static final String ITEM_ID = "item_nid";
        public static final String ITEM_TITLE = "item_title";
        public static final String ITEM_VERSION = "item_version";
        public static final String RANK = "rank";
        public static final String CHANNEL = "channel";
        public static final String URL = "url";
        public static final String MESSAGE_ID = "message_id";
        public static final String TYPE = "type";
        public static final String VERSION = "version";
        public static final String ACTION = "action";
        public static final String KEYWORD = "keyword";
        public static final String RESULT_NUM = "result_number";
        public static final String HAVE_SUGGEST = "have_suggest";
        /**
         * LABEL and KEYVALUE are typed Object, not String, so they fit only the Object... methods
         * such as trackSearch; a String... method rejects them without a cast.
         */
        public static final Object LABEL = "label";
        public static final Object KEYVALUE = "keyvalue";
        public static final String HAVE_LABEL = "have_label";
        public static final String SIZE="size";
        public static final String FEED_TAG = "feed_tag";
        public static final String FEED_STYLE = "feed_style";
        public static final String AD_CONTENT_TYPE = "ad_content_type";
        public static final String RECOMMEND_TYPE = "recommend_type";
        /**
         * These keys send names that differ from their constant names: SEARCH_ORDER sends order
         * and SEARCH_FILTER sends filter.
         */
        public static final String SEARCH_ORDER = "order";
        public static final String SEARCH_FILTER = "filter";
        public static final String SEARCH_TYPE = "search_type";

    }

    /**
     * Item-type labels in the app's display language; trackDownloadSuccess sends the itemType it
     * receives under the item_type key.
     */
    public static final class ItemType {
        public static final String LITERATURE = "文献";
        public static final String GUIDE = "指南";
        public static final String CASE = "病例";
        public static final String TOPIC = "专题";
        public static final String DISCUSSION = "诊疗圈";
        public static final String VIDEO = "视频";
        public static final String BOOK = "图书";
    }

    /**
     * Labels that name where an action came from, mostly in the display language; PUSH and BANNER
     * are plain lowercase English values.
     */
    public static final class Source {
        public static final String PUSH = "push";
        public static final String FAVOURITE = "收藏";
        public static final String HOME_PAGE = "首页";
        public static final String JOUNAL_LIST_PAGE = "期刊列表页";
        public static final String JOUNAL_LITERATURE_LIST_PAGE = "期刊内的文献列表页";
        public static final String DISCUSS_CIRCLE = "诊疗圈推荐";
        public static final String LITERATURE_DETAIL_PAGE = "文献详情页";
        public static final String GUIDE_LIST_PAGE = "指南列表页";
        public static final String GUIDE_DETAIL_PAGE = "指南详情页";
        public static final String GUIDE_DETAIL_PAGE_RECOMMEND = "指南详情页推荐";
        public static final String BOOK_DETAIL_PAGE = "图书详情页";
        public static final String BOOK_HOME = "图书首页";
        public static final String BOOK_COMMEND = "图书推荐";
        public static final String OUT_BROWSER = "外部浏览器";
        public static final String OTHER = "其他";
        public static final String BANNER="banner";

        public static final String SEARCH = "搜索";
    }

    /**
     * Empty body, so calling it passes no user identity to the analytics library.
     */
    public static void identifyUser() {

    }

    public static void trackAppActivation(String... kvs) {

    }

    /**
     * Static and mutable, so every caller in the process shares the same value.
     */
    public static String currentSourceForLoginBox;

    public static void trackAppResume(String... kvs) {

    }

    /**
     * Object... lets callers mix String keys with the Object-typed LABEL and KEYVALUE keys and
     * with non-string values; the String... methods accept only strings.
     */
    public static void trackClick(Object... kvs) {

    }

    public static void trackClickPage(String page, String description) {

    }

    /**
     * Same as the two-argument form, with an item type added; neither form records anything.
     */
    public static void trackClickPage(String page, String description, String itemType) {

    }

    public static void trackPageView(String... kvs) {

    }

    public static void trackSearch(Object... kvs) {

    }

    public static void trackSearchAll(Object... kvs) {

    }

    /**
     * Private, so it can be called only from inside this class.
     */
    private static void trackSearchAllTrigger(Object... kvs) {

    }

    public static void trackSearchAllTriggerByHistory(SearchKeyword keyword) {

    }

    public static void trackSearchAllTriggerBySuggestLabel(String keyValue, String keyword, String label, int index) {

    }

    public static void trackSearchAllTriggerBySuggest(String keyValue, String keyword, int index, boolean hasLabel) {

    }

    public static void trackSearchAllTriggerBySearchButton(String keyword, boolean hasSuggest, boolean hasLabel) {

    }

    /**
     * Two overloads share this name: this one takes a result model and its position, and the one
     * below takes raw key and value pairs.
     */
    public static void trackSearchClick(SearchResultViewModel bean, int index) {

    }

    public static void trackSearchClick(Object... kvs) {

    }

    public static void trackSearchAllItemClick(Object... kvs) {

    }

    public static void trackSearchDiseaseClick(Object... kvs) {

    }

    public static void trackLiterature(String... kvs) {

    }

    public static void trackGuide(String... kvs) {

    }

    public static void trackBook(String... kvs) {

    }

    public static void trackVideo(String... kvs) {

    }

    /**
     * The event name is fixed to epocket$test, and kvs are passed on unchanged, in the
     * key-then-value order the other methods here use.
     */
    public static void trackTest(String... kvs) {
        DataAnalysisManager.getInstance().track("epocket$test",kvs);
    }

    public static void trackDrug(String... kvs) {

    }

    public static void trackCalculate(String... kvs) {

    }

    public static void trackMedicalRecordLibrary(String... kvs) {

    }

    public static void trackPurchase(Object... kvs) {

    }

    public static void trackEPocketClick(Object... kvs) {}

    public static void trackDownload(String... kvs) {

    }

    /**
     * The five-argument form adds a source, and the four-argument form below does not delegate to
     * it.
     */
    public static void trackDownloadFailed(String itemType, int itemId, String itemTitle, String failReason, String source) {

    }

    public static void trackDownloadFailed(String itemType, int itemId, String itemTitle, String failReason) {

    }

    public static void trackDownloadSuccess(String itemType, int itemId, String itemTitle, String source) {

    }

    /**
     * Unlike the four-argument overload, this one builds pairs: for id 42 and title T it calls
     * trackDownload(item_type, itemType, item_nid, "42", item_title, T, result, success), and
     * because trackDownload's body is empty, nothing is recorded.
     */
    public static void trackDownloadSuccess(String itemType, int itemId, String itemTitle) {
        trackDownload(Property.ITEM_TYPE, itemType, Property.ITEM_ID, String.valueOf(itemId), Property.ITEM_TITLE, itemTitle, Property.RESULT, Property.RESULT_SUCCESS);
    }

    /**
     * The drug variants identify the item by an int version number, not by an item id.
     */
    public static void trackDrugDownloadFailed(String itemType, int itemVersion, String failReason) {

    }

    public static void trackDrugDownloadSuccess(String itemType, int itemVersion) {

    }

    private static void trackReading(Object... kvs) {

    }

    public static void trackEpubSearch(String keyword, long duration, int resultCount) {

    }

    public static void trackEpubSearchResultClicked(String keyword, int rowNumber) {

    }

    public static void trackReadingLookCatalog(String itemType, String itemId, String itemTitle) {

    }

    public static void trackReadingModeChange(String itemType, String itemId, String itemTitle) {

    }

    public static void trackReadingOpen(String itemType, String itemId, String itemTitle) {

    }

    /**
     * Close is the only reading event that carries a duration, passed as the long dulation; the
     * other reading events take only type, id and title.
     */
    public static void trackReadingClose(String itemType, String itemId, String itemTitle, long dulation) {

    }

    public static void trackFontSizeIncrease(String itemType, String itemId, String itemTitle, int size) {

    }

    /**
     * Has the same signature as trackFontSizeIncrease and differs only in its name.
     */
    public static void trackFontSizeDecrease(String itemType, String itemId, String itemTitle, int size) {

    }

    public static void trackFavorite(String... kvs) {

    }

    public static void trackShare(String... kvs) {

    }

    public static void trackTopic(String... kvs) {

    }

    public static void trackWatch(String... kvs) {

    }

    /**
     * The periodical watch and cancel methods take an int id and a title, where the generic
     * variants take string pairs.
     */
    public static void trackWatchPeriodical(int itemId, String itemTitle) {

    }

    public static void trackCancelWatch(String... kvs) {

    }

    public static void trackCancelWatchPeriodical(int itemId, String itemTitle) {

    }

    private static void trackPush(String... kvs) {

    }

    public static void trackPushReach(String messageId, String title) {

    }

    /**
     * Takes the same two arguments as trackPushReach; neither calls the private trackPush.
     */
    public static void trackPushClick(String messageId, String title) {

    }

    public static void trackBanner(String url, String description, int rank, String channel) {

    }

    public static void trackAnalysisStart(String action, String itemType, String itemNid) {

    }

    /**
     * Extends the arguments of trackAnalysisStart with a duration, a result and a reason.
     */
    public static void trackAnalysisResult(String action, String itemType, String itemNid, long dulation, String result, String reason) {

    }

    public static void trackClickForTabRegisterButton() {

    }

    public static void trackClickForPayPageVIPPayButton(int vipPriceId) {

    }

    public static void trackClickForPayPageSingleBookBuyButton() {

    }

    public static void trackClickForPayPageSingleBookPayButton() {

    }

    public static void trackClickForBookDetailPageBuyButton(int bookId, String bookName) {

    }

    public static void trackClickForBookVIPBanner(String pageName) {

    }

    public static void trackPageViewForLoginBox() {

    }

    public static void trackPageViewForBookShareDialog(int itemId) {

    }

    /**
     * Private, so it can be called only from inside this class; the public moment and friend
     * methods take only the item id.
     */
    private static void trackClickForBookShareDialog(int itemId, String where) {

    }

    public static void trackClickWeChatMomentForBookShareDialog(int itemId) {

    }

    public static void trackClickWeChatFriendForBookShareDialog(int itemId) {

    }

    private static void trackFeed(Object... kvs) {

    }

    /**
     * Takes every feed field as its own argument, including an int feedStyle, where the private
     * trackFeed takes Object pairs.
     */
    public static void trackFeedFlowClick(int index, String itemType, String itemId, String itemTitle, int feedStyle, String feedTag, String type) {

    }

}
