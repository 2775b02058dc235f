/*
 * Loads server-side configuration into one shared instance and keeps the user's local data tied to
 * the current account. The constructor subscribes to two broadcasts. A network change calls init
 * while no load has succeeded. A login-status change rebinds the databases, restarts favourite
 * sync and informs the web view engine. init refreshes the session key and then, on success or
 * failure, calls initConfig, which fires the search, book catalog, free-book and medical catalog
 * requests. Their results land on the main thread in fields read through the getters, and the
 * free-book state also feeds EventBus and EPocketStorage.
 */
package com.obleren.epocket.repository;

import android.app.Application;
import android.text.TextUtils;

import com.Dordara.DBUtil.db.FavCataDBController;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.DBUtil.db.SearchHistoryDBController;
import com.Dordara.Favorite.FavSyncManager;
import com.Dordara.Medclip.ChildCategoryVoList;
import com.tencent.bugly.crashreport.CrashReport;
import com.welveza.xslwebview.XSLWebViewEngine;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.base.model.ShareUrlListBean;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.features.book.BookShareContentBean;
import com.obleren.epocket.features.book.buy.FreeBookBean;
import com.obleren.epocket.features.book.category.BookCatalogBean;
import com.obleren.epocket.features.book.category.BookCatalogListBean;
import com.obleren.epocket.features.book.category.BookTypeListBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseCatalogListBean;
import com.obleren.epocket.features.search.model.SearchFilterConfig;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.network.util.PropertyUtil;
import com.obleren.epocket.rxandroid.RxBroadcastReceiver;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 描述：网络恢复且尚未初始化成功时，或者登录状态改变时，同步用户数据并获取服务端的配置
 */

public class EPocketConfigRepository {

    private Application application;

    /**
     * True once initConfig has found a session key and started its requests. While it is false,
     * each network-change broadcast that finds the network available calls init again.
     */
    private boolean isInitSuccess;

    /**
     * These lists are created once and then cleared and refilled in place, so callers holding a
     * list from a getter see later updates.
     */
    private List<BookTypeListBean> bookTypeList;

    private List<DepartmentBean> bookCatalogList;

    private List<ChildCategoryVoList> medicalCatalogList;

    private BookShareContentBean shareContentBean;

    private ShareUrlListBean.ShareBean shareBean;

    /**
     * Starts as NOT_AVAILABLE. After construction only setShareGetFreeBookState assigns it, and
     * that setter also posts any change to EventBus.
     */
    private ShareGetFreeBookState shareGetFreeBookState;

    /**
     * Period value from the server. It also serves as the EPocketStorage key that records whether
     * the user has shared in that period. Empty until the first response.
     */
    private String shareGetFreeBookFrequency;

    private boolean isInitSensorData;

    private SearchFilterConfig searchFilterConfig;

    private static final String KEY_SENSOR_DATA_CONFIG = "KEY_SENSOR_DATA_CONFIG";

    private EPocketConfigRepository() {
        bookCatalogList = new ArrayList<>();
        bookTypeList = new ArrayList<>();
        medicalCatalogList = new ArrayList<>();
        shareGetFreeBookState = ShareGetFreeBookState.NOT_AVAILABLE;
        shareGetFreeBookFrequency = "";
        isInitSensorData = false;
        // Must be assigned before the subscriptions below, which use it as their context.
        application = EPocketApplicationDelegate.getInstance();
        //初始化广播
        RxBroadcastReceiver.fromBroadcast(application, IntentConstants.ACTION_NETWORK_CHANGED)
                .subscribe(new Action1<RxBroadcastReceiver.IntentWithContext>() {
                    @Override
                    public void call(RxBroadcastReceiver.IntentWithContext intentWithContext) {
                        //只有在有网络并且还未成初始化成功的时候进行初始化
                        if(AppUtils.isNetworkAvailable() && !isInitSuccess){
                            // Each call repeats the whole load: a new favourite sync, a new
                            // session-key refresh and new config requests.
                            init();
                        }
                    }
                });

        //初始化登陆广播
        AppUtils.getLoginStatusBroadcast().subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
            @Override
            public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                //登录状态改变时把本地数据绑定到当前用户，并同步收藏
                initDataIfUserChanged();
                syncAndUploadLocalFavData();
                // The flag is true only for ACTION_LOGIN_STATUS_CHANGED; any other action arriving
                // on this broadcast is passed as false.
                XSLWebViewEngine.notifyUserStatusChanged(application, IntentConstants.ACTION_LOGIN_STATUS_CHANGED.equals(intentWithContext.getIntent().getAction()));
            }
        });

    }

    private static class EPocketConfigRepositoryHandler {
        public static final EPocketConfigRepository INSTANCE = new EPocketConfigRepository();
    }

    public static EPocketConfigRepository getInstance() {
        return EPocketConfigRepositoryHandler.INSTANCE;
    }

    public void init(){
        // Favourite sync starts before the session-key refresh and does not wait for it.
        syncAndUploadLocalFavData();
        //在网络请求的配置文件之前更新session key
        UserRepository.getInstance().getSessionKeyRealTime()
               .subscribeOn(Schedulers.io())
               .subscribe(new Action1<String>() {

                    @Override
                    public void call(String sessionKey) {
                        initConfig();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    //更新session 请求失败的时候，放弃重新获取session key，采用先前的
                    public void call(Throwable throwable) {
                        // Both outcomes end in initConfig. When the refresh fails, the config is
                        // loaded with whatever session key UserRepository already holds.
                        initConfig();
                    }
                });
    }

    private void initConfig(){
        String sessionKey = UserRepository.getInstance().getSessionKey();
        // With no session key, nothing is requested and isInitSuccess stays false, so the next
        // network-change broadcast retries.
        if (TextUtils.isEmpty(sessionKey)) {
            isInitSuccess = false;
        } else {
            initSearchConfig();
            initBookCatalog();
            initShareFreeBook();
            initMedicalCatalog();
            // Set as soon as the four requests are started, not when they finish, so their results
            // or failures never change this flag.
            isInitSuccess = true;
        }
    }

    private void initDataIfUserChanged() {
        // The id is read once, and every store below is rebound to it, including the crash
        // reporter's user id as text.
        int userId = UserRepository.getInstance().getUserId();
        //初始化bug 报告的用户id
        CrashReport.setUserId(String.valueOf(userId));
        FavDBController.getInstance().bindFav2CurUser(userId);
        SearchHistoryDBController.getInstance().bindData2CurUser(userId);
        FavCataDBController.getInstance().bindFavCataData2CurUser(userId);
        //当用户id 改变的时候更新下我们跟踪的用户信息
        identifyTrackUser();
    }

    private void identifyTrackUser() {
        Analyzer.identifyUser();
    }

    private void initSearchConfig() {
        EPocketHttpService.getSearchApi().getSearchConfig().lift(new OperatorNewRequestMap<SearchFilterConfig>())
                .doOnNext(new Action1<SearchFilterConfig>() {

                    @Override
                    public void call(SearchFilterConfig config) {
                        // Each successful response is saved so the error path below can return the
                        // last stored copy.
                        EPocketStorage.getInstance().setObjectForKey("KEY_SEARCH_CONFIG_CACHE", config);
                    }
                })
                .onErrorReturn(new Func1<Throwable, SearchFilterConfig>() {

                    @Override
                    public SearchFilterConfig call(Throwable throwable) {
                        // On a request error, the previously saved config is emitted in place of a
                        // failure.
                        return EPocketStorage.getInstance().getObjectForKey("KEY_SEARCH_CONFIG_CACHE", SearchFilterConfig.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<SearchFilterConfig>() {
                    @Override
                    public void onNext(SearchFilterConfig config) {
                        super.onNext(config);
                        // Written on the main thread because of observeOn; getSearchFilterConfig
                        // returns null until this first runs.
                        searchFilterConfig = config;
                    }
                });
    }

    private void initBookCatalog() {
        EPocketHttpService.getEPocketApi().getBookStoreCatalogList().lift(new OperatorNewRequestMap<BookCatalogListBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<BookCatalogListBean>() {
                    @Override
                    public void onNext(BookCatalogListBean catalog) {
                        super.onNext(catalog);
                        //一级科室为列表项，二级科室挂在其一级科室下（一级科室先于其二级科室返回）
                        bookCatalogList.clear();
                        // Example: categories A (id 1, parent 0), B (id 2, parent 1) and C (id 3,
                        // parent 0) give the list [A, C], with B in A's child list. An item whose
                        // parent is not yet in the list, or whose parent is itself second-level,
                        // is added nowhere.
                        for (BookCatalogBean c : catalog.getCategories()) {
                            DepartmentBean d = new DepartmentBean(c.getId(), c.getParentId(), c.getCategoryName(), c.getCategoryImage());
                            if (d.getPid() <= 0) {
                                d.setChildList(new ArrayList<DepartmentBean>());
                                bookCatalogList.add(d);
                            }
                            for (DepartmentBean parent : bookCatalogList) {
                                if (parent.getId() == d.getPid()) {
                                    parent.getChildList().add(d);
                                }
                            }
                        }
                        // Category types are replaced in the same callback, so both lists change
                        // together.
                        bookTypeList.clear();
                        bookTypeList.addAll(catalog.getCategoryTypes());
                    }
                });
    }

    private void initMedicalCatalog() {
        EPocketHttpService.getEPocketApi().getMedicalCaseCategoryList().lift(new OperatorNewRequestMap<MedicalCaseCatalogListBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<MedicalCaseCatalogListBean>() {
                    @Override
                    public void onNext(MedicalCaseCatalogListBean catalog) {
                        super.onNext(catalog);
                        // The old list is cleared only when a response arrives; if no onNext
                        // comes, the previous entries stay.
                        medicalCatalogList.clear();
                        medicalCatalogList.addAll(catalog.getCategoryVoList());
                    }
                });
    }

    //分享得免费图书：活动进行中(free 为 1)且尚未领取(flag 为 0)时可用，本周期(frequency)已分享过则为已分享
    private void initShareFreeBook() {
        // The two requests in this method are independent, so the share content and the free-book
        // state may arrive in either order.
        EPocketHttpService.getEPocketApi().getBookShareContent().lift(new OperatorNewRequestMap<BookShareContentBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<BookShareContentBean>() {
                    @Override
                    public void onNext(BookShareContentBean content) {
                        shareContentBean = content;
                    }
                });
        EPocketHttpService.getEPocketApi().getShareFreeBookFrequency(UserRepository.getInstance().getDeviceTicket())
                .lift(new OperatorNewRequestMap<FreeBookBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<FreeBookBean>() {
                    @Override
                    public void onNext(FreeBookBean freeBook) {
                        // The frequency is stored before the state is set, because
                        // setShareGetFreeBookState uses it as its storage key.
                        shareGetFreeBookFrequency = freeBook.getFrequency();
                        // Example: free 1 and flag 0 with true stored under the frequency gives
                        // SHARED. Free 1 and flag 0 with nothing stored gives NOT_SHARED. Free
                        // other than 1, or flag 1, gives NOT_AVAILABLE whatever is stored.
                        setShareGetFreeBookState(freeBook.getFree() != 1 || freeBook.getFlag() == 1 ? ShareGetFreeBookState.NOT_AVAILABLE
                                : EPocketStorage.getInstance().getBooleanValue(shareGetFreeBookFrequency, false)
                                ? ShareGetFreeBookState.SHARED : ShareGetFreeBookState.NOT_SHARED);
                    }
                });
    }

    //同步一次本地数据到云端并且上传本地没有上传到云端的数据
    private void syncAndUploadLocalFavData(){
       FavSyncManager.getInstance().start();
    }

    public ShareUrlListBean.ShareBean getShareBean() {
        // In this class shareBean is assigned only by initDefaultShareBean, so the first call
        // builds the defaults and later calls reuse them.
        if (shareBean == null) {
            //如果shareBean 为空  则用默认的shareBean 填充
            initDefaultShareBean();
        }
        return shareBean;
    }

    private void initDefaultShareBean() {
        shareBean = new ShareUrlListBean.ShareBean();
        // Each URL is the static service base from PropertyUtil plus a page path ending in ?id=,
        // so callers append the item id.
        shareBean.setBookUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/book.html?id=");
        shareBean.setDrugUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/drug.html?id=");
        shareBean.setGuideUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/guide.html?id=");
        shareBean.setInspectionUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/test.html?id=");
        shareBean.setLiteratureUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/literature.html?id=");
        shareBean.setMeasureToolUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/calculator.html?id=");
        shareBean.setMedicalRecordUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/medical.html?id=");
        shareBean.setPrescriptionUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/prescription.html?id=");
        shareBean.setChineseDrugUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/chineseMedicine.html?id=");
        shareBean.setJournalUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/journal.html?id=");
    }

    public List<DepartmentBean> getBookCatalogList() {
        return bookCatalogList;
    }

    public ShareGetFreeBookState getShareGetFreeBookState() {
        return shareGetFreeBookState;
    }

    public void setShareGetFreeBookState(ShareGetFreeBookState shareGetFreeBookState) {
        // The event is posted before the field changes, and only when the value differs, so
        // setting an equal state posts nothing.
        if (shareGetFreeBookState != this.shareGetFreeBookState) {
            EventBus.getDefault().post(new BaseEvent<>(shareGetFreeBookState));
            this.shareGetFreeBookState = shareGetFreeBookState;
        }
        // Recorded on every SHARED call, even when the state was already SHARED, under the current
        // frequency key.
        if (shareGetFreeBookState == ShareGetFreeBookState.SHARED) {
            EPocketStorage.getInstance().storeBooleanValue(this.shareGetFreeBookFrequency, true);
        }
    }

    public String getShareGetFreeBookFrequency() {
        return shareGetFreeBookFrequency;
    }

    public BookShareContentBean getShareContentBean() {
        return shareContentBean;
    }

    public List<ChildCategoryVoList> getMedicalCatalogList() {
        return medicalCatalogList;
    }

    public enum ShareGetFreeBookState {
        //未分享
        NOT_SHARED,
        //已分享
        SHARED,
        //免费分享书籍不可用
        NOT_AVAILABLE
    }

    public List<BookTypeListBean> getBookTypeList() {
        return bookTypeList;
    }

    public SearchFilterConfig getSearchFilterConfig(){
        return searchFilterConfig;
    }

}
