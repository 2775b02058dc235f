/*
 * Declares, as one Retrofit interface, the HTTP endpoints used for drugs, herbal medicines,
 * prescriptions, guides, journals and literature, keyword subscriptions, search, book purchases,
 * favorite syncing and medical cases. Retrofit generates the implementation at runtime.
 * Annotations map each argument to a path segment, query parameter, form field or request body,
 * and each reply is converted into a BaseNewBean envelope, typed where a type argument is given
 * and untyped where BaseNewBean is used raw. Every method except reqDrugSyncData returns an RxJava
 * 1 Observable that sends its request on subscription, while reqDrugSyncData returns a Call to
 * execute or enqueue. No state is held, so callers supply paging, time and deviceTicket values on
 * each call.
 */
package com.obleren.epocket.network.api;

import com.welveza.statistics.models.SensorDataConfig;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.base.model.FeedbackInfo;
import com.obleren.epocket.base.model.InviteCodeBean;
import com.obleren.epocket.base.model.ShareUrlListBean;
import com.obleren.epocket.base.model.SubscriptionContentListBean;
import com.obleren.epocket.base.model.TranslateBean;
import com.obleren.epocket.features.book.BookIntroduceListBean;
import com.obleren.epocket.features.book.BookShareContentBean;
import com.obleren.epocket.features.book.BookUpdateResult;
import com.obleren.epocket.features.book.BookVerBean;
import com.obleren.epocket.features.book.bought.BoughtBookListBean;
import com.obleren.epocket.features.book.bought.BoughtBooks;
import com.obleren.epocket.features.book.buy.FreeBookBean;
import com.obleren.epocket.features.book.buy.purchase.BookPaidInfo;
import com.obleren.epocket.features.book.buy.purchase.BookPayAction;
import com.obleren.epocket.features.book.buy.purchase.UserCredit;
import com.obleren.epocket.features.book.buy.voucher.BookVoucherList;
import com.obleren.epocket.features.book.category.BookCatalogListBean;
import com.obleren.epocket.features.book.category.BookOrderInfoBean;
import com.obleren.epocket.features.book.details.BookDetailBean;
import com.obleren.epocket.features.book.download.BookDownloadStatusBean;
import com.obleren.epocket.features.book.recommendation.BookRecommendInfo;
import com.obleren.epocket.features.discussioncircle.domain.SocialListBean;
import com.obleren.epocket.features.drug.model.ChineseMedicineDetailResultBean;
import com.obleren.epocket.features.drug.model.ChineseMedicineListBean;
import com.obleren.epocket.features.drug.model.DrugCategoryListBean;
import com.obleren.epocket.features.drug.model.DrugDBVersionInfo;
import com.obleren.epocket.features.drug.model.DrugDetailResultBean;
import com.obleren.epocket.features.drug.model.DrugListBean;
import com.obleren.epocket.features.drug.model.DrugWarningResultBean;
import com.obleren.epocket.features.drug.model.PrescriptionDetailResultBean;
import com.obleren.epocket.features.drug.model.PrescriptionListBean;
import com.obleren.epocket.features.drug.model.UpdateDrugBean;
import com.obleren.epocket.features.favourate.model.BookFavListBean;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogListBean;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogResultBean;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogStatusListBean;
import com.obleren.epocket.features.favourate.model.DrugFavListBean;
import com.obleren.epocket.features.favourate.model.FavoriteCategoryResultBean;
import com.obleren.epocket.features.favourate.model.OfflineFavBean;
import com.obleren.epocket.features.favourate.model.SyncFavBean;
import com.obleren.epocket.features.guide.model.DepartmentCategoryListBean;
import com.obleren.epocket.features.guide.model.GuideAllDetailBean;
import com.obleren.epocket.features.guide.model.GuideHistoryBean;
import com.obleren.epocket.features.guide.model.GuideKeyWordBean;
import com.obleren.epocket.features.guide.model.GuideListObjBean;
import com.obleren.epocket.features.guide.model.GuideListParam;
import com.obleren.epocket.features.guide.model.GuideVoListBean;
import com.obleren.epocket.features.homepage.feed.flow.FeedBean;
import com.obleren.epocket.features.keywords.model.AttentionBean;
import com.obleren.epocket.features.keywords.model.SubscribeKeyWordsBean;
import com.obleren.epocket.features.literature.model.JournalsBean;
import com.obleren.epocket.features.literature.model.LiteratureDetailBean;
import com.obleren.epocket.features.literature.model.LiteratureKeyWordBean;
import com.obleren.epocket.features.literature.model.LiteratureListBean;
import com.obleren.epocket.features.literature.model.LiteratureResultBean;
import com.obleren.epocket.features.literature.model.PeriodicalListParam;
import com.obleren.epocket.features.literature.model.UnreadSumNumBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseCatalogListBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseCollections;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseDetailBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseKeyWordBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseListBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseListParam;
import com.obleren.epocket.features.search.model.CommonBeanArrayWrapper;
import com.obleren.epocket.features.search.model.DrugSearchListBean;
import com.obleren.epocket.features.search.model.GuideListBean;
import com.obleren.epocket.features.search.model.SearchAllSwitch;
import com.obleren.epocket.features.search.model.SearchFilterConfig;
import com.obleren.epocket.features.search.model.SearchResultBean;
import com.obleren.epocket.features.search.model.SuggestsInfo;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 所有功能的聚合类
 */
public interface EPocketCommonApi {
    /**
     * Retrofit puts type into the {type} segment and percent-encodes it because encoded is not
     * set, so a value such as "a/b" is sent as the single segment a%2Fb rather than as two
     * segments. A null type makes Retrofit throw IllegalArgumentException when the call is built,
     * because path parameters may not be null. The drug, herb and prescription detail methods
     * below take their String type the same way, as a trailing segment after the id.
     */
    @GET("/drug/getDrugCategoryList/{type}")
    Observable<BaseNewBean<DrugCategoryListBean>> getDrugCategoryList(@Path("type") String type);

    /**
     * Every argument becomes a query parameter in declaration order. For example, categoryId 12,
     * pageIndex 1, pageSize 20 and type "x" request
     * /drug/getDrugListByCategoryId?categoryId=12&pageIndex=1&pageSize=20&type=x. The three ints
     * are primitives and are therefore always sent. A null type is dropped from the URL instead of
     * failing, which is how Retrofit treats null query values. Nothing here checks that pageSize
     * is positive, and the herb and prescription list calls below use the same pageIndex and
     * pageSize pair.
     */
    @GET("/drug/getDrugListByCategoryId")
    Observable<BaseNewBean<DrugListBean>> getDrugList(@Query("categoryId") int categoryId,
                                                      @Query("pageIndex") int pageIndex,
                                                      @Query("pageSize") int pageSize,
                                                      @Query("type") String type);

    /**
     * Both values are path segments, and their order in the URL comes from the template, not from
     * the parameter order: drugId 305 with type "t" requests /drug/getDrugDetail/305/t. The int is
     * written in plain decimal, so a negative id still produces a segment such as -5 and the
     * request is sent. The reply is wrapped as DrugDetailResultBean, while getDrugWarning further
     * down fetches warning data for a drugId through its own path.
     */
    @GET("/drug/getDrugDetail/{drugId}/{type}")
    Observable<BaseNewBean<DrugDetailResultBean>> getDrugDetail(@Path("drugId") int drugId, @Path("type") String type);

    //获取收藏目录下的药物列表
    @GET("/drug/drugCollectList")
    Observable<BaseNewBean<DrugFavListBean>> getDrugCollectList(@Query("favoriteId") int favoriteId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    //获取药物收藏目录列表
    @GET("/drug/drugFavoriteList")
    Observable<BaseNewBean<DrugFavCatalogListBean>> getDrugFavoriteList();

    //修改药品收藏目录名称
    @PUT("/drug/drugFavorite/{drugFavoriteId}")
    Observable<BaseNewBean<Object>> modifyDrugFavoriteName(@Path("drugFavoriteId") int drugFavoriteId, @Query("title") String title);

    //删除药品收藏目录
    @DELETE("/drug/drugFavorite/{drugFavoriteId}")
    Observable<BaseNewBean<Object>> deleteDrugFavourite(@Path("drugFavoriteId") int drugFavoriteId);

    //添加药品收藏目录
    @POST("drug/drugFavorite/{title}")
    Observable<BaseNewBean<DrugFavCatalogResultBean>> addDrugFavCatalog(@Path(value = "title", encoded = true) String catalogName);

    //获取药品收藏编辑列表
    @GET("/drug/drugFavoriteEditList")
    Observable<BaseNewBean<DrugFavCatalogStatusListBean>> getDrugFavoriteEditList(@Query("drugId") int drugId);

    @PUT("/drug/drugCollect/{drugId}/{type}")
    Observable<BaseNewBean<String>> modifyDrugFav(@Body List<Integer> favoriteIds, @Path("type") String type, @Path("drugId") int drugId);

    //获取草药详情
    @GET("/chineseMedicine/getChineseMedicineDetail/{chineseMedicineId}/{type}")
    Observable<BaseNewBean<ChineseMedicineDetailResultBean>> getChineseMedicineDetail(@Path("chineseMedicineId") int herbId, @Path("type") String type);

    //获取中草药分类下列表
    @GET("/chineseMedicine/getChineseMedicineListByCategoryId")
    Observable<BaseNewBean<ChineseMedicineListBean>> getChineseMedicineListByCategoryId
    (@Query("categoryId") int herbId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    //获取方药详情
    @GET("/prescription/getPrescriptionDetail/{prescriptionId}/{type}")
    Observable<BaseNewBean<PrescriptionDetailResultBean>> getPrescriptionDetail(@Path("prescriptionId") int prescriptionId, @Path("type") String type);

    //获取方药分类下列表
    @GET("/prescription/getPrescriptionListByCategoryId")
    Observable<BaseNewBean<PrescriptionListBean>> getPrescriptionListByCategoryId
    (@Query("categoryId") int prescriptionId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    //检测药品库更新
    @GET("/drug/synchronizeCheck")
    Observable<BaseNewBean<UpdateDrugBean>> checkDrugUpdate(@Query("maxDrugTime") String time, @Query("maxDrugId") int id);

    /**
     * Takes no arguments, so each subscription issues the same GET, and the returned
     * DepartmentCategoryListBean depends only on the server. The guide list methods that follow
     * each take a categoryId chosen by the caller. getGuideList instead sends a whole
     * GuideListParam as the POST body, so its filters travel in that object rather than in the
     * URL. sendInterestingDepartment, just below, also POSTs, but it carries its categoryId in the
     * query string with no body and reads back a raw BaseNewBean whose payload has no declared
     * type.
     */
    @GET("/guide/getGuideCategoryList")
    Observable<BaseNewBean<DepartmentCategoryListBean>> getGuideCategoryList();

    /**
     * 用户发送感兴趣的栏目
     */
    @POST("/categories/device")
    Observable<BaseNewBean> sendInterestingDepartment(@Query("categoryId") int categoryId);

    //指南列表查询
    @POST("/guide/getGuideListByCategoryId")
    Observable<BaseNewBean<GuideListObjBean>> getGuideList(@Body GuideListParam paramBean);

    //热门指南列表
    @GET("/guide/hotGuides")
    Observable<BaseNewBean<GuideListObjBean>> getHotGuideList(@Query("categoryId") int categoryId,
                                                              @Query("pageIndex") int pageIndex,
                                                              @Query("pageSize") int pageSize);

    //最新指南列表
    @GET("/guide/latestGuides")
    Observable<BaseNewBean<GuideListObjBean>> getLatestGuideList(@Query("categoryId") int categoryId,
                                                                 @Query("pageIndex") int pageIndex,
                                                                 @Query("pageSize") int pageSize);


    //搜索指南
    @GET("/search/v2/guide")
    Observable<BaseNewBean<GuideListBean>> searchGuide(@Query(value = "keyword", encoded = true) String keyword,
                                                       @Query("pageIndex") int pageIndex,
                                                       @Query("pageSize") int pageSize,
                                                       @QueryMap Map<String, String> params,
                                                       @Query("ad") boolean showAds);


    //指南详情查询
    @GET("/guide/v2/{guideId}")
    Observable<BaseNewBean<GuideAllDetailBean>> getGuideDetail(@Path("guideId") int guideId);

    //添加指南收藏记录
    @POST("/guide/addGuideCollectRecord/{guideId}")
    Observable<BaseNewBean<Object>> addGuideFav(@Path("guideId") int guideId);


    //查询浏览过的指南记录
    @GET("/guide/getGuideDownloadListByUserId/{pageIndex}/{pageSize}")
    Observable<BaseNewBean<GuideHistoryBean>> getGuideHistoryList(@Path("pageIndex") int pageIndex,
                                                                  @Path("pageSize") int pageSize);

    //查询所有用户收藏指南
    @GET("/guide/getGuideCollectListByUserId/{pageIndex}/{pageSize}")
    Observable<BaseNewBean<GuideVoListBean>> getGuideCollectList(@Path("pageIndex") int pageIndex,
                                                                 @Path("pageSize") int pageSize);

    //删除一个指南收藏记录
    @POST("/guide/deleteGuideCollectRecord/{guideId}")
    Observable<BaseNewBean<Object>> removeGuideFav(@Path("guideId") int guideId);

    //综合期刊列表
    @GET("/journals/general")
    Observable<BaseNewBean<JournalsBean>> getPeriodicalList(@Query("pageIndex") int pageIndex,
                                                            @Query("pageSize") int pageSize);

    //专科期刊列表
    @GET("/journals/specific")
    Observable<BaseNewBean<JournalsBean>> getSpecialistPeriodicalList(@Query("pageIndex") int pageIndex,
                                                                      @Query("pageSize") int pageSize);


    //订阅期刊列表
    @GET("/journals/subscribed")
    Observable<BaseNewBean<JournalsBean>> getSubscribePeriodicalList(@Query("pageIndex") int pageIndex,
                                                                     @Query("pageSize") int pageSize);


    //订阅期刊总的数字
    @GET("/journals/unreadNum")
    Observable<BaseNewBean<UnreadSumNumBean>> getSubscribeSumNum();

    //关注期刊
    @POST("/journals/{journalId}/subscribe")
    Observable<BaseNewBean<Object>> subscribePeriodical(@Path("journalId") int journalId);

    //取消关注期刊
    @DELETE("/journals/{journalId}/unsubscribe")
    Observable<BaseNewBean<Object>> unsubscribePeriodical(@Path("journalId") int journalId);

    //重置最新更新数字
    @PUT("/journals/{journalId}/reset")
    Observable<BaseNewBean<Object>> resetPeriodicalCount(@Path("journalId") int journalId);

    //查询期刊下面的文献列表
    @POST("/literature/getLiteratureListByJournalId")
    @Headers("Content-type: application/json")
    Observable<BaseNewBean<LiteratureResultBean>> getPeriodicalList(@Body PeriodicalListParam paramBean);

    //查询点击药品说明warning跳转过来的相关文献
    @GET("/literature/getLiteratureByDrugWarning")
    Observable<BaseNewBean<LiteratureResultBean>> getLiteratureByDrugWarning(@Query("drugId") int drugId,
                                                                             @Query("pageIndex") int pageIndex,
                                                                             @Query("pageSize") int pageSize);


    //根据文献Id查询文献详情
    @GET("/literature/{literatureId}")
    Observable<BaseNewBean<LiteratureDetailBean>> getLiteratureDetail(@Path("literatureId") int literatureId);

    @POST("/literature/addLiteratureCollectRecord/{id}")
    Observable<BaseNewBean<Object>> addLiteratureFav(@Path("id") int literatureId);

    /**
     * Mirrors addLiteratureFav, with the same id binding, the same verb and an untyped payload;
     * only the path differs. Since both directions use POST, the HTTP method alone does not show
     * whether a request adds or removes a favorite. Only the path tells them apart, so the two
     * paths must stay distinct. Guides follow the same pattern with addGuideFav and
     * removeGuideFav, whereas journals, keywords, books and medical cases pair POST with DELETE.
     */
    @POST("/literature/deleteLiteratureCollectRecord/{id}")
    Observable<BaseNewBean<Object>> removeLiteratureFav(@Path("id") int literatureId);

    //查询用户收藏的文献列表
    @GET("/literature/getLiteratureCollectListByUserId/{pageIndex}/{pageSize}")
    Observable<BaseNewBean<LiteratureListBean>> getLiteratureCollectList(@Path("pageIndex") int pageIndex,
                                                                         @Path("pageSize") int pageSize);

    //根据标签名称查询相应的指南列表
    @GET("/search/tag/guide")
    Observable<BaseNewBean<GuideKeyWordBean>> getGuideListByKeyWord(@Query("time") long time,
                                                                    @Query(value = "keyword", encoded = true) String keyword,
                                                                    @Query("pageIndex") int pageIndex,
                                                                    @Query("pageSize") int pageSize);


    //根据标签名称查询相应的文献列表
    @GET("/search/tag/literature")
    Observable<BaseNewBean<LiteratureKeyWordBean>> getLiteratureListByKeyWord(@Query("time") long time,
                                                                              @Query(value = "keyword", encoded = true) String keyword,
                                                                              @Query("pageIndex") int pageIndex,
                                                                              @Query("pageSize") int pageSize);

    //根据标签名称查询相应的病例列表
    @GET("/search/tag/case")
    Observable<BaseNewBean<MedicalCaseKeyWordBean>> getMedicalCaseByTag(@Query("time") long time,
                                                                        @Query(value = "keyword", encoded = true) String keyword,
                                                                        @Query("pageIndex") int pageIndex,
                                                                        @Query("pageSize") int pageSize);

    /**
     * Fetches one page of tags using the usual pageIndex and pageSize query pair. Subscribing,
     * unsubscribing and checking a single tag all share the /subscription/tag/{id} path, and the
     * verb alone selects the action: POST, DELETE or GET. The tag searches above mark keyword as
     * encoded, so Retrofit inserts it without percent-encoding and the caller must pass text that
     * is already encoded. getSearchSuggest, just below, encodes its keyword itself, so pre-encoded
     * text passed there would be encoded twice, turning %20 into %2520.
     */
    @GET("/subscription/tags")
    Observable<BaseNewBean<SubscribeKeyWordsBean>> getKeyWordsList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    //search相关api
    @GET("/search/suggest/literature")
    Observable<BaseNewBean<SuggestsInfo>> getSearchSuggest(@Query("time") long time, @Query("keyword") String keyword);

    /**
     * 向服务器发送搜索结果统计
     *
     * @param keyword 关键字
     * @param source  来源类型
     * @param number  点击的item
     */
    @FormUrlEncoded
    @POST("/search/searchClickRecord")
    Observable<BaseNewBean> addSearchStatistic(@Field("keyword") String keyword, @Field("type") int source, @Field("number") int number);

    //翻译
    @GET("/translate")
    Observable<BaseNewBean<TranslateBean>> translate(@Query("content") String keywords);

    /**
     * 订阅关键词
     */
    @POST("/subscription/tag/{id}")
    Observable<BaseNewBean<Object>> subscribeKeyWord(@Path("id") int attentionId);

    /**
     * 取消订阅关键词
     */
    @DELETE("/subscription/tag/{id}")
    Observable<BaseNewBean<Object>> unsubscribeKeyWord(@Path("id") int attentionId);


    /**
     * 判断用户是否关注该关键词
     */
    @GET("/subscription/tag/{id}")
    Observable<BaseNewBean<AttentionBean>> judgeKeyWordAttention(@Path("id") int attentionId);

    //获取订阅内容列表
    @GET("/subscription/list")
    Observable<BaseNewBean<SubscriptionContentListBean>> getSubscriptionList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    // 首页信息流
    @GET("/feed/literature")
    Observable<BaseNewBean<FeedBean>> getHomepageFeedFlow(@Query("time") long time, @Query("count") int count);

    // 查询已购图书列表
    @PUT("/book/iBuys")
    Observable<BaseNewBean<BoughtBookListBean>> getBoughtBookList(
            @Query("pageIndex") int pageIndex,
            @Query("pageSize") int pageSize,
            @Body List<BookVerBean> ids,
            @Query("deviceTicket") String macAddress);

    // 检测图书更新
    @PUT("/book/verChanges")
    Observable<BaseNewBean<BookUpdateResult>> inspectBookUpdate(@Body List<BookVerBean> ids);

    //收藏一本书到目录
    @POST("/book/{bookId}/collection")
    Observable<BaseNewBean> addFavouriteBook(@Path("bookId") int bookId);

    //取消收藏一本书
    @DELETE("/book/{bookId}/collection")
    Observable<BaseNewBean> cancelFavouriteBook(@Path("bookId") int bookId);

    //查询收藏的图书列表
    @GET("/book/collections")
    Observable<BaseNewBean<BookFavListBean>> getBookFavList(@Query("pageIndex") int pageIndex,
                                                            @Query("pageSize") int pageSize);

    //查询书籍列表
    @GET("book/category/{categoryId}")
    Observable<BaseNewBean<BookIntroduceListBean>> getBookListByCategoryName(
            @Path("categoryId") int categoryId,
            @Query("pageIndex") int pageIndex,
            @Query("pageSize") int pageSize,
            @Query("type") Integer search);

    //获取分类目录详情
    @GET("/book/categories")
    Observable<BaseNewBean<BookCatalogListBean>> getBookStoreCatalogList();

    //在热门图书列表中加载更多
    @GET("book/top/hot")
    Observable<BaseNewBean<BookIntroduceListBean>> getBookTopByHot(
            @Query("categoryId") int categoryId, @Query("pageIndex") int pageIndex,
            @Query("pageSize") int pageSize);

    //获取书城首页推荐信息
    @GET("book/homepage")
    Observable<BaseNewBean<BookRecommendInfo>> getBookRecommendInfo();

    //在阅读好书中查找更多
    @GET("book/readByOtherInSameCategory")
    Observable<BaseNewBean<BookIntroduceListBean>> getBookTopByMore(
            @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * Like the other book paths written without a leading slash, such as book/top/hot and
     * book/homepage, this one is resolved against the base URL and keeps any path segments the
     * base URL carries. Paths that start with a slash replace the base URL's path and begin at the
     * host root. The two forms reach the same URL only when the base URL's path is just "/".
     * Paging uses the usual pageIndex and pageSize query pair, with no category filter, unlike
     * getBookTopByHot.
     */
    @GET("book/arrival")
    Observable<BaseNewBean<BookIntroduceListBean>> getBookTopByNew(
            @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    //推荐图书列表
    @GET("/book/topRecommended")
    Observable<BaseNewBean<BookIntroduceListBean>> getRecommendBookList(
            @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    // 根据书籍ID 查询书籍详情
    @GET("/book/getBookDetail")
    Observable<BaseNewBean<BookDetailBean>> getBookDetail(
            @Query("bookID") String bookId,
            @Query("deviceTicket") String macAddress);

    //为设备绑定书籍
    @GET("/order/update/userid")
    Observable<BaseNewBean<String>> bindBookByDeviceId(@Query("deviceTicket") String macAddress);

    //下载免费书籍
    @GET("/book/file/{bookId}")
    Observable<BaseNewBean<BookDownloadStatusBean>> downloadFreeBook(
            @Path("bookId") int bookId,
            @Query("deviceTicket") String macAddress);

    //查询已购图书ID
    @GET("/book/bought/ids")
    Observable<BaseNewBean<BoughtBooks>> getBoughtBookIds();

    //查询图书是否被购买
    @GET("/book/order/android/client/verify")
    Observable<BaseNewBean<BookPaidInfo>> reqVerifyOrder(@Query("bookId") int bookId);

    //查询图书是否被购买
    @GET("/book/order/android/client/v2/verify")
    Observable<BaseNewBean<BookPaidInfo>> reqVerifyOrderV2(@Query("time") long time, @Query("orderId") int bookId);

    @FormUrlEncoded
    @POST("/book/order/android/alipay/v2/newOrderNo")
    Observable<BaseNewBean<BookOrderInfoBean>> getNewOrderNo(@Field("time") long time, @Field("bookId") int bookId,
                                                             @Field("deviceTicket") String macAddress,
                                                             @Field("voucherId") Integer voucherId);

    /**
     * Builds the same form as getNewOrderNo, with the same nullable voucherId, adds an ip field,
     * and returns the same BookOrderInfoBean type from a different endpoint. A null ip is left out
     * of the body rather than sent empty, so in that case the endpoint receives no ip pair at all.
     * Field names are sent exactly as written, so bookId here keeps its casing, whereas the credit
     * and voucher purchases below send bookID instead.
     */
    @FormUrlEncoded
    @POST("/book/order/android/weChatPay")
    Observable<BaseNewBean<BookOrderInfoBean>> getWeChatPayOrder(@Field("time") long time, @Field("bookId") int bookId,
                                                             @Field("deviceTicket") String macAddress,
                                                             @Field("voucherId") Integer voucherId,
                                                                 @Field("ip") String ip);

    //查询图书是否可直接支付
    @FormUrlEncoded
    @POST("/book/order/android/action")
    Observable<BaseNewBean<BookPayAction>> canDirectPayBook(@Field("time") long time,
                                                            @Field("bookId") int bookId,
                                                            @Field("deviceTicket") String macAddress);

    //取消图书订单
    @DELETE("/book/orders/{orderId}")
    Observable<BaseNewBean> cancelBookOrder(@Path("orderId") int orderId);

    @FormUrlEncoded
    @POST("/credits/getTotalCredits")
    Observable<BaseNewBean<UserCredit>> getTotalCredit(@Field("sessionKey") String sessionKey);

    // 积分买书
    @FormUrlEncoded
    @POST("/book/creditsExchangeBook")
    Observable<BaseNewBean<BookPaidInfo>> requestBuyBookWithCredit(@Field("bookID") String bookId,
                                                                   @Field("deviceTicket") String macAddress,
                                                                   @Field("sessionKey") String userId,
                                                                   @Field("clientVer") String version);

    // 获取用户可用于该价格图书的兑换券
    @GET("/vouchers/books/user")
    Observable<BaseNewBean<BookVoucherList>> getBookVoucherList(@Query("bookPrice") double bookPrice);

    // 获取用户所有图书兑换券
    @GET("/vouchers/books/user/all")
    Observable<BaseNewBean<BookVoucherList>> getAllBookVoucherList();

    //兑换图书兑换券
    @FormUrlEncoded
    @POST("/vouchers/books/{number}/exchange")
    Observable<BaseNewBean<Object>> exchangeBookVoucher(@Field("time") long time, @Path("number")String number);

    // 兑换券买书
    @FormUrlEncoded
    @POST("/book/bookVoucherExchangeBook")
    Observable<BaseNewBean> requestBuyBookWithTicket(@Field("bookID") String bookId,
                                                     @Field("deviceTicket") String macAddress,
                                                     @Field("sessionKey") String userId,
                                                     @Field("cardNumber") String code
    );

    //解锁图书专用兑换券
    @PUT("/vouchers/books/{voucherId}/unlock")
    Observable<BaseNewBean> unlockBookVoucher(@Path("voucherId") int voucherId);

    // 查询购买图书相关图书
    @GET("/book/{bookId}/related")
    Observable<BaseNewBean<BookIntroduceListBean>> getBuyRelatedBooks(@Path("bookId") String bookId);


    //查询用户邀请码
    @GET("/inviteCode")
    Observable<BaseNewBean<InviteCodeBean>> getUserInviteCode();

    //查询用户的分享项详情
    @GET("/share/getShareUrls")
    Observable<BaseNewBean<ShareUrlListBean>> getShareDetailUrlList();

    //查询看过几次分享免费领取图书信息
    @GET("/activity/bookshare")
    Observable<BaseNewBean<FreeBookBean>> getShareFreeBookFrequency(@Query("deviceTicket") String macAddress);

    //获取分享到好友图书文案内容
    @GET("/activity/copywriter/bookshare")
    Observable<BaseNewBean<BookShareContentBean>> getBookShareContent();

    // 获取药品更新数据
    @GET("/drug/v2/synchronize")
    @Headers("Content-type: application/text")
    Call<BaseNewBean<String>> reqDrugSyncData(@Query("maxDrugTime") String maxDrugTime,
                                              @Query("maxDrugId") int maxDrugId,
                                              @Query("maxDrugCategoryTime") String maxDrugCategoryTime);

    //收藏同步数据
    @PUT("/userFav/synchronize")
    Observable<BaseNewBean<SyncFavBean>> reqSyncFavData(@Body List<OfflineFavBean> favoriteList, @Query("type") String type);

    //查询收藏分类
    @GET("/userFav/collection")
    Observable<BaseNewBean<FavoriteCategoryResultBean>> getFavoriteCategories();

    //返回最新更新数据库版本
    @GET("/drug/offlineVer")
    Observable<BaseNewBean<DrugDBVersionInfo>> checkDrugDBVersion(@Query("dataVersion") int currentVersion);

    // ~~~~~~~~~~~~~~~~~~ ↓↓↓↓↓↓ 以下是病例相关API ↓↓↓↓↓↓~~~~~~~~~~~~~~~~~~~~~~
    //获取病例目录
    @GET("/medicalCase/getMedicalCaseCategoryList")
    Observable<BaseNewBean<MedicalCaseCatalogListBean>> getMedicalCaseCategoryList();

    //按分类获取病例列表
    @POST("/medicalCase/getMedicalCaseListByCategoryId")
    Observable<BaseNewBean<MedicalCaseListBean>> getMedicalCaseListByCategory(@Body MedicalCaseListParam paramBean);

    //查看病例详情
    @GET("/medicalCase/{medicalCaseId}")
    Observable<BaseNewBean<MedicalCaseDetailBean>> getMedicalCaseDetail(@Path("medicalCaseId") int medicalCaseId);

    //查询病例收藏列表
    @GET("/medicalCase/collections")
    Observable<BaseNewBean<MedicalCaseCollections>> getMedicalCaseCollections(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    //添加病例收藏
    @POST("/medicalCase/{medicalCaseId}/collection")
    Observable<BaseNewBean<Object>> addFavouriteMedicalCase(@Path("medicalCaseId") int medicalCaseId);

    //移除一个收藏病例
    @DELETE("/medicalCase/{medicalCaseId}/collection")
    Observable<BaseNewBean<Object>> removeFavouriteMedicalCase(@Path("medicalCaseId") int medicalCaseId);

    //查询用户的反馈新消息数目
    @GET("/api/epocket/unread-count/{id}")
    Observable<BaseNewBean<FeedbackInfo>> getUnReadFeedbackMessage(@Path("id") String token);

    //获取全局搜索开关
    @GET("/search/all/switch")
    Observable<BaseNewBean<SearchAllSwitch>> searchAllSwitch();

    //搜索所有表
    @GET("/search/v2/all")
    Observable<BaseNewBean<CommonBeanArrayWrapper<SearchResultBean>>> searchAll(@Query("keyword") String keyword,
                                                                                @Query("pageIndex") int pageIndex,
                                                                                @Query("pageSize") int pageSize,
                                                                                @Query("label") String label,
                                                                                @Query("time") long time,
                                                                                @QueryMap Map<String, String> params);

    /**
     * Adds query parameters in declaration order and then appends each entry of params. For
     * example, time 5, product "p", keyword "a b", pageIndex 1, pageSize 10, label "l" and {k=v}
     * give /search/single?time=5&product=p&keyword=a%20b&pageIndex=1&pageSize=10&label=l&k=v. A
     * map key that repeats a named parameter, such as keyword, adds a second pair rather than
     * replacing the first. Retrofit rejects a null map, or a null key or value inside it, with
     * IllegalArgumentException, while a null product or label is simply left out. searchAll takes
     * the same inputs minus product.
     */
    @GET("/search/single")
    Observable<BaseNewBean<CommonBeanArrayWrapper<SearchResultBean>>> searchSingle(@Query("time") long time,
                                                                  @Query("product") String product,
                                                                  @Query("keyword") String keyword,
                                                                  @Query("pageIndex") int pageIndex,
                                                                  @Query("pageSize") int pageSize,
                                                                                   @Query("label") String label,
                                                                                   @QueryMap Map<String, String> params);

    //搜索药品库
    @GET("/search/drug")
    Observable<BaseNewBean<DrugSearchListBean>> searchDrugList(@Query("time") long time,
                                                               @Query(value = "keyword", encoded = true) String keyword,
                                                               @Query("pageIndex") int pageIndex,
                                                               @Query("pageSize") int pageSize);

    /**
     * 查询筛选条件
     */
    @GET("/config")
    Observable<BaseNewBean<SearchFilterConfig>> getSearchConfig();

    //查询所有话题列表
    @GET("/social/getSocialDiscuss")
    Observable<BaseNewBean<SocialListBean>> getDiscussionCircleList();

    //获取药物预警信息
    @GET("/drug/warning/{drugId}")
    Observable<BaseNewBean<DrugWarningResultBean>> getDrugWarning(@Path("drugId") int drugId);

    /**
     * Fetches a SensorDataConfig, a model type from the statistics package rather than from this
     * app's own model packages. It takes no parameters, so every call sends an identical GET. It
     * returns an Observable like the rest of the interface, so nothing is requested until a
     * subscriber attaches, and each new subscription sends the request again.
     */
    @GET("/sensorsexternal/shareconfig")
    Observable<BaseNewBean<SensorDataConfig>> getSensorDataConfig();

    // 预约药品
    @FormUrlEncoded
    @POST("/drug/reserveDrugs")
    Observable<BaseNewBean> reserveDrug(@Field("phone") String contactNumber, @Field("drugId") int drugId, @Field("type") int reserveType);
}
