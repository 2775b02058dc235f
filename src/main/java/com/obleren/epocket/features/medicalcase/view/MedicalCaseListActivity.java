/*
 * Screen that lists medical cases for one department category. initView sets up the category
 * filter, the list adapter and the list listeners, picks a starting category, then creates and
 * starts a MedicalCaseListPresenter. From there the presenter drives the screen through the
 * contract methods here (showData, showLoading, setCanLoadMore and the error views). User actions
 * go back to it: pull-to-refresh, load-more, item taps and category changes.
 */
package com.obleren.epocket.features.medicalcase.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Drarorel.R;
import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.Medclip.MedclipEntity;
import com.Dordara.view.FilterDisplayAction;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.medicalcase.presenter.MedicalCaseListContract;
import com.obleren.epocket.features.medicalcase.presenter.MedicalCaseListPresenter;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:病例列表首页
 */
public class MedicalCaseListActivity
        extends EPocketBaseActivity
        implements MedicalCaseListContract.View {

    /**
     * Written when the user picks a department in the filter, and read first by getDefaultCategory
     * on the next launch.
     */
    private static final String KEY_LAST_SELECTED_DEPARTMENT = "MedicalCase.KEY_LAST_SELECTED_DEPARTMENT";
    @Bind(R.id.iv_category_icon)
    ImageView ivCategoryIcon;

    private CommonAdapter mAdapter;

    private FilterDisplayAction filterDisplayAction;

    @Bind(R.id.tv_category_name)
    TextView tvCategoryName;

    @Bind(R.id.listView)
    RefreshListView listView;

    /**
     * The adapter's own list; showData copies rows into it rather than sharing the presenter's
     * list.
     */
    private List<CommonDataItem> mDataSource;

    /**
     * Assigned through setPresenter inside initView; every listener below calls it only after that
     * has happened.
     */
    private MedicalCaseListContract.Presenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medical_case_list);
        ButterKnife.bind(this);
        setMyTitle(R.string.title_activity_medical_case_list);
        StatisticsUtil.UMStatisticsCount(this, "首页病例", "首页病例库", 10);
        Analyzer.trackMedicalRecordLibrary("page", "library_list");
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_medical_case_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The search item opens search; every other item is handled by the superclass.
        if (item.getItemId() == R.id.action_search) {
            doSearch();
            handled = true;
        }else{
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    //跳转到搜索页面
    private void doSearch() {

        SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_MEDICAL_RECORD, "病例列表页");
    }

    private void initView() {
            // The callback refreshes the header, saves the category as the next default and
            // reloads the list. It uses mPresenter, which is set later in initView, but it only
            // runs on a user selection.
            filterDisplayAction = new FilterDisplayAction(this, MenuCategory.MENU_CATEGORY_MEDICAL_RECORD.getProductId(), new FilterDisplayAction.AfterOnListItemClickCallBack() {
                @Override
                public void afterOnItemClick(ChildCategoryVoList category,
                                             ChildCategoryVoList departmentVO) {
                    setCurrentCategory(category,departmentVO.getCategoryImage());
                    EPocketStorage.getInstance().setObjectForKey(KEY_LAST_SELECTED_DEPARTMENT, category);
                    mPresenter.setCategory(category);
                }
            });
        mDataSource = new ArrayList<>();
        mAdapter = new CommonAdapter(MedicalCaseListActivity.this, mDataSource, new int[]{R.layout.item_medical_case_list});
        listView.setAdapter(mAdapter);

        // 下拉刷新监听
        listView.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // Pull-to-refresh reloads from the first page, not from the current one.
               mPresenter.loadData(true);
            }

        });


        listView.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mPresenter.loadNextPage();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Marking the case as read comes first. It rebuilds the row and copies it into
                // mDataSource, and the tag read next is still the same entity, which supplies the
                // id for the detail screen.
                mPresenter.setCurrentIsRead(position);
                final MedclipEntity e = (MedclipEntity) mDataSource.get(position).getTag();
                startActivity(MedclipDetailActivity.getStartIntent(MedicalCaseListActivity.this, e.getId(), "病例列表页"));
            }
        });

        // getCategoryImage is called on the result directly, so this relies on getDefaultCategory
        // returning an object, which it builds when nothing is found.
        ChildCategoryVoList defaultCategory = getDefaultCategory();
        filterDisplayAction.setDefaultMedclipDepartment(defaultCategory);
        setCurrentCategory(defaultCategory,defaultCategory.getCategoryImage());

        // The presenter starts with the default category, and start triggers the first page load.
        setPresenter(new MedicalCaseListPresenter(MedicalCaseListActivity.this,defaultCategory));
        mPresenter.start();
        // Set after start, but results are delivered through the main-thread scheduler, so they
        // cannot reach the adapter before this hook exists. The hook turns the Integer color
        // resource bound by the presenter into the title text color and returns false for every
        // other view.
        mAdapter.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override
            public boolean isHookSuccess(int position, View view, Object data) {
                if (view.getId() == R.id.tv_case_title && data != null && data instanceof Integer) {
                    TextView  tvCaseTitle = (TextView) view;
                    tvCaseTitle.setTextColor(getResources().getColor((Integer)data));
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * 从缓存中取出默认科室，取不到则用感兴趣的科室，再取不到就选择第一个科室
     */
    private ChildCategoryVoList getDefaultCategory() {
        // The fallback order is: last selected department, then the saved interesting department,
        // then the first catalog entry, then a blank category.
        ChildCategoryVoList defaultCategory = EPocketStorage.getInstance().getObjectForKey(KEY_LAST_SELECTED_DEPARTMENT, ChildCategoryVoList.class);
        if (defaultCategory == null) {
            // Starting from a blank object keeps the result non-null even when neither fallback
            // finds anything.
            defaultCategory = new ChildCategoryVoList();
            // Init with default value
            DepartmentBean interst = EPocketStorage.getInstance().getObjectForKey("KEY_INTERESTING_DEPARTMENT", DepartmentBean.class);
            if (interst != null) {
                defaultCategory  = new ChildCategoryVoList();
                defaultCategory.setName(interst.getName());
                defaultCategory.setId(interst.getId());
                defaultCategory.setParentId(interst.getPid());
            } else {
                List<ChildCategoryVoList> catalogList = EPocketConfigRepository.getInstance().getMedicalCatalogList();
                if (!ListUtils.isEmpty(catalogList)) {
                    defaultCategory = catalogList.get(0);
                }
            }
        }
        return defaultCategory;
    }

    /**
     * 设置目录
     */
    void setCurrentCategory(ChildCategoryVoList category, String categoryImage) {
        // A page view is tracked for each category shown, keyed by its id.
        Analyzer.trackPageView("page", "病例列表页", "item_nid", String.valueOf(category.getId()));
        tvCategoryName.setText(category.getName()); // 设置目录名称
        // 设置目录的图标
        ImageLoaderUtils.displayImageForIv(ivCategoryIcon, categoryImage, ImageLoaderUtils.defaultBookCatalogOpts);
    }

    @OnClick(R.id.panel_category_area)
    void showCategory() {
        Analyzer.trackPageView("page", "病例科室筛选页");
        filterDisplayAction.show(findViewById(R.id.panel_category_area));
    }


    @Override
    public void showData(List<CommonDataItem> dataItemList) {
        // Clears and copies the rows, so a null or empty list shows an empty screen instead of
        // keeping old rows.
        mDataSource.clear();
        if (!ListUtils.isEmpty(dataItemList)) {
            mDataSource.addAll(dataItemList);
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void showEmptyView() {

    }

    @Override
    public void hideEmptyView() {

    }

    @Override
    public void setCanLoadMore(boolean hasNext) {
        // hasNext true lets the list accept another load-more; false ends paging and shows a
        // toast.
        if (hasNext) {
            listView.onLoadComplete();
        } else {
            listView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter cancel pending requests so results no longer reach this activity.
        mPresenter.destroy();
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void setPresenter(MedicalCaseListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showNetworkErrorView() {
        showNetworkErrorView(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                // Retrying after a network error reloads from the first page.
                mPresenter.loadData(true);
            }
        });
    }

    @Override
    public void showLoading() {
        // Loading is shown with the pull-refresh indicator of the list.
        listView.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        listView.setPullRefreshing(false);
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showLoadMoreError() {
        // A failed load-more shows the network failure notice inside the list.
        listView.onLoadFailed(R.string.network_failed_notice);
    }

}
