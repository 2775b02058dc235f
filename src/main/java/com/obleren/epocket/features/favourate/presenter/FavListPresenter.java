/*
 * Loads the current user's favourites for one menu category and turns each result into list rows
 * for the view, page by page. loadData resets the paging state and calls loadNextPage, which picks
 * a request method from the category. Server-backed categories first check the login state. Test
 * and calculator favourites are read from local storage, with a sync first when loading page one.
 * The requests run on the io scheduler and deliver on the main thread, and all but the drug
 * request share one success action that appends the page and advances pageIndex. Every
 * subscription goes into one list, which destroy cancels.
 */
package com.obleren.epocket.features.favourate.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.Dordara.DBUtil.Bean.FavBean;
import com.Dordara.DBUtil.db.CalculatorDBController;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.DBUtil.db.TestDbController;
import com.Dordara.Favorite.FavSyncManager;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.util.StringUtils;
import com.Dordara.util.ToastUtils;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.favourate.model.BookFavListBean;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogBean;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogListBean;
import com.obleren.epocket.features.guide.model.GuideNewVo;
import com.obleren.epocket.features.guide.model.GuideVoListBean;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.features.literature.model.LiteratureListBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCase;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseCollections;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class FavListPresenter implements FavListContract.Presenter {

    private FavListContract.View favListView;
    /**
     * Holds every subscription this presenter starts so destroy can cancel them together; it is
     * null after destroy, so no request may be started once destroy has run.
     */
    private SubscriptionList subscriptionList;
    private MenuCategory menuCategory;
    /**
     * Read only in start; the local database queries filter by it, and any login change afterwards
     * is not seen until start runs again.
     */
    private int userId;
    /**
     * Set to 20 by loadData; a page that returns fewer rows than this is taken as the last one.
     */
    private int pageSize;
    /**
     * One-based page number of the next request; DefaultSuccessAction increments it after each
     * page it accepts.
     */
    private int pageIndex;
    /**
     * Rows shown so far. loadData replaces it with a new list object rather than clearing it, and
     * DefaultSuccessAction compares identities to drop answers to earlier loads.
     */
    private List<CommonDataItem> dataList;

    /**
     * Both arguments are checked for null here; userId stays 0 until start reads it.
     */
    public FavListPresenter(@NonNull FavListContract.View favListView, MenuCategory menuCategory) {
        this.favListView = Preconditions.checkNotNull(favListView);
        this.menuCategory = Preconditions.checkNotNull(menuCategory);
        subscriptionList = new SubscriptionList();
    }

    /**
     * Shared failure handler: it always hides the loading indicator, then shows the network error
     * view for NetworkConnectionException and a message built from the throwable for anything
     * else.
     */
    private class DefaultErrorAction implements Action1<Throwable> {
        @Override
        public void call(Throwable throwable) {
            favListView.hideLoading();
            if (throwable instanceof NetworkConnectionException) {
                favListView.showNetworkErrorView();
            } else {
                favListView.showError(ErrorMessageFactory.create(throwable));
            }
        }
    }

    /**
     * Must be created at the moment of subscribing, because its field initializer captures
     * whatever dataList is current at that time; each request method does this inside its
     * subscribe call.
     */
    private class DefaultSuccessAction implements Action1<List<CommonDataItem>> {
        // The list that was current when this request was made; a later loadData replaces it.
        private final List<CommonDataItem> targetList = dataList;

        @Override
        public void call(List<CommonDataItem> list) {
            // If loadData ran while this request was pending, dataList is a different object and
            // this page belongs to the old load, so it is dropped instead of being mixed into the
            // fresh list.
            if (targetList != dataList) {
                return;
            }
            // The first page starts from an empty list; later pages are appended after the rows
            // already shown.
            if (pageIndex == 1) {
                dataList.clear();
            }
            // For example, after an accepted first page pageIndex becomes 2, so the next
            // loadNextPage asks for page 2.
            pageIndex++;
            dataList.addAll(list);
            favListView.showFavList(dataList);
            favListView.hideLoading();
            // Emptiness is judged on the accumulated list, so an empty later page does not hide
            // rows already shown.
            if (ListUtils.isEmpty(dataList)) {
                favListView.showEmptyView();
            } else {
                favListView.hideEmptyView();
            }
            // With pageSize 20, a page of 20 rows keeps load-more on and a page of 7 turns it off;
            // if the last page holds exactly 20 rows, the next request returns 0 rows and turns it
            // off then.
            if (list.size() < pageSize) {
                favListView.setCanLoadMore(false);
            } else {
                favListView.setCanLoadMore(true);
            }
        }
    }

    @Override
    public void start() {
        userId = UserRepository.getInstance().getUserId();
        loadData(true);
    }

    @Override
    public void destroy() {
        // Cancels every pending request so no callback touches the view after this point.
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }

    @Override
    public void loadData(boolean forceUpdate) {
        pageSize = 20;
        // A new list object, not a cleared one, so responses still pending from earlier loads fail
        // the identity check in DefaultSuccessAction.
        dataList = new ArrayList<>();
        pageIndex = 1;
        favListView.showLoading();
        favListView.hideNetworkErrorView();
        // Requests page 1 through the same dispatch used for paging.
        loadNextPage();
    }

    @Override
    public void loadNextPage() {
        // Categories without a case here start no request.
        switch (menuCategory) {
            case MENU_CATEGORY_GUIDE:
                requestGuideData();
                break;
            case MENU_CATEGORY_LITERATURE:
                requestLiteratureData();
                break;
            case MENU_CATEGORY_DRUG:
                requestDrugData();
                break;
            case MENU_CATEGORY_BOOK:
                requestBookFavData();
                break;
            case MENU_CATEGORY_INSPECTION_MANUAL:
                requestTestFavData();
                break;
            case MENU_CATEGORY_MEASURE_TOOL:
                requestCalculateFavData();
                break;
            case MENU_CATEGORY_MEDICAL_RECORD:
                requestMedicalCaseFavData();
                break;
            default:
                break;
        }
    }

    @Override
    public void deleteDrugFavorite(int drugFavoriteId) {
        // On success the whole list is reloaded from page 1; on failure a toast is shown and the
        // current list stays as it is.
        subscriptionList.add(EPocketHttpService.getEPocketApi().deleteDrugFavourite(drugFavoriteId)
                .lift(new OperatorNewRequestMap<Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        loadData(true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showToast(ErrorMessageFactory.create(throwable));
                        throwable.printStackTrace();
                    }
                }));
    }


    /**
     * Only page 1 syncs first. A sync error is replaced by a single true, so the local favourites
     * are still read; later pages go straight to the database.
     */
    private void requestTestFavData() {
        Observable<List<FavBean>> favBeanObservable;
        if (pageIndex == 1) {
            favBeanObservable = FavSyncManager.getInstance().requestSyncTest()
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {

                        @Override
                        public Observable<? extends Boolean> call(Throwable throwable) {
                            return Observable.just(true);
                        }
                    })
                    .flatMap(new Func1<Boolean, Observable<List<FavBean>>>() {
                        @Override
                        public Observable<List<FavBean>> call(Boolean aBoolean) {
                            // Runs only after the sync has emitted, so the query sees the synced
                            // rows.
                            return FavDBController.getInstance().getFavListByProductById(userId, menuCategory.getProductId(), pageSize, pageIndex);
                        }
                    });
        } else {
            favBeanObservable = FavDBController.getInstance().getFavListByProductById(userId, menuCategory.getProductId(), pageSize, pageIndex);
        }
        processForLocalFavList(favBeanObservable);
    }

    /**
     * Same flow as requestTestFavData, with the calculator sync in place of the test sync.
     */
    private void requestCalculateFavData() {
        Observable<List<FavBean>> favBeanObservable;
        if (pageIndex == 1) {
            favBeanObservable = FavSyncManager.getInstance().requestSyncCalculate()
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {

                        @Override
                        public Observable<? extends Boolean> call(Throwable throwable) {
                            return Observable.just(true);
                        }
                    })
                    .flatMap(new Func1<Boolean, Observable<List<FavBean>>>() {
                        @Override
                        public Observable<List<FavBean>> call(Boolean aBoolean) {
                            return FavDBController.getInstance().getFavListByProductById(userId, menuCategory.getProductId(), pageSize, pageIndex);
                        }
                    });
        } else {
            favBeanObservable = FavDBController.getInstance().getFavListByProductById(userId, menuCategory.getProductId(), pageSize, pageIndex);
        }
        processForLocalFavList(favBeanObservable);
    }

    /**
     * Stops before any request when the user is logged out; otherwise it fetches one page of book
     * favourites from the server.
     */
    private void requestBookFavData() {
        if (!checkLoginStatus()) {
            return;
        }
        subscriptionList.add(EPocketHttpService.getEPocketUpdateCacheApi().getBookFavList(pageIndex, pageSize)
                .lift(new OperatorNewRequestMap<BookFavListBean>())
                .subscribeOn(Schedulers.io())
                .map(new Func1<BookFavListBean, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(BookFavListBean bookFavListBean) {
                        List<CommonDataItem> dataItemList = new ArrayList<>();
                        // A null or empty response becomes an empty list, which the success action
                        // treats as the end of paging.
                        if (bookFavListBean == null || ListUtils.isEmpty(bookFavListBean.getBooks())) {
                            return dataItemList;
                        }
                        for (BookIntroduceBean bean : bookFavListBean.getBooks()) {
                            CommonDataItem dataItem = new CommonDataItem(com.Drarorel.R.layout.item_fav_list);
                            // The title comes from BookUtil, which picks between the Chinese and
                            // English titles, and the bean itself is kept as the row's tag.
                            dataItem.bindView(com.obleren.R.id.tv_title, BookUtil.getBookName(bean.getCnTitle(), bean.getEnTitle()));
                            dataItem.setTag(bean);
                            dataItemList.add(dataItem);
                        }
                        return dataItemList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    /**
     * Same login check, paging and mapping as requestBookFavData, with medical cases titled by
     * their medical name.
     */
    private void requestMedicalCaseFavData() {
        if (!checkLoginStatus()) {
            return;
        }
        subscriptionList.add(EPocketHttpService.getEPocketUpdateCacheApi().getMedicalCaseCollections(pageIndex, pageSize)
                .lift(new OperatorNewRequestMap<MedicalCaseCollections>())
                .subscribeOn(Schedulers.io())
                .map(new Func1<MedicalCaseCollections, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(MedicalCaseCollections collections) {
                        List<CommonDataItem> dataItemList = new ArrayList<>();
                        if (collections == null || ListUtils.isEmpty(collections.getMedicalCases())) {
                            return dataItemList;
                        }
                        for (MedicalCase medicalCase : collections.getMedicalCases()) {
                            CommonDataItem dataItem = new CommonDataItem(com.Drarorel.R.layout.item_fav_list);
                            dataItem.bindView(com.obleren.R.id.tv_title, medicalCase.getMedicalName());
                            dataItem.setTag(medicalCase);
                            dataItemList.add(dataItem);
                        }
                        return dataItemList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    /**
     * Hides loading, error and empty views first, so that when the user is logged out the login
     * prompt is the only state shown; callers return without starting a request when this is
     * false.
     */
    private boolean checkLoginStatus() {
        boolean isLoggedIn = true;
        favListView.hideLoading();
        favListView.hideNetworkErrorView();
        favListView.hideEmptyView();
        if (!UserRepository.getInstance().isLogin()) {
            favListView.showLogin();
            isLoggedIn = false;
        } else {
            favListView.hideLogin();
        }
        return isLoggedIn;
    }

    /**
     * Maps local favourite records to rows with a converter chosen by category; loadNextPage
     * reaches this only for test and calculator favourites.
     */
    private void processForLocalFavList(Observable<List<FavBean>> observable) {
        subscriptionList.add(observable
                .map(new Func1<List<FavBean>, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(List<FavBean> favList) {
                        List<CommonDataItem> itemList = new ArrayList<>();
                        if (!ListUtils.isEmpty(favList)) {
                            List<String> ids = new ArrayList<>();
                            for (FavBean bean : favList) {
                                ProductColumnVO productColumn = null;
                                int itemId = bean.getItemId();
                                String title = bean.getFavLable();
                                // Test and calculator records are looked up by item id in their
                                // own local tables, while book and medical record entries are
                                // built from the stored label and id; other categories leave
                                // productColumn null.
                                switch (menuCategory) {
                                    case MENU_CATEGORY_BOOK:
                                        productColumn = FavSyncManager.bookfavEntity2ProductColumn(title, itemId);
                                        break;
                                    case MENU_CATEGORY_INSPECTION_MANUAL:
                                        productColumn = FavSyncManager.testLocalItemsToProductColumn(TestDbController.getInstance().getTestLocalByItemId(itemId));
                                        break;
                                    case MENU_CATEGORY_MEASURE_TOOL:
                                        productColumn = FavSyncManager.calculatorNewToProductColumn(CalculatorDBController.getInstance().getCalculatorByID(itemId));
                                        break;
                                    case MENU_CATEGORY_MEDICAL_RECORD:
                                        productColumn = FavSyncManager.medclipfavEntity2ProductColumn(title, itemId);
                                        break;
                                    default:
                                        break;
                                }
                                // Records that could not be converted are skipped, so a page may
                                // hold fewer rows than pageSize, and the success action then turns
                                // load-more off.
                                if (productColumn == null) {
                                    continue;
                                }
                                if (!ids.contains(String.valueOf(productColumn.getItemID()))) {
                                    ids.add(String.valueOf(productColumn.getItemID()));
                                }
                                CommonDataItem dataItem = new CommonDataItem(com.Drarorel.R.layout.item_fav_list);
                                dataItem.bindView(com.obleren.R.id.tv_title, productColumn.getTitle());
                                dataItem.setTag(productColumn);
                                itemList.add(dataItem);
                            }
                        }
                        return itemList;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    /**
     * Logged-in only; fetches one page of guide favourites and gives each row a subtitle of year
     * followed by organization.
     */
    private void requestGuideData() {
        if (!checkLoginStatus()) {
            return;
        }
        subscriptionList.add(EPocketHttpService.getEPocketUpdateCacheApi().getGuideCollectList(pageIndex, pageSize)
                .lift(new OperatorNewRequestMap<GuideVoListBean>())
                .subscribeOn(Schedulers.io())
                .map(new Func1<GuideVoListBean, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(GuideVoListBean guideListBean) {
                        List<CommonDataItem> itemList = new ArrayList<>();
                        if (guideListBean == null || ListUtils.isEmpty(guideListBean.getGuideVoList())) {
                            return itemList;
                        }
                        for (GuideNewVo vo : guideListBean.getGuideVoList()) {
                            CommonDataItem dataItem = new CommonDataItem(com.Drarorel.R.layout.item_fav_list);
                            dataItem.bindView(com.obleren.R.id.tv_title, vo.getGuideName());
                            // A null organization becomes an empty string instead of the text
                            // "null" at the end of the subtitle.
                            String content = vo.getYear() + StringUtils.convertNullToString(vo.getOrganization());
                            dataItem.bindView(com.obleren.R.id.tv_content, content, !TextUtils.isEmpty(content));
                            dataItem.setTag(new ProductColumnVO(6, vo.getId(), vo.getGuideName(), (vo.getYear() + StringUtils.convertNullToString(vo.getOrganization()))));
                            itemList.add(dataItem);
                        }
                        return itemList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    /**
     * Logged-in only; fetches one page of literature favourites, with the publish time and journal
     * title as the subtitle.
     */
    private void requestLiteratureData() {
        if (!checkLoginStatus()) {
            return;
        }
        subscriptionList.add(EPocketHttpService.getEPocketUpdateCacheApi().getLiteratureCollectList(pageIndex, pageSize)
                .lift(new OperatorNewRequestMap<LiteratureListBean>())
                .subscribeOn(Schedulers.io())
                .map(new Func1<LiteratureListBean, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(LiteratureListBean literatureListBean) {
                        List<CommonDataItem> itemList = new ArrayList<>();
                        if (literatureListBean == null || ListUtils.isEmpty(literatureListBean.getLiteratureVoList())) {
                            return itemList;
                        }
                        for (LiteratureBean bean : literatureListBean.getLiteratureVoList()) {
                            CommonDataItem dataItem = new CommonDataItem(com.Drarorel.R.layout.item_fav_list);
                            String title = bean.getChineseTitle();
                            // The English title is used only when the Chinese title is empty; for
                            // example, an empty Chinese title and English title "X" shows "X".
                            if (TextUtils.isEmpty(bean.getChineseTitle())) {
                                title = bean.getEnglishTitle();
                            }
                            dataItem.bindView(com.obleren.R.id.tv_title, title);
                            String content = bean.getPublishTime() + StringUtils.convertNullToString(bean.getJournalTitle());
                            dataItem.bindView(com.obleren.R.id.tv_content, content, !TextUtils.isEmpty(content));
                            dataItem.setTag(new ProductColumnVO(4, bean.getId(), title, content));
                            itemList.add(dataItem);
                        }
                        return itemList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }


    /**
     * Logged-in only. Drug favourites come back in one request with no page arguments, so this
     * path neither reads nor advances pageIndex and never touches dataList.
     */
    private void requestDrugData() {
        if (!checkLoginStatus()) {
            return;
        }
        subscriptionList.add(EPocketHttpService.getEPocketUpdateCacheApi().getDrugFavoriteList()
                .lift(new OperatorNewRequestMap<DrugFavCatalogListBean>())
                .subscribeOn(Schedulers.io())
                .map(new Func1<DrugFavCatalogListBean, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(DrugFavCatalogListBean favCatalogBean) {
                        List<CommonDataItem> itemList = new ArrayList<>();
                        if (favCatalogBean == null || ListUtils.isEmpty(favCatalogBean.getDrugFavoriteVoList())) {
                            return itemList;
                        }
                        for (DrugFavCatalogBean bean : favCatalogBean.getDrugFavoriteVoList()) {
                            // Drug rows use their own layout, which also shows a count next to the
                            // title.
                            CommonDataItem dataItem = new CommonDataItem(com.Drarorel.R.layout.item_favorite_drug);
                            dataItem.bindView(com.obleren.R.id.tv_title, bean.getTitle());
                            dataItem.bindView(com.Drarorel.R.id.tv_count, bean.getCount());
                            dataItem.setTag(bean);
                            itemList.add(dataItem);
                        }
                        return itemList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CommonDataItem>>() {
                    @Override
                    public void call(List<CommonDataItem> list) {
                        // Each response replaces the whole list shown, since it is complete rather
                        // than one page.
                        if (ListUtils.isEmpty(list)) {
                            favListView.showEmptyView();
                        } else {
                            favListView.hideEmptyView();
                        }
                        favListView.showFavList(list);
                        favListView.hideLoading();
                        // The drug favorite list is fetched in one request, so there is no next page
                        favListView.setCanLoadMore(false);
                    }
                }, new DefaultErrorAction()));
    }

}
