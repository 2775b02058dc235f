/*
 * Displays a paged, pull-to-refresh list of drugs and acts as the view side of DrugListContract.
 * The presenter, injected through setPresenter, drives loading. initViews wires item clicks to the
 * drug detail page, load-more to loadNextPage and pull-down to a full reload, then calls start.
 * The presenter answers through showDrugList, setCanLoadMore and the loading and error callbacks,
 * and it is destroyed together with the view.
 */
package com.obleren.epocket.features.drug.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.drug.presenter.DrugListContract;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.storage.db.DrugDB;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DrugListFragment extends EPocketBaseFragment implements DrugListContract.View {

    @Bind(R.id.listView)
    RefreshListView mDrugLv;

    /**
     * Backing list held by mAdapter. It is changed in place and never replaced, so the adapter
     * always sees the current items.
     */
    private List<CommonDataItem> dataSource;
    private CommonAdapter mAdapter;
    private DrugListContract.Presenter mPresenter;

    /**
     * Drug type passed on to the detail page; the host activity sets it.
     */
    private String type;

    public static DrugListFragment newInstance() {
        return new DrugListFragment();
    }

    @Nullable
    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.lv_common, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * mPresenter must already be set when the view is created, because this method ends by calling
     * start on it.
     */
    private void initViews() {
        dataSource = new ArrayList<>();
        mAdapter = new CommonAdapter(getActivity(), dataSource, new int[]{R.layout.item_drug_list});
        mDrugLv.setAdapter(mAdapter);
        mDrugLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonDataItem item = dataSource.get(position);
                // Each row item must carry its drug id as an Integer under "id". "name" is
                // optional and stays null when absent.
                int drugId = (Integer) item.getTag("id");
                String name = null;
                if (item.getTag("name") != null) {
                    name = item.getTag("name").toString();
                }
                DrugDetailActivity.showDetail(getActivity(), type, drugId, name, "药典列表页");
            }
        });

        mDrugLv.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mPresenter.loadNextPage();
            }
        });

        mDrugLv.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing true asks the presenter for a full reload, unlike loadMore, which asks
                // for the next page.
                mPresenter.loadData(true);
            }
        });
        mPresenter.start();
    }

    @Override
    public void showNetworkErrorView() {
        // When the local drug database is available, the error view offers offline search instead.
        // Otherwise a click on it retries by restarting the presenter.
        if (DrugDB.getInstance().isAvailable()) {
            showNetworkErrorView(R.layout.drug_search_no_internet, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchTabActivity.showSearch(getActivity(), MenuCategory.MENU_CATEGORY_DRUG, null);
                }
            });
        } else {
            showNetworkErrorView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.start();
                }
            });
        }
    }

    @Override
    public void showLoading() {
        mDrugLv.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mDrugLv.setPullRefreshing(false);
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void showLoadMoreError() {
        mDrugLv.onLoadFailed(R.string.network_failed_notice);
    }

    @Override
    public void showDrugList(List<CommonDataItem> data) {
        // Replaces the whole list instead of appending, so each call must carry every item to
        // show. Null or empty data empties the list.
        dataSource.clear();
        if (!ListUtils.isEmpty(data)) {
            dataSource.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        // false marks the end of the data, using the toast style of the no-more notice.
        if (canLoadMore) {
            mDrugLv.onLoadComplete();
        } else {
            mDrugLv.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void setPresenter(DrugListContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying the presenter here ties its lifetime to the view, not to the fragment.
        mPresenter.destroy();
    }
}
