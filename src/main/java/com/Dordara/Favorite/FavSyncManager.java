/*
 * Syncs the logged-in user's favourites for two product menus with the server at most once per
 * calendar day, and turns several local beans into ProductColumnVO rows. start() compares a
 * per-menu date kept in user storage with today and, when they differ, subscribes to
 * requestSyncTest or requestSyncCalculate on the io scheduler. Each sync reads the upload-pending
 * local favourites from FavDBController, posts them with reqSyncFavData, writes the returned list
 * back into the database and then stores today's date. The shared currentDay field is written by
 * start() and read at the end of both syncs, so start() must have run before a sync completes.
 */
package com.Dordara.Favorite;

import com.Dordara.DBUtil.Bean.CalculatorBean;
import com.Dordara.DBUtil.Bean.FavBean;
import com.Dordara.DBUtil.Bean.TestLocalBean;
import com.Dordara.DBUtil.DBTools;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.favourate.model.OfflineFavBean;
import com.obleren.epocket.features.favourate.model.SyncFavBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.DateUtils;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FavSyncManager {

    /**
     * Today's date string, set in start() before either sync is subscribed; both syncs store this
     * value, not a fresh date, when they complete.
     */
    private String currentDay;
    /**
     * Separate keys per menu let one sync be recorded as done while the other is retried on the
     * next start().
     */
    private static final String KEY_SYNC_TEST_DATE = "KEY_SYNC_TEST_DATE";
    private static final String KEY_SYNC_CALCULATE_DATE = "KEY_SYNC_CALCULATE_DATE";

    private FavSyncManager() {
    }

    /**
     * INSTANCE is created when getInstance() first touches this nested class, and the same object
     * is returned on every later call.
     */
    private static class FavSyncManagerHolder {
        public static final FavSyncManager INSTANCE = new FavSyncManager();
    }

    public static FavSyncManager getInstance() {
        return FavSyncManagerHolder.INSTANCE;
    }


    /**
     * Does nothing unless the user is logged in. The two syncs are checked and started separately,
     * so if the test key already holds today's date and the calculator key holds an older one,
     * only requestSyncCalculate is subscribed.
     */
    public void start() {
        if (UserRepository.getInstance().isLogin()) {
            String favTestDate = EPocketUserStorage.getInstance().getStringValue(KEY_SYNC_TEST_DATE, "");
            currentDay = DateUtils.getCurrentDateString();
            if (!favTestDate.equals(currentDay)) {
                // The result is not awaited here; the stored date changes only once the chain
                // reaches its final map.
                requestSyncTest().subscribeOn(Schedulers.io()).subscribe(new CommonSubscriber());
            }

            String favCalculateDate = EPocketUserStorage.getInstance().getStringValue(KEY_SYNC_CALCULATE_DATE, "");
            if (!favCalculateDate.equals(currentDay)) {
                requestSyncCalculate().subscribeOn(Schedulers.io()).subscribe(new CommonSubscriber());
            }
        }
    }


    /**
     * Reads the upload-pending favourites for the measure-tool product, posts them with type
     * "calculator", takes getUserFaves from the response and applies that list locally. It emits
     * true whether or not a list came back; database or network errors reach the subscriber
     * instead.
     */
    public Observable<Boolean> requestSyncCalculate() {
        return getOfflineDataByProductId(MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId())
                .flatMap(new Func1<List<OfflineFavBean>, Observable<List<FavBean>>>() {
                    @Override
                    public Observable<List<FavBean>> call(List<OfflineFavBean> favBeanList) {
                        return EPocketHttpService.getEPocketApi()
                                .reqSyncFavData(favBeanList, "calculator")
                                .lift(new OperatorNewRequestMap<SyncFavBean>())
                                .map(new Func1<SyncFavBean, List<FavBean>>() {
                                    @Override
                                    public List<FavBean> call(SyncFavBean syncFavBean) {
                                        // A null response becomes a null list, which the final map
                                        // treats as nothing to apply.
                                        return syncFavBean == null ? null : syncFavBean.getUserFaves();
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<FavBean>, Boolean>() {
                    @Override
                    public Boolean call(List<FavBean> favBeanList) {
                        // Returning before the date is stored means the next start() on the same
                        // day runs this sync again.
                        if (favBeanList == null) {
                            return true;
                        }
                        // Each returned favourite is stamped with this product id, the current
                        // user and the current time before insertOrFav. An empty list skips the
                        // loop but still runs the cleanup calls and stores the date.
                        for (FavBean bean : favBeanList) {
                            bean.setProductID(MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId());
                            bean.setUserId(UserRepository.getInstance().getUserId());
                            bean.setCreateTime(DBTools.getFormatTime());
                            FavDBController.getInstance().insertOrFav(bean);
                        }
                        // The per-product cleanup calls run only after every returned bean has
                        // been inserted, for the same user and product id as the upload.
                        FavDBController.getInstance().clearCancelFavDataByProductId(UserRepository.getInstance().getUserId(),
                                MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId());
                        //清空非上传状态
                        FavDBController.getInstance().updateFavUploadStatusByProductId(MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId(),
                                UserRepository.getInstance().getUserId());

                        // Stored last: if any earlier step throws, the chain errors before this
                        // line, the old date stays, and the sync is retried.
                        EPocketUserStorage.getInstance().storeStringValue(KEY_SYNC_CALCULATE_DATE, currentDay);
                        return true;
                    }
                });
    }


    /**
     * Same chain as requestSyncCalculate, but for the inspection-manual product, posting with type
     * "test" and recording completion under KEY_SYNC_TEST_DATE.
     */
    public Observable<Boolean> requestSyncTest() {
        return getOfflineDataByProductId(MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL.getProductId())
                .flatMap(new Func1<List<OfflineFavBean>, Observable<List<FavBean>>>() {
                    @Override
                    public Observable<List<FavBean>> call(List<OfflineFavBean> offlineFavBeanList) {
                        return EPocketHttpService.getEPocketApi().reqSyncFavData(offlineFavBeanList, "test")
                                .lift(new OperatorNewRequestMap<SyncFavBean>())
                                .map(new Func1<SyncFavBean, List<FavBean>>() {
                                    @Override
                                    public List<FavBean> call(SyncFavBean syncFavBean) {
                                        return syncFavBean == null ? null : syncFavBean.getUserFaves();
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<FavBean>, Boolean>() {
                    @Override
                    public Boolean call(List<FavBean> favBeanList) {
                        if (favBeanList == null) {
                            return true;
                        }
                        for (FavBean bean : favBeanList) {
                            bean.setProductID(MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL.getProductId());
                            bean.setUserId(UserRepository.getInstance().getUserId());
                            bean.setCreateTime(DBTools.getFormatTime());
                            FavDBController.getInstance().insertOrFav(bean);
                        }
                        FavDBController.getInstance().clearCancelFavDataByProductId(UserRepository.getInstance().getUserId(),
                                MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL.getProductId());
                        FavDBController.getInstance().updateFavUploadStatusByProductId(MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL.getProductId(),
                                UserRepository.getInstance().getUserId());
                        //保存当日日期
                        EPocketUserStorage.getInstance().storeStringValue(KEY_SYNC_TEST_DATE, currentDay);
                        return true;
                    }
                });
    }


    /**
     * The database read is deferred until subscription and runs on the io scheduler, so calling
     * this only builds the chain; the user id is read at subscription time.
     */
    private Observable<List<OfflineFavBean>> getOfflineDataByProductId(final int productId) {
        return Observable.just(productId).map(new Func1<Integer, List<OfflineFavBean>>() {
            @Override
            public List<OfflineFavBean> call(Integer integer) {
                return FavDBController.getInstance().getUploadFavs(UserRepository.getInstance().getUserId(), integer);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The bean ID fills both downloadItemID and itemID, downloadStatus is set to 1 and the product
     * id is fixed at 7; a null bean yields null.
     */
    public static ProductColumnVO calculatorNewToProductColumn(CalculatorBean calculatorNewVO) {
        if (null == calculatorNewVO)
            return null;

        ProductColumnVO productColumnVO = new ProductColumnVO();
        productColumnVO.setDownloadStatus(1);
        productColumnVO.setDownloadItemID(calculatorNewVO.getID());
        productColumnVO.setCatalogID(calculatorNewVO.getCategoryID());
        productColumnVO.setItemID(calculatorNewVO.getID());
        productColumnVO.setCharTag(calculatorNewVO.getCharTag());
        productColumnVO.setTag(calculatorNewVO.getTag());
        productColumnVO.setTitle(calculatorNewVO.getTitle());
        productColumnVO.setProductId(7);
        return productColumnVO;
    }

    /**
     * Builds a row from only a title and id, setting no catalogue or tag fields, with product id
     * fixed at 10.
     */
    public static ProductColumnVO medclipfavEntity2ProductColumn(String title, int id) {

        ProductColumnVO productColumnVO = new ProductColumnVO();
        productColumnVO.setDownloadStatus(1);
        productColumnVO.setDownloadItemID(id);
        productColumnVO.setItemID(id);
        productColumnVO.setTitle(title);
        productColumnVO.setProductId(10);
        return productColumnVO;
    }

    // 电子书收藏转ProductColumnVO
    public static ProductColumnVO bookfavEntity2ProductColumn(String title, int id) {

        // Same shape as medclipfavEntity2ProductColumn, with product id 9.
        ProductColumnVO productColumnVO = new ProductColumnVO();
        productColumnVO.setDownloadStatus(1);
        productColumnVO.setDownloadItemID(id);
        productColumnVO.setItemID(id);
        productColumnVO.setTitle(title);
        productColumnVO.setProductId(9);
        return productColumnVO;
    }

    /**
     * 将TestLocalBean转换为ProductColumnVO
     */
    public static ProductColumnVO testLocalItemsToProductColumn(TestLocalBean testLocalItemsVO) {
        // Like calculatorNewToProductColumn, but ids come from getItemID and the product id is 3.
        if (null == testLocalItemsVO)
            return null;

        ProductColumnVO productColumnVO = new ProductColumnVO();
        productColumnVO.setDownloadStatus(1);
        productColumnVO.setDownloadItemID(testLocalItemsVO.getItemID());
        productColumnVO.setCatalogID(testLocalItemsVO.getCategoryID());
        productColumnVO.setItemID(testLocalItemsVO.getItemID());
        productColumnVO.setCharTag(testLocalItemsVO.getCharTag());
        productColumnVO.setTag(testLocalItemsVO.getTag());
        productColumnVO.setTitle(testLocalItemsVO.getTitle());
        productColumnVO.setProductId(3);
        return productColumnVO;
    }


}
