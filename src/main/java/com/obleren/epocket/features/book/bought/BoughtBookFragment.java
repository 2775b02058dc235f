/*
 * Shows the signed-in user's purchased books as a pull-to-refresh, load-more list and lets each
 * row open, download or pause its book. The fragment owns mDataSource and the adapter.
 * BoughtBookPresenter, created in onViewCreated, pushes whole replacement lists through
 * showBoughtBookList, and the list's refresh and load-more callbacks call back into the presenter.
 * Each row's download widget is wired up by the adapter's view hooker, and the widget's current
 * state decides what a click does. A delete-book event reloads page one, and the presenter is torn
 * down in onDestroyView.
 */
package com.obleren.epocket.features.book.bought;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.Dordara.Book.POJO.BookDetailInfo;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.download.BookDownloadProgressBar;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购图书
 */
public class BoughtBookFragment extends EPocketBaseFragment implements BoughtBookContract.View, SwipeRefreshLayout.OnRefreshListener,
        RefreshListView.OnLoadMoreListener {
    @Bind(R.id.listView)
    RefreshListView listView;
    @Bind(R.id.panel_root)
    LinearLayout mRootLayout;

    /**
     * The list the adapter reads. It is created once per view and only refilled in place, so the
     * adapter keeps pointing at the same instance.
     */
    List<CommonDataItem> mDataSource;
    CommonAdapter adapter;
    BoughtBookContract.Presenter presenter;
    /**
     * Login prompt view, inflated lazily by showLogin and cleared by hideLogin; null means no
     * prompt has been added.
     */
    LinearLayout mLayoutLoginArea;

    public static BoughtBookFragment newInstance() {
        return new BoughtBookFragment();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout params are applied. ButterKnife then
        // fills listView and mRootLayout from this view.
        View view = inflater.inflate(R.layout.fragment_bought_book, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter and list must exist before presenter.start(). When the user is logged out,
        // start calls showBoughtBookList straight away, and that method writes mDataSource and
        // notifies the adapter.
        mDataSource = new ArrayList<>();
        adapter = new CommonAdapter(getActivity(), mDataSource, new int[]{R.layout.item_bought_book});
        listView.setAdapter(adapter);

        presenter = new BoughtBookPresenter(this);
        presenter.start();

        listView.setOnPullRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each item's tag is the BookDetailInfo the presenter stored. The book is opened
                // only when BookUtil returns a non-empty local path for its id; otherwise the tap
                // does nothing.
                BookDetailInfo bookDetailInfo = (BookDetailInfo) mDataSource.get(position).getTag();
                String localBookPath = BookUtil.getLocalBookPath(bookDetailInfo.getId());
                if (!TextUtils.isEmpty(localBookPath)) {
                    BookUtil.openBook(getActivity(), bookDetailInfo);
                }
            }
        });
        adapter.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override
            public boolean isHookSuccess(int position, android.view.View view, Object viewData) {
                // Handles only the download widget when its bound data is a BookDetailInfo,
                // returning true. Every other view gets false, so only this widget is handled
                // here.
                if (view instanceof BookDownloadProgressBar && viewData != null && viewData instanceof BookDetailInfo) {
                    final BookDetailInfo bookDetailInfo = (BookDetailInfo) viewData;
                    // 设置已购图书
                    bookDetailInfo.setChargeType(0);

                    final BookDownloadProgressBar progressBar = (BookDownloadProgressBar) view;
                    progressBar.setBoughtBookInfo(bookDetailInfo);
                    // The listener is set again on every bind and captures this bind's widget and
                    // book, so a reused row acts on the book it currently shows.
                    progressBar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            downloadOrOpenBook(progressBar, bookDetailInfo);
                        }
                    });
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // Only an event named EVENT_DEL_BOOK triggers a forced reload. The presenter check covers
        // events that arrive before onViewCreated has created the presenter.
        if (event != null && "EVENT_DEL_BOOK".equals(event.getEventName()) && presenter != null) {
            presenter.loadData(true);
        }
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void showBoughtBookList(List<CommonDataItem> boughtBookList) {
        // The presenter passes its own cumulative list, so the rows are copied into mDataSource
        // instead of kept as a shared list. A null or empty list leaves the screen empty, and any
        // refresh spinner is stopped afterwards.
        mDataSource.clear();
        if (!ListUtils.isEmpty(boughtBookList)) {
            mDataSource.addAll(boughtBookList);
        }
        adapter.notifyDataSetChanged();
        hideLoading();
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void hideEmptyView() {

    }

    @Override
    public void setCanLoadMore(boolean hasNext) {
        // When more pages remain, the list is told the load is complete. Otherwise it is marked as
        // having no more, using the toast-style no-more handler.
        if (hasNext) {
            listView.onLoadComplete();
        } else {
            listView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    /**
     * 显示登录布局
     */
    @Override
    public void showLogin() {
        // The null check stops repeated calls from adding a second prompt. Index 0 puts the prompt
        // first in the root layout, ahead of the list.
        if (mLayoutLoginArea == null) {
            mLayoutLoginArea = (LinearLayout) mInflater.inflate(R.layout.layout_my_book_login_tips, null);
            mRootLayout.addView(mLayoutLoginArea, 0);
            mLayoutLoginArea.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    UserRepository.getInstance().goToLoginActivity(getActivity());
                }
            });
            mLayoutLoginArea.findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    UserRepository.getInstance().goToRegisterActivity(getActivity());
                }
            });
        }
    }

    /**
     * 隐藏登录布局
     */
    @Override
    public void hideLogin() {
        mRootLayout.removeView(mLayoutLoginArea);
        // Clearing the field lets a later showLogin inflate and add a fresh prompt.
        mLayoutLoginArea = null;
    }

    @Override
    public void setPresenter(BoughtBookContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showNetworkErrorView() {

    }

    @Override
    public void showLoading() {
        // Loading is shown through the list's pull-refresh indicator, so the same spinner covers
        // the first load and a manual refresh.
        listView.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        listView.setPullRefreshing(false);
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showLoadMoreError() {
        listView.onLoadFailed(R.string.network_failed_notice);
    }

    @Override
    public void onRefresh() {
        // A pull goes back to page one through loadData(true), while loadMore goes through
        // loadNextPage, which keeps the current page index.
        presenter.loadData(true);
    }

    @Override
    public void loadMore() {
        presenter.loadNextPage();
    }

    /**
     * The widget state picks the action. OPEN_BOOK opens the book. START_DOWNLOAD, RESUME_DOWNLOAD
     * and UPDATE_BOOK start a download through BookUtil. Every other state pauses the task, keyed
     * by the book id as a string and the book item type.
     */
    private void downloadOrOpenBook(BookDownloadProgressBar progressBar, final BookDetailInfo bookBean) {
        if (progressBar.getBookState() == BookDownloadProgressBar.ProgressState.OPEN_BOOK) {
            BookUtil.openBook(getActivity(), bookBean);
        } else if (progressBar.getBookState() == BookDownloadProgressBar.ProgressState.START_DOWNLOAD || progressBar.getBookState() == BookDownloadProgressBar.ProgressState.RESUME_DOWNLOAD || progressBar.getBookState() == BookDownloadProgressBar.ProgressState.UPDATE_BOOK) {
            BookUtil.downloadBook(getActivity(), bookBean);
        } else {
            DownloaderTaskManager.getInstance().pause(String.valueOf(bookBean.getId()), DownloaderTaskManager.ITEM_TYPE_BOOK);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter's subscriptions and its download listener when the view goes away.
        presenter.destroy();
    }
}
