/*
 * Lists guides that match one keyword, with pull-to-refresh and load-more paging. newInstance
 * stores the keyword in the argument bundle and onCreate reads it back and creates the row list.
 * onViewCreated wraps that same list in an adapter, routes list gestures to this fragment, then
 * builds the presenter with the keyword and starts it. The presenter answers through the view
 * methods here, while refresh and load-more turn back into first-page and next-page requests on
 * it.
 */
package com.obleren.epocket.features.guide.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.presenter.GuideListByKeyWordContract;
import com.obleren.epocket.features.guide.presenter.GuideListByKeyWordPresenter;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GuideListByKeyWordFragment extends EPocketBaseFragment implements GuideListByKeyWordContract.View,
        AdapterView.OnItemClickListener, RefreshListView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument key under which newInstance stores the keyword and onCreate reads it back.
     */
    private static final String KEY_WORD = "KEY_WORD";

    List<CommonDataItem> dataSource;
    CommonAdapter adapter;
    @Bind(R.id.cover_view)
    EPocketCoverView coverView;
    @Bind(R.id.listView)
    RefreshListView listView;

    private String keyWord;
    private GuideListByKeyWordContract.Presenter presenter;

    public static Fragment newInstance(String keyWord) {
        Fragment fragment = new GuideListByKeyWordFragment();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_WORD, keyWord);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, keyWord stays null and is handed to the presenter as null.
        if (getArguments() != null) {
            keyWord = getArguments().getString(KEY_WORD);
        }

        // dataSource is assigned only here and is then changed in place, because the adapter and
        // the click handler both hold this same list.
        dataSource = new ArrayList<>();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_list_view, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter wraps dataSource itself, with item_guide as its single row layout, so edits
        // to dataSource show after notifyDataSetChanged.
        adapter = new CommonAdapter(getActivity(), dataSource,
                new int[]{R.layout.item_guide});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnPullRefreshListener(this);

        // The presenter is created only after the adapter and listeners exist, so the view methods
        // it calls have a list to work on.
        presenter = new GuideListByKeyWordPresenter(this, keyWord);
        presenter.start();
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void showGuideList(List<CommonDataItem> guideList) {
        // An empty result leaves the current rows as they are; any other list replaces all rows
        // rather than being appended.
        if (!ListUtils.isEmpty(guideList)) {
            dataSource.clear();
            dataSource.addAll(guideList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCanLoadMore(boolean isEnable) {
        // listView is null once ButterKnife.unbind has run in onDestroyView, so late callbacks are
        // ignored.
        if (listView == null) {
            return;
        }
        // True only marks the load finished; false marks it finished with no more pages, using the
        // toast variant.
        if (isEnable) {
            listView.onLoadComplete();
        } else {
            listView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override
    public void showLoading() {
        listView.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        // Ends both the pull-refresh spinner and any pending load-more, since either gesture can
        // lead to a presenter load.
        if (listView != null) {
            listView.setPullRefreshing(false);
            listView.onLoadComplete();
        }
    }

    @Override
    public void showNetworkErrorView() {
        // Retry reruns presenter.start, the same entry point used on first display.
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.start();
            }
        });
    }

    @Override
    public void hideNetworkErrorView() {
        super.hideNetworkErrorView();
    }

    @Override
    public void showEmptyView() {
        if (listView == null) {
            return;
        }
        // The list is hidden and the cover view shows the empty-guide state in its place;
        // hideEmptyView reverses both steps.
        listView.setVisibility(View.GONE);
        coverView.showViewBySubjectWordPageEmptyGuide();
    }

    @Override
    public void hideEmptyView() {
        coverView.hide();
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(GuideListByKeyWordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dataSource directly with no header offset, and the row tag is cast to
        // GuideItemBean; a row without a tag is ignored.
        GuideItemBean bean = (GuideItemBean) (dataSource.get(position).getTag());
        if (bean != null) {
            //被点击指南的title
            TextView guideName = (TextView) view.findViewById(R.id.tv_guide_name);
            // Greys the clicked title at once so the row looks read without a reload.
            guideName.setTextColor(getResources().getColor(R.color.textColor_gray));
            presenter.storageClickedGuide(bean.getId());
            // Opens the guide detail with request code 0 and a fixed source label.
            startActivityForResult(ClinicalGuideInfoActivity.getStartIntent(getActivity(), bean.getId(), "主题词"), 0);
        }
    }

    /**
     * The load-more gesture asks for the next page; onRefresh below asks for the first page again.
     */
    @Override
    public void loadMore() {
        presenter.loadGuideNextPage();
    }

    @Override
    public void onRefresh() {
        presenter.loadGuideFirstPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls coverView and listView, which the null checks above depend on.
        ButterKnife.unbind(this);
    }
}
