/*
 * Drives the book home page: it fetches the recommendation data and the user's recently read
 * books, then tells the view which sections to show or hide. start must run first, because it
 * creates the CompositeSubscription that every request and the broadcast listener are added to.
 * destroy unsubscribes all of them at once. Both loads work on an io thread and deliver results on
 * the main thread. Certain broadcasts trigger reloads so the page follows changes made elsewhere.
 */
package com.obleren.epocket.features.book.recommendation;

import android.content.Context;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.features.book.buy.vip.VIPExpires;
import com.obleren.epocket.features.book.category.BookTypeBean;
import com.obleren.epocket.features.homepage.feed.block.data.Category;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.storage.db.dao.DownloadHistoryDao;
import com.obleren.epocket.utils.CategoryUtil;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Describe: 图书协调
 */
public class BookRecommendationPresenter implements BookRecommendationContract.Presenter {

    /**
     * Limit passed to DownloadHistoryDao, so at most three recently read books are requested.
     */
    private static final int RECENT_READ_LIMIT = 3;
    /**
     * One of the broadcast actions registerReceivers listens for; receiving it reloads the whole
     * page.
     */
    public static final String ACTION_BOOK_READ = "xsl.epocket.book.READ";
    private BookRecommendationContract.View view;

    private CompositeSubscription subscriptions;
    private Context context;

    /**
     * Written on the io thread from the VIP response or its cached fallback, then read on the main
     * thread when the recent-read list arrives later in the same chain.
     */
    private boolean isVipValid;
    private Category currentCategory;

    public BookRecommendationPresenter(BookRecommendationContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadData(boolean isRefresh) {
        loadMyRecentReadBook();
        loadDataFromServer();
    }

    /**
     * Fixed list of five book types with ids 1 to 5, rebuilt on each successful server response
     * instead of fetched.
     */
    private List<BookTypeBean> getBookTypes(){
        List<BookTypeBean> list = new LinkedList<BookTypeBean>();
        list.add(new BookTypeBean(1,"手册速查"));
        list.add(new BookTypeBean(2,"图谱图册"));
        list.add(new BookTypeBean(3,"诊断治疗"));
        list.add(new BookTypeBean(4,"案例经验"));
        list.add(new BookTypeBean(5,"专科经典"));
        return list;
    }



    private void loadDataFromServer() {
        subscriptions.add(EPocketHttpService.getEPocketApi()
                .getBookRecommendInfo()
                .lift(new OperatorNewRequestMap<BookRecommendInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BookRecommendInfo>() {
                    @Override
                    public void call(BookRecommendInfo recommendInfo) {
                        view.hideLoading();
                        // A null response only hides the loading indicator and leaves every
                        // section as it was.
                        if (recommendInfo != null) {
                            view.showBookTypes(getBookTypes());
                            currentCategory = recommendInfo.getCurrentCategory();
                            CategoryUtil.storeCategory(currentCategory);
                            view.setCategoryInfo(currentCategory.getCategoryName());
                            // Each of the four sections below gets exactly one show or hide call.
                            // For example, an empty hotBooks list with two moreBooks entries hides
                            // the hot section and shows the more section.
                            if (ListUtils.isEmpty(recommendInfo.getRecommendCategories())) {
                                view.hideRecommendDepartments();
                            } else {
                                view.showRecommendDepartments(recommendInfo.getRecommendCategories());
                            }

                            if (ListUtils.isEmpty(recommendInfo.getHotBooks())) {
                                view.hideHotReadBooks();
                            } else {
                                view.showHotReadBooks(recommendInfo.getHotBooks());
                            }

                            if (ListUtils.isEmpty(recommendInfo.getMoreBooks())) {
                                view.hideMoreBooks();
                            } else {
                                view.showMoreBooks(recommendInfo.getMoreBooks());
                            }

                            if (ListUtils.isEmpty(recommendInfo.getNewBooks())) {
                                view.hideNewBooks();
                            } else {
                                view.showNewBooks(recommendInfo.getNewBooks());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure every server-driven section, including the book types, is
                        // hidden; the recent-read section is left to its own request.
                        view.hideLoading();
                        view.hideNewBooks();
                        view.hideMoreBooks();
                        view.hideHotReadBooks();
                        view.hideRecommendDepartments();
                        view.hideBookTypes();
                        LogUtil.d(throwable, "图书首页获取数据失败");
                    }
                }));
    }

    private void loadMyRecentReadBook() {
        // Logged-out users get the not-logged-in state and no request is made, so isVipValid keeps
        // its previous value.
        if (!UserRepository.getInstance().isLogin()) {
            view.recentReadBookShowNotLogin();
            return;
        }
        subscriptions.add(EPocketHttpService
                .getVipApi().getVipExpires()
                .subscribeOn(Schedulers.io())
                .lift(new OperatorNewRequestMap<VIPExpires>())
                .flatMap(new Func1<VIPExpires, Observable<VIPExpires>>() {
                    @Override
                    public Observable<VIPExpires> call(VIPExpires vipExpires) {
                        // Saves the expiry date and status in user storage under fixed keys, then
                        // passes the same object on unchanged.
                        EPocketUserStorage.getInstance().storeStringValue("KEY_VIP_EXPIRES", vipExpires.getExpiration());
                        EPocketUserStorage.getInstance().storeIntValue("KEY_VIP_STATUS", vipExpires.getStatus());
                        return Observable.just(vipExpires);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends VIPExpires>>() {
                    @Override
                    public Observable<? extends VIPExpires> call(Throwable throwable) {
                        return Observable.create(new Observable.OnSubscribe<VIPExpires>() {
                            @Override
                            public void call(Subscriber<? super VIPExpires> subscriber) {
                                VIPExpires vipExpires = VIPExpires.loadCache();
                                subscriber.onNext(vipExpires);
                                subscriber.onCompleted();
                            }
                        });
                    }
                })
                .flatMap(new Func1<VIPExpires, Observable<List<BookDetailInfo>>>() {
                    @Override
                    public Observable<List<BookDetailInfo>> call(VIPExpires vipExpires) {
                        // Records the VIP validity first, then switches the chain to the
                        // recent-read query, so the list that reaches the view is paired with the
                        // validity just recorded.
                        isVipValid = vipExpires.isVipValid();
                        return DownloadHistoryDao.getRecentReadBooks(RECENT_READ_LIMIT);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<BookDetailInfo>>() {
                    @Override
                    public void call(List<BookDetailInfo> bookDetails) {
                        // Null and zero-length lists both show the empty state.
                        if (bookDetails == null || bookDetails.size() == 0) {
                            view.recentReadBookShowEmptyView();
                        } else {
                            view.recentReadBookShowData(bookDetails, isVipValid);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.d(throwable, "Failed to get recent read books.");
                        view.recentReadBookShowEmptyView();
                        view.showToast("获取最近阅读图书信息失败");
                    }
                }));
    }


    @Override
    public void start() {
        // A new CompositeSubscription is created on each start; loadData and registerReceivers
        // both add to it, so they must come after this line.
        subscriptions = new CompositeSubscription();
        loadData(true);
        // Registers with the application context; the returned subscription joins the same
        // composite and ends with destroy.
        registerReceivers(context.getApplicationContext());
    }

    private void registerReceivers(Context context) {
        subscriptions.add(RxLocalBroadReceiver
                .fromBroadcast(context, IntentConstants.ACTION_LOGIN_STATUS_CHANGED,
                        "com.Aprocotforest.ACTION_LOGIN_OUT", ACTION_BOOK_READ, "xsl.epocket.vip.PAYED")
                .subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
                    @Override
                    public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                        // The VIP payment action reloads only the recent-read section, where
                        // validity is passed to the view; every other listened action reloads both
                        // requests.
                        if ("xsl.epocket.vip.PAYED".equals(intentWithContext.getIntent().getAction())) {
                            loadMyRecentReadBook();
                        } else {
                            loadData(true);
                        }
                    }
                }));
    }

    @Override
    public void destroy() {
        // The null check covers destroy before start; unsubscribing stops pending requests and the
        // broadcast listener together.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public Category getUserCurrentCategory() {
        return currentCategory;
    }
}
