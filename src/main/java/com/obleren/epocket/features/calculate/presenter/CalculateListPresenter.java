/*
 * Drives the calculator list screen. start() loads hot use records for the measure-tool product on
 * an IO thread and hands at most three to the view. It also builds a two-level category tree from
 * the calculator database and chooses a default category. Selecting a category stores it, updates
 * the view's department panel and has the view reload the list; getCalculateList then builds the
 * list items from that category's calculators. currentCategory is the only state shared by these
 * paths. It stays null, and the list stays empty, until setCurrentCategory receives a non-null
 * category.
 */
package com.obleren.epocket.features.calculate.presenter;

import android.view.View;

import com.Drarorel.R;
import com.Dordara.DBUtil.Bean.CalculatorBean;
import com.Dordara.DBUtil.db.CalculatorDBController;
import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.base.model.UseRecord;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.calculate.model.CalculatorCategoryBean;
import com.obleren.epocket.repository.UserRecordRepository;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.utils.CalculatorUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CalculateListPresenter implements CalculateListContract.Presenter {

    CalculateListContract.View view;
    /**
     * Number of recent records shown. Example: a result of 4 records shows the "more" link and the
     * first 3 records; a result of 2 shows no link and both records.
     */
    private static final int MAX_SHOW_RECENT_USE = 3;
    private DepartmentBean currentCategory;

    public CalculateListPresenter(CalculateListContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        loadData(true);
        initCategoryList();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadData(boolean forceUpdate) {
        // forceUpdate is ignored. An empty result calls neither showMore nor showRecentList, so
        // the header keeps its layout defaults.
        UserRecordRepository.getInstance().getHotRecordByProductId(MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId(), 4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<UseRecord>>() {
                    @Override
                    public void onNext(List<UseRecord> list) {
                        super.onNext(list);

                        if (!ListUtils.isEmpty(list)) {
                            // 查询多余的使用数据，判断是否显示 查看更多 按钮
                            view.showMore(list.size() > MAX_SHOW_RECENT_USE);

                            view.showRecentList((list.size() > MAX_SHOW_RECENT_USE) ? list.subList(0, MAX_SHOW_RECENT_USE) : list);
                        }
                    }
                });
    }

    @Override
    public Observable<List<CommonDataItem>> getCalculateList() {
        // With no category selected, emits an empty list. Otherwise the chain is built here, but
        // no scheduler is set, so the database query runs on whichever thread subscribes.
        Observable<List<CommonDataItem>> observable = null;
        if (currentCategory == null) {
            List<CommonDataItem> list = new ArrayList<CommonDataItem>();
            observable = Observable.just(list);
        } else {
            // Observable.just reads the category id when this method is called, not when the chain
            // is subscribed.
            observable = Observable.just(currentCategory.getId())
                    .map(new Func1<Integer, List<CalculatorBean>>() {
                        @Override
                        public List<CalculatorBean> call(Integer cid) {
                            return CalculatorDBController.getInstance().getCalculatorsByCategoryID(cid);
                        }
                    }).map(new Func1<List<CalculatorBean>, List<CommonDataItem>>() {
                        @Override
                        public List<CommonDataItem> call(List<CalculatorBean> calculatorList) {
                            List<CommonDataItem> itemList = new ArrayList<CommonDataItem>();
                            if (!ListUtils.isEmpty(calculatorList)) {
                                for (final CalculatorBean bean : calculatorList) {
                                    // Each calculator becomes one item_calculate row titled with
                                    // the calculator's title. A tap opens its column detail with
                                    // the calculator id as a string, the measure-tool product id
                                    // and a fixed source label.
                                    CommonDataItem item = new CommonDataItem(R.layout.item_calculate);
                                    item.bindView(R.id.tv_calculate_name, bean.getTitle(), new OnContinuousClickListener() {
                                        @Override
                                        public void onContinuousClick(View v) {
                                            view.context().startActivity(ColumnDetailActivity.getStartIntent(view.context(),
                                                    String.valueOf(bean.getID()),
                                                    MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId(),
                                                    "计量工具列表页"));

                                        }
                                    });

                                    itemList.add(item);
                                }
                            }

                            return itemList;
                        }
                    });
        }

        return observable;
    }

    @Override
    public void setCurrentCategory(DepartmentBean departmentBean, DepartmentBean parentDepartment) {
        // Compared by reference, so reselecting the same instance does nothing. A null is ignored,
        // so currentCategory never returns to null. The stored category becomes the default on the
        // next start.
        if (departmentBean != currentCategory) {
            if (departmentBean != null) {
                currentCategory = departmentBean;

                // save for future use
                CalculatorUtils.storeDefaultCategory(departmentBean);

                view.showDepartmentInfo(currentCategory, parentDepartment);

                view.refreshListView();
            }
        }
    }

    private void initCategoryList() {
        // On an IO thread, rows with parent id 0 or below become roots. Each root then gets the
        // rows whose parent id equals its id. Only two levels are built: for rows (1,0), (5,1) and
        // (9,5), root 1 gets child 5, and 9 is attached nowhere.
        Observable.create(new Observable.OnSubscribe<List<DepartmentBean>>() {
            @Override
            public void call(Subscriber<? super List<DepartmentBean>> subscriber) {
                List<CalculatorCategoryBean> list = CalculatorDBController.getInstance().getAllCategories();

                // convert to department bean
                List<DepartmentBean> dataList = new ArrayList<DepartmentBean>();
                for (CalculatorCategoryBean categoryBean : list) {
                    if (categoryBean.getParentId() <= 0) {
                        //为一级分类
                        DepartmentBean departmentBean = categoryBean.toDepartmentBean();
                        dataList.add(departmentBean);
                    }
                }

                for (DepartmentBean departmentBean : dataList) {
                    List<DepartmentBean> childList = getChildList(list, departmentBean.getId());
                    departmentBean.setChildList(childList);
                }

                // Emits nothing if the subscriber has already unsubscribed.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(dataList);
                    subscriber.onCompleted();
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<DepartmentBean>>() {
                    @Override
                    public void onNext(List<DepartmentBean> list) {
                        super.onNext(list);

                        // Uses the stored category if there is one. Otherwise it takes the first
                        // root's first child, or the first root itself when that root has no
                        // children. An empty list skips initDepartmentList, so the view never
                        // creates its department window.
                        if (!ListUtils.isEmpty(list)) {
                            DepartmentBean defCat = CalculatorUtils.getDefaultCategory();
                            if (defCat == null) {
                                DepartmentBean firstRoot = list.get(0);
                                if (ListUtils.isEmpty(firstRoot.getChildList())) {
                                    defCat = firstRoot;
                                } else {
                                    defCat = firstRoot.getChildList().get(0);
                                }
                            }

                            view.initDepartmentList(list, defCat);
                        }
                    }
                });
    }

    /**
     * Scans every row on each call, so building the tree costs roots times rows; the order of the
     * children follows the database order.
     */
    private List<DepartmentBean> getChildList(List<CalculatorCategoryBean> list, int parentId) {
        List<DepartmentBean> childList = new ArrayList<DepartmentBean>();
        for (CalculatorCategoryBean categoryBean : list) {
            if (categoryBean.getParentId() == parentId) {
                childList.add(categoryBean.toDepartmentBean());
            }
        }

        return childList;
    }

}
