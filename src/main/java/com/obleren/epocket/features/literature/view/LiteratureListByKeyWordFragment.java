/*
 * Lists literature matching a keyword in a pull-to-refresh list with paging and an empty-result
 * cover. newInstance stores the keyword in the arguments and onCreate reads it back. onViewCreated
 * then builds the adapter, wires the list listeners and starts a presenter for that keyword. The
 * presenter fills the list and toggles the loading, empty and error states through the view
 * callbacks. Tapping an item records it through the presenter and opens the literature detail
 * screen.
 */
package com.obleren.epocket.features.literature.view;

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
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.features.literature.presenter.LitaratureListByKeyWordPresenter;
import com.obleren.epocket.features.literature.presenter.LiteratureListByKeyWordContract;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LiteratureListByKeyWordFragment extends EPocketBaseFragment implements
    LiteratureListByKeyWordContract.View, AdapterView.OnItemClickListener,
    RefreshListView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

  private static final String KEY_WORD = "KEY_WORD";
  @Bind(R.id.listView) RefreshListView listView;
  @Bind(R.id.cover_view) EPocketCoverView coverView;

  CommonAdapter adapter;
  List<CommonDataItem> dataSource;
  private LiteratureListByKeyWordContract.Presenter presenter;
  private String keyWord;

  public static Fragment newInstance(String keyWord) {
    Fragment fragment = new LiteratureListByKeyWordFragment();
    Bundle bundle = new Bundle();
    bundle.putString(KEY_WORD, keyWord);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without arguments the keyword stays null and is passed to the presenter as null.
    if (getArguments() != null) {
      keyWord = getArguments().getString(KEY_WORD);
    }
    // The list is created once per fragment instance, so it outlives view recreation; each new
    // adapter in onViewCreated wraps this same list.
    dataSource = new ArrayList<>();
  }

  @Nullable @Override
  protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    final View layout = inflater.inflate(R.layout.fragment_list_view, null);
    ButterKnife.bind(this, layout);
    return layout;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    adapter = new CommonAdapter(getActivity(), dataSource, new int[] { R.layout.literature_item_layout });

    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    listView.setOnLoadMoreListener(this);
    listView.setOnPullRefreshListener(this);

    // A new presenter is built and started each time the view is created; the adapter is attached
    // first so early results have somewhere to go.
    presenter = new LitaratureListByKeyWordPresenter(this, keyWord);
    presenter.start();

    adapter.setViewHooker(new CommonAdapter.ViewHooker() {
      // For the periodical title view only, an Integer item value is treated as a color resource
      // id and applied as the text color. It then returns true so the adapter skips its default
      // handling; all other views return false.
      @Override public boolean isHookSuccess(int position, View view, Object viewData) {
        boolean hooked = false;
        if (view.getId() == R.id.tv_periodical_title) {

          if (viewData != null && viewData instanceof Integer) {
            TextView literatureName = (TextView) view;
            literatureName.setTextColor(getResources().getColor((Integer) viewData));
            hooked = true;
          }
        }
        return hooked;
      }
    });
  }

  @Override public Context context() {
    return getActivity();
  }

  @Override public void showLiteratureList(List<CommonDataItem> dataSource) {
    // A null or empty result leaves the current items on screen; the presenter shows the empty
    // state through showEmptyView instead.
    if (!ListUtils.isEmpty(dataSource)) {

      this.dataSource.clear();
      this.dataSource.addAll(dataSource);
      adapter.notifyDataSetChanged();
    }
  }

  @Override public void setCanLoadMore(boolean canLoadMore) {
    // These callbacks can arrive after onDestroyView has unbound the views, so each one returns
    // early when the bound fields are null.
    if (listView == null) return;
    if (canLoadMore) {
      listView.onLoadComplete();
    } else {
      listView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
    }
  }

  @Override public void showLoading() {
    if (listView == null) return;
    listView.setPullRefreshing(true);
  }

  @Override public void hideLoading() {
    if (listView != null) {

      listView.setPullRefreshing(false);
      // Ends both the pull-refresh spinner and any pending load-more footer.
      listView.onLoadComplete();
    }
  }

  @Override public void showNetworkErrorView() {
    showNetworkErrorView(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Retrying restarts the presenter from scratch rather than reloading only the failed page.
        presenter.start();
      }
    });
  }

  @Override public void hideNetworkErrorView() {
    super.hideNetworkErrorView();
  }

  @Override public void showEmptyView() {
    if (listView == null || coverView == null) return;
    listView.setVisibility(View.GONE);
    coverView.showViewBySubjectWordPageEmptyLiterature();
  }

  @Override public void hideEmptyView() {
    if (listView == null || coverView == null) return;
    coverView.hide();
    listView.setVisibility(View.VISIBLE);
  }

  @Override public void setPresenter(LiteratureListByKeyWordContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The position indexes dataSource directly, and each item's tag is expected to be a
    // LiteratureBean; an item with a null tag does nothing.
    LiteratureBean literatureBean = (LiteratureBean) dataSource.get(position).getTag();
    if (literatureBean != null) {

      // The click is recorded before the detail screen is started.
      presenter.storageClickedLiterature(literatureBean.getId());
      startActivity(LiteratureDetailActivity.getStartIntent(getActivity(), literatureBean.getId(), "主题词"));
    }
  }

  @Override public void loadMore() {
    presenter.loadLiteratureNextPage();
  }

  @Override public void onRefresh() {
    presenter.loadLiteratureFirstPage();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Unbinding nulls the view fields, which is why the presenter callbacks above check for null.
    ButterKnife.unbind(this);
  }
}
