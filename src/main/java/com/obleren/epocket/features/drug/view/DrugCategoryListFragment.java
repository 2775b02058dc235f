/*
 * Shows drug categories as a one-level expandable list whose rows come from a presenter. The
 * presenter is built and started in initViews, and it reports back through the contract methods.
 * The main one is showDrugCategoryList, which keeps the category beans and flattens them into
 * adapter rows through parseData, off the main thread. Tapping a parent row flips its expanded
 * flag and rebuilds the rows from the stored beans. Tapping a category without children opens its
 * drug list. Pull-to-refresh and the error view's retry both go back to the same presenter.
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
import com.obleren.epocket.features.drug.model.DrugCategoryBean;
import com.obleren.epocket.features.drug.presenter.DrugCategoryListContract;
import com.obleren.epocket.features.drug.presenter.DrugCategoryListPresenter;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.storage.db.DrugDB;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Drug category list component
 */

public class DrugCategoryListFragment extends EPocketBaseFragment implements DrugCategoryListContract.View {

    /**
     * Bundle keys for the two strings passed to newInstance and read back in onCreate.
     */
    private static final String ARG_DRUG_TYPE = "ARG_DRUG_TYPE";
    private static final String ARG_DRUG_CATEGORY_TYPE = "ARG_DRUG_CATEGORY_TYPE";

    @Bind(R.id.listView)
    RefreshListView mDrugLv;

    /**
     * Last bean list received from the presenter, kept so an expand or collapse tap can rebuild
     * the rows without reloading; the expanded flags live in these beans.
     */
    private List<DrugCategoryBean> drugCategoryList;
    private DrugCategoryListContract.Presenter mPresenter;
    /**
     * Adapter over dataSource; that same list instance is changed in place before
     * notifyDataSetChanged, so reassigning dataSource after initViews would detach it from the
     * adapter.
     */
    private CommonAdapter mAdapter;
    private List<CommonDataItem> dataSource;
    private String type;
    private String categoryType;

    /**
     * Stores both strings as fragment arguments so they survive recreation; each one passes
     * through Preconditions.checkNotNull before it is stored.
     */
    public static DrugCategoryListFragment newInstance(String type, String categoryType) {
        DrugCategoryListFragment fragment = new DrugCategoryListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_DRUG_TYPE, Preconditions.checkNotNull(type));
        bundle.putString(ARG_DRUG_CATEGORY_TYPE, Preconditions.checkNotNull(categoryType));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built without newInstance, and then type and
        // categoryType stay null.
        if (getArguments() != null) {
            type = getArguments().getString(ARG_DRUG_TYPE);
            categoryType = getArguments().getString(ARG_DRUG_CATEGORY_TYPE);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.lv_common, null);
        ButterKnife.bind(this, contentView);
        // This presenter is built from type. initViews, run from onViewCreated, replaces it with
        // one built from categoryType, and that one is started there.
        setPresenter(new DrugCategoryListPresenter(this, type));
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        dataSource = new ArrayList<>();
        // The two layout ids give the adapter its row types, and they must match the layouts
        // parseData assigns to parent and child items.
        mAdapter = new CommonAdapter(getActivity(), dataSource, new int[] {
                R.layout.item_drug_category_parent_list,
                R.layout.item_drug_category_child_list
        });
        mDrugLv.setAdapter(mAdapter);
        mDrugLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonDataItem item = dataSource.get(position);
                // Parent and child rows both carry their bean as the tag, so either kind of row
                // reacts to a tap.
                if (item.getTag() != null && item.getTag() instanceof DrugCategoryBean) {
                    DrugCategoryBean bean = (DrugCategoryBean) item.getTag();
                    // A category with children toggles in place: for a parent A with three
                    // children, one tap changes its rows from [A] to [A, c1, c2, c3], and another
                    // tap changes them back.
                    if (!ListUtils.isEmpty(bean.getChildCategoryVoList())) {
                        bean.setExpanded(!bean.isExpanded());
                        showDrugCategoryList(drugCategoryList);
                    } else {
                        // A category with no children opens its drug list, passing the fragment's
                        // type rather than categoryType.
                        DrugListActivity.show(getActivity(), bean, type);
                    }
                }
            }
        });
        mDrugLv.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull gesture reloads through mPresenter, which is the presenter set in
                // initViews.
                mPresenter.loadData(true);
            }
        });
        setPresenter(new DrugCategoryListPresenter(this, categoryType));
        // Started only after the adapter and listeners exist, so rows the presenter delivers have
        // a list to land in.
        mPresenter.start();
    }

    @Override
    public void showNetworkErrorView() {
        // When the offline drug database is available, the error view opens the drug search screen
        // on click; otherwise a click restarts the presenter.
        if (DrugDB.getInstance().isAvailable()) {
            showNetworkErrorView(R.layout.drug_search_no_internet, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchTabActivity.showSearch(getActivity(), MenuCategory.MENU_CATEGORY_DRUG,
                            null);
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
    public void showError(String message) {

    }

    @Override
    public void showLoading() {
        // Loading is shown through the list's pull-refresh indicator, so showLoading and
        // hideLoading also cover refreshes the user starts.
        mDrugLv.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mDrugLv.setPullRefreshing(false);
    }

    @Override
    public void showLoadMoreError() {
        // Shows the network-failure text as the list's load-more failure state.
        mDrugLv.onLoadFailed(R.string.network_failed_notice);
    }

    @Override
    public void showDrugCategoryList(List<DrugCategoryBean> data) {
        // Stored before flattening so later expand or collapse taps rebuild from the same beans.
        drugCategoryList = data;
        // parseData runs on a computation thread, and its result is applied on the main thread,
        // where dataSource and the adapter are touched. The loading indicator is hidden after
        // every update, including rebuilds started by taps.
        Observable.just(data)
                .map(new Func1<List<DrugCategoryBean>, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(List<DrugCategoryBean> drugCategoryBeans) {
                        return parseData(drugCategoryBeans);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CommonDataItem>>() {
                    @Override
                    public void call(List<CommonDataItem> list) {
                        // Clearing and refilling keeps the adapter's list instance; parseData
                        // returns null for no categories, which leaves the list empty.
                        dataSource.clear();
                        if (!ListUtils.isEmpty(list)) {
                            dataSource.addAll(list);
                        }
                        mAdapter.notifyDataSetChanged();

                        hideLoading();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter together with the view; mPresenter is the one set last, in
        // initViews.
        mPresenter.destroy();
    }

    @Override
    public void setPresenter(DrugCategoryListContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void scrollAtPosition(int position) {
        mDrugLv.setSelection(position);
    }

    @Override
    public Context context() {
        // getActivity returns null while the fragment is detached, so a presenter that asks for
        // the context then gets null.
        return getActivity();
    }

    /**
     * Flattens categories into adapter rows in list order. Each category gives one parent row
     * tagged with its bean. Only when the category has children and is expanded does one child row
     * per child follow it. Nesting stops at one level, because the children's own child lists are
     * not read. Example: A, expanded with children a1 and a2, followed by B with no children,
     * gives the four rows A, a1, a2, B. Returns null, not an empty list, for null or empty input.
     */
    private List<CommonDataItem> parseData(List<DrugCategoryBean> data) {
        List<CommonDataItem> itemList = null;
        if (ListUtils.isEmpty(data)) {
            itemList = null;
        } else {
            itemList = new ArrayList<>();
            for (DrugCategoryBean bean : data) {
                CommonDataItem item = new CommonDataItem(R.layout.item_drug_category_parent_list);
                item.bindView(R.id.tv_drug_name, bean.getName());
                item.setTag(bean);
                itemList.add(item);

                // A category without children gets the indicator bound with false and no drawable,
                // and the loop moves on to the next category.
                if (ListUtils.isEmpty(bean.getChildCategoryVoList())) {
                    item.bindView(R.id.iv_is_expand, false);
                    continue;
                }

                // Expanded parents get the unfold_grey_p drawable and collapsed ones get
                // unfold_grey_n.
                if (bean.isExpanded()) {
                    item.bindView(R.id.iv_is_expand, R.drawable.unfold_grey_p, true);
                    for (DrugCategoryBean child : bean.getChildCategoryVoList()) {
                        CommonDataItem childItem = new CommonDataItem(R.layout.item_drug_category_child_list);
                        childItem.bindView(R.id.tv_drug_name, child.getName());
                        childItem.setTag(child);
                        itemList.add(childItem);
                    }
                } else {
                    item.bindView(R.id.iv_is_expand, R.drawable.unfold_grey_n, true);
                }
            }
        }
        return itemList;
    }
}
