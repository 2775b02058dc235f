/*
 * Shows the user's books as a three-column grid and switches between the list, a not-logged-in
 * state and an empty state. After the view is created, the fragment builds a MyBookPresenter with
 * itself and the shared adapter, wires the list and buttons, and then starts the presenter. From
 * then on the presenter calls back into the view methods here. Edit-mode clicks from the header
 * and delete panel come in through the bound handlers and go straight to the presenter. The
 * presenter is destroyed together with the view and created again the next time the view is built.
 */
package com.obleren.epocket.features.book.mybook;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Drarorel.R;
import com.welveza.imageloader.XSLImageLoader;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.features.book.bought.BoughtBookActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.EPocketRecyclerView;

import me.drakeet.multitype.MultiTypeAdapter;

public class MyBookFragment extends EPocketBaseFragment implements MyBookContract.View {

    @Bind(R.id.my_book_list) EPocketRecyclerView bookList;
    @Bind(R.id.layout_no_books) LinearLayout emptyLayout;
    @Bind(R.id.image_view_notice) ImageView imageNotice;
    @Bind(R.id.tv_cancel_select) TextView tvCancelSelect;
    @Bind(R.id.tv_select_all) TextView tvSelectAll;
    @Bind(R.id.tv_select_count) TextView tvSelectCount;
    @Bind(R.id.panel_edit_header) LinearLayout panelEditHeader;
    @Bind(R.id.layout_buy_book) LinearLayout buyBookLayout;
    @Bind(R.id.panel_delete) LinearLayout panelDelete;
    @Bind(R.id.go_register) Button goRegister;
    @Bind(R.id.go_login) Button goLogin;
    @Bind(R.id.empty_view_hint) TextView emptyViewHint;

    /**
     * The same adapter instance is passed both to the list and to the presenter, so the presenter
     * can refresh the grid itself.
     */
    private MultiTypeAdapter bookAdapter = new MultiTypeAdapter();
    MyBookContract.Presenter presenter;

    @Override protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so layout parameters on the root of the layout file are not
        // applied here.
        View contentView = inflater.inflate(R.layout.fragment_my_book_layout, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before initView, because initView reads its books and passes it
        // to the item binder. start runs last, after the adapter is attached to the list.
        setPresenter(new MyBookPresenter(getActivity(), this, bookAdapter));
        initView();
        presenter.start();
    }

    private void initView() {
        // The adapter shows whatever list getBooks returns; MyBookBean items render through
        // MyBookItemBinder.
        bookAdapter.setItems(presenter.getBooks());
        bookAdapter.register(MyBookBean.class, new MyBookItemBinder(presenter, getActivity()));

        bookList.disableLoadingMore();
        bookList.disableRefresh();
        // Three books per row.
        bookList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        bookList.setAdapter(bookAdapter);
        bookList.setOnActionListener(new EPocketRecyclerView.OnActionListener() {
            @Override public void onRefresh() {
            }

            @Override public void onLoadMore() {
                // Forwards a load-more request to the presenter with the flag set to true.
                presenter.loadData(true);
            }
        });

        goRegister.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                UserRepository.getInstance().goToRegisterActivity(getActivity());
            }
        });

        goLogin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                UserRepository.getInstance().goToLoginActivity(getActivity());
            }
        });

        buyBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Records a page view and a statistics event before opening the bought-books
                // screen.
                Analyzer.trackPageView("page", "已购图书页");
                StatisticsUtil.UMStatistics(getActivity(), "已购图书");
                Intent intent = new Intent(getActivity(), BoughtBookActivity.class);
                startActivity(intent);
            }
        });

        bookList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading pauses only while a fling settles and resumes on idle or drag, so
                // covers are not fetched for rows that scroll past quickly.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    XSLImageLoader.getInstance().pause();
                } else {
                    XSLImageLoader.getInstance().resume();
                }
            }
        });
    }

    /**
     * Does nothing; a network error leaves the current content as it is.
     */
    @Override public void showNetworkErrorView() {

    }

    /**
     * Empty state for a signed-out user: the register and login buttons are shown and the
     * buy-books entry is hidden. Both empty states set all four parts because they share the same
     * layout.
     */
    @Override public void showNotLoginEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        bookList.setVisibility(View.GONE);
        goRegister.setVisibility(View.VISIBLE);
        goLogin.setVisibility(View.VISIBLE);
        emptyViewHint.setText(R.string.my_book_not_login_hint);
        buyBookLayout.setVisibility(View.GONE);
    }

    /**
     * Empty state for a signed-in user with no books: it hides what showNotLoginEmptyView showed
     * and shows the buy-books entry instead.
     */
    @Override public void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        bookList.setVisibility(View.GONE);
        goRegister.setVisibility(View.GONE);
        goLogin.setVisibility(View.GONE);
        emptyViewHint.setText(R.string.my_book_empty_hint);
        buyBookLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the buttons and the hint as they were; they sit inside the empty layout, which is now
     * hidden.
     */
    @Override public void hideEmptyView() {
        emptyLayout.setVisibility(View.GONE);
        bookList.setVisibility(View.VISIBLE);
    }

    @Override public void showUpdateBookMark(boolean isUpdated) {
        imageNotice.setVisibility(isUpdated ? View.VISIBLE : View.GONE);
    }

    @Override public void showEditMode() {
        // Assumes the host is an EPocketBaseActivity; unlike exitEditMode, this method does not
        // check for a missing activity.
        EPocketBaseActivity act = (EPocketBaseActivity) getActivity();
        act.hideToolbar();
        buyBookLayout.setVisibility(View.GONE);
        panelDelete.setVisibility(View.VISIBLE);
        panelEditHeader.setVisibility(View.VISIBLE);
    }

    @Override public void exitEditMode() {
        EPocketBaseActivity act = (EPocketBaseActivity) getActivity();
        // With no activity attached, none of the views change.
        if (act != null) {
            act.showToolbar();
            buyBookLayout.setVisibility(View.VISIBLE);
            panelDelete.setVisibility(View.GONE);
            panelEditHeader.setVisibility(View.GONE);
        }
    }

    @Override public void showSelectTips(int selectCount) {
        // The count fills the select_count format string; for example, 3 selected books puts 3
        // into the text.
        tvSelectCount.setText(getString(R.string.select_count, selectCount));
    }

    @Override public void showAllSelect() {
        // showAllSelect sets the select_all label and showAllUnSelect sets the cancel_all label;
        // the presenter decides which one to call.
        tvSelectAll.setText(R.string.select_all);
    }

    @Override public void showAllUnSelect() {
        tvSelectAll.setText(R.string.cancel_all);
    }

    @Override public void setCanDeleteBooks(boolean canDelete) {
        // A disabled panel gets no clicks, so onDeleteBookClick cannot run until the presenter
        // enables it again.
        panelDelete.setEnabled(canDelete);
    }

    @Override public void showLoading() {

    }

    @Override public void hideLoading() {

    }

    @Override public void showError(String message) {

    }

    @Override public void showLoadMoreError() {

    }

    @Override public void setPresenter(MyBookContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Ends the presenter's work when the view goes; onViewCreated creates a new one for the
        // next view.
        presenter.destroy();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.tv_cancel_select)
    void onCancelEditClick() {
        presenter.exitEditMode();
    }

    @OnClick(R.id.tv_select_all)
    void onSelectAllClick() {
        presenter.selectOrCancelAllBooks();
    }

    @OnClick(R.id.panel_delete)
    void onDeleteBookClick() {
        presenter.deleteSelectedBooks();
    }
}
