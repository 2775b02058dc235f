/*
 * Shows the drugs in one favourite catalog as a refreshable, paged list and opens a drug's detail
 * page when a row is tapped. The catalog bean arrives as a serializable extra set by
 * showFavDrugList; without it the screen finishes at once. initViews builds the adapter over
 * dataSource and creates a FavDrugListPresenter for the catalog id. It then wires refresh,
 * load-more and item clicks before starting the presenter, which calls back into the view methods
 * below. showData replaces the whole list each time rather than appending.
 */
package com.obleren.epocket.features.favourate.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.CommonLoadDataPresenter;
import com.obleren.epocket.base.contract.CommonLoadDataView;
import com.obleren.epocket.features.drug.view.DrugDetailActivity;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogBean;
import com.obleren.epocket.features.favourate.model.DrugFavListBean;
import com.obleren.epocket.features.favourate.presenter.FavDrugListPresenter;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FavDrugListActivity extends EPocketBaseActivity implements CommonLoadDataView<CommonLoadDataPresenter> {

    @Bind(R.id.listView)
    RefreshListView mFavLv;
    /**
     * Assigned through setPresenter during initViews; stays null if the screen finishes early.
     */
    private CommonLoadDataPresenter mPresenter;
    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged shows the changes.
     */
    private List<CommonDataItem> dataSource;
    private CommonAdapter mAdapter;
    private static final String KEY_CATEGORY_BEAN = "KEY_CATEGORY_BEAN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_drug_list);
        initViews();
    }

    private void initViews() {
        DrugFavCatalogBean categoryBean = (DrugFavCatalogBean) getIntent().getSerializableExtra(KEY_CATEGORY_BEAN);
        // No adapter, presenter or listeners are set up on this path.
        if (categoryBean == null) {
            //上一页面传递的数据有为找到的风险，直接给定值有可能为0
            finish();
        } else {
            dataSource = new ArrayList<>();
            mAdapter = new CommonAdapter(this, dataSource, new int[]{R.layout.item_drug_list});
            mFavLv.setAdapter(mAdapter);
            // The presenter is set before any listener can fire and before start is called.
            setPresenter(new FavDrugListPresenter(this, categoryBean.getId()));
            setMyTitle(categoryBean.getTitle());
            mFavLv.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    mPresenter.loadNextPage();
                }
            });
            mFavLv.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh reloads with forceUpdate set to true.
                    mPresenter.loadData(true);
                }
            });
            mFavLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Relies on each row's tag being a DrugFavListBean.DrugFavBean; any other tag
                    // throws ClassCastException.
                    CommonDataItem item = dataSource.get(position);
                    DrugFavListBean.DrugFavBean bean = (DrugFavListBean.DrugFavBean) item.getTag();
                    DrugDetailActivity.showDetail(FavDrugListActivity.this, bean.getType(), bean.getId(), bean.getDrugName(), "收藏");
                }
            });
            mPresenter.start();
        }


    }

    public static final void showFavDrugList(EPocketBaseActivity fromAct, DrugFavCatalogBean categoryBean) {
        Intent intent = new Intent(fromAct, FavDrugListActivity.class);
        intent.putExtra(KEY_CATEGORY_BEAN, categoryBean);
        fromAct.startActivity(intent);
    }

    @Override
    public void showData(List<CommonDataItem> dataItemList) {
        // Cleared first, so a null or empty result leaves the list empty.
        dataSource.clear();
        if (!ListUtils.isEmpty(dataItemList)) {
            dataSource.addAll(dataItemList);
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
    public void setCanLoadMore(boolean canLoadMore) {
        // True readies the list for the next load-more; false switches it to the no-more state,
        // which shows a toast.
        if (canLoadMore) {
            mFavLv.onLoadComplete();
        } else {
            mFavLv.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }


    @Override
    public Context context() {
        return this;
    }

    @Override
    public void showNetworkErrorView() {
        // Retry reloads with forceUpdate set to true.
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadData(true);
            }
        });
    }

    @Override
    public void showLoading() {
        // Loading is shown through the pull-refresh indicator.
        mFavLv.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mFavLv.setPullRefreshing(false);

    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void showLoadMoreError() {
        // A failed page load shows the network-failure notice in the list's load-more area.
        mFavLv.onLoadFailed(R.string.network_failed_notice);
    }

    @Override
    public void setPresenter(CommonLoadDataPresenter presenter) {
        mPresenter = presenter;
    }
}
