/*
 * Shows the most-read or latest-published guide list for one department category, chosen by intent
 * extras built with the two static intent factories. The activity is the view half of a presenter
 * contract: it wires the refreshable list to the presenter for refresh, paging and read marking,
 * and the presenter pushes back rows, loading state and errors. A cover view masks the list for
 * logged-out users. A login-status subscription reloads the data and updates the cover until
 * onDestroy unsubscribes.
 */
package com.obleren.epocket.features.guide.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.util.ToastUtils;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.presenter.TopGuideListContract;
import com.obleren.epocket.features.guide.presenter.TopGuideListPresenter;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 科室一级目录下最新发布和最多阅读的列表（以下简称最新/最多榜单）
 */
public class TopGuideListActivity extends EPocketBaseActivity implements TopGuideListContract.View {

  @Bind(R.id.listView)
  RefreshListView mGuideLv;
  @Bind(R.id.cover_view)
  EPocketCoverView coverView;

  /**
   * Backing list shared with the adapter; showData replaces its contents in place, so the adapter
   * never needs a new list.
   */
  List<CommonDataItem> mDataSource;
  CommonAdapter mAdaper;

  TopGuideListContract.Presenter mPresenter;
  private static final String EXTRA_GUIDE_LIST_TYPE = "EXTRA_GUIDE_LIST_TYPE";
  private static final String EXTRA_CURRENT_CATEGORY = "EXTRA_CURRENT_CATEGORY";
  private CompositeSubscription subscriptionList;
  /**
   * Label passed to the detail screen and to download handling, set from the list type in
   * onCreate.
   */
  private String source;//来源页

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_top_guide_list);

    // Views must be bound before showCoverView touches coverView.
    ButterKnife.bind(this);

    showCoverView();

    // 0: most read, 1: latest publish
    int type = getIntent().getIntExtra(EXTRA_GUIDE_LIST_TYPE, TopGuideListPresenter.GUIDE_LIST_MOST_READ);
    // A missing category falls back to the default guide category. If that is also null, the
    // activity finishes and returns before any view or presenter is set up.
    ChildCategoryVoList categoryVoList = (ChildCategoryVoList) getIntent().getSerializableExtra(EXTRA_CURRENT_CATEGORY);

    if (categoryVoList == null) {
      categoryVoList = GuideUtils.getDefaultGuideCategory();
    }

    if (categoryVoList == null) {
      finish();
      return;
    }

    // Any type other than most-read, including an unknown value, is treated as latest-published
    // for the title and the source label.
    if (type == TopGuideListPresenter.GUIDE_LIST_MOST_READ) {
      source="最多阅读";

      setMyTitle(getString(R.string.title_most_read_guide_list, categoryVoList.getName()));
    } else {
      source="最新发布";
      setMyTitle(getString(R.string.title_latest_publish_guide_list, categoryVoList.getName()));
    }

    // initViews runs before the presenter is created and started, so mDataSource and the adapter
    // exist whenever the presenter delivers rows.
    initViews();

    setPresenter(
        new TopGuideListPresenter(
            this,
            type,
            categoryVoList
        )
    );
    mPresenter.start();

    subscriptionList = new CompositeSubscription();
    // Each login-status broadcast restarts the presenter and re-evaluates the cover, so logging in
    // or out refreshes the list and hides or shows the mask.
    subscriptionList.add(
            AppUtils.getLoginStatusBroadcast().subscribe(
                    new CommonSubscriber<RxLocalBroadReceiver.IntentWithContext>() {
                      @Override
                      public void onNext(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                        super.onNext(intentWithContext);
                        mPresenter.start();
                        showCoverView();
                      }
                    }
            )

    );


  }

  @Override
  protected void onDestroy() {

   super.onDestroy();

    // Unsubscribing stops the login listener from reaching a destroyed activity. The null check
    // covers an activity that finished in onCreate before the subscription was made.
    if(subscriptionList!=null){
      subscriptionList.unsubscribe();
      subscriptionList=null;
    }

  }

  private void showCoverView() {
    if (UserRepository.getInstance().isLogin()) {
      coverView.hide();
    } else {
      coverView.showViewByGuideDownloadedPageUnLogin();
    }
  }


  public static Intent getMostReadIntent(Context from, ChildCategoryVoList categoryVoList) {
    Intent intent = new Intent(from, TopGuideListActivity.class);
    intent.putExtra(EXTRA_CURRENT_CATEGORY, categoryVoList);
    intent.putExtra(EXTRA_GUIDE_LIST_TYPE, TopGuideListPresenter.GUIDE_LIST_MOST_READ);
    return intent;
  }

  public static Intent getLatestPublishIntent(Context from, ChildCategoryVoList categoryVoList) {
    Intent intent = new Intent(from, TopGuideListActivity.class);
    intent.putExtra(EXTRA_CURRENT_CATEGORY, categoryVoList);
    intent.putExtra(EXTRA_GUIDE_LIST_TYPE, TopGuideListPresenter.GUIDE_LIST_LATEST_PUBLISH);
    return intent;
  }

  private void initViews() {
    mDataSource = new ArrayList<>();
    mAdaper = new CommonAdapter(this, mDataSource, new int[]{R.layout.item_guide});
    mGuideLv.setAdapter(mAdaper);
    mGuideLv.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        mPresenter.loadData(true);
      }
    });
    mGuideLv.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
      @Override
      public void loadMore() {
        mPresenter.loadNextPage();
      }
    });
    mGuideLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header rows, so they are shifted to data indexes; with one
        // header, tapping position 3 reads mDataSource index 2.
        int i = position - mGuideLv.getHeaderViewsCount();
        /*
        * 临床指南点击
        * */
        StatisticsUtil.UMStatistics(TopGuideListActivity.this,"临床指南点击");


        GuideItemBean item = (GuideItemBean) mDataSource.get(i).getTag();
        // Rows whose tag is null are ignored. Otherwise the presenter marks the row as read before
        // the detail screen opens.
        if (item != null ) {
          mPresenter.setCurrentIsRead(i);
          startActivity(ClinicalGuideInfoActivity.getStartIntent(TopGuideListActivity.this, item.getId(), source));
        }
      }
    });

    mAdaper.setViewHooker(new CommonAdapter.ViewHooker() {
      @Override
      public boolean isHookSuccess(int position, View view, final Object viewData) {
        boolean handled = false;
        if (view.getId() == R.id.progressbar_download && viewData != null && viewData instanceof GuideItemBean) {
          final GuideDownloadProgressBar guideDownloadProgressBar = (GuideDownloadProgressBar) view;
          guideDownloadProgressBar.setGuideInfo((GuideItemBean) viewData);
          guideDownloadProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ((GuideItemBean)viewData).setDownloadSource(source);

              // The source label is stored on the item first so the download action can carry it.
              GuideUtils.operateGuideProgressBar(TopGuideListActivity.this, (GuideItemBean) viewData, guideDownloadProgressBar);
            }
          });
          handled = true;
        } else if (view.getId() == R.id.tv_guide_name && viewData != null && viewData instanceof Integer) {
          TextView tvGuideName = (TextView) view;
          // viewData is a color resource id, not a color value, so it is resolved through
          // resources.
          tvGuideName.setTextColor(getResources().getColor((int) viewData));
          handled = true;
        }
        return handled;
      }
    });
  }

  @Override
  public void showData(List<CommonDataItem> dataItemList) {
    mDataSource.clear();
    mDataSource.addAll(dataItemList);
    mAdaper.notifyDataSetChanged();
  }

  @Override
  public void showEmptyView() {
    // Do nothing.
  }

  @Override
  public void hideEmptyView() {
    // Do nothing
  }

  @Override
  public void setCanLoadMore(boolean canLoadMore) {
    // True keeps paging enabled after the current load; false marks the list as exhausted and
    // shows the no-more toast.
    if (canLoadMore) {
      mGuideLv.onLoadComplete();
    } else {
      mGuideLv.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
    }
  }

  @Override
  public Context context() {
    return this;
  }

  @Override
  public void setPresenter(TopGuideListContract.Presenter presenter) {
    this.mPresenter = presenter;
  }

  @Override
  public void showNetworkErrorView() {
    showNetworkErrorView(new OnContinuousClickListener() {
      @Override
      public void onContinuousClick(View v) {
        // Retrying after a network error reloads with the same true flag that pull-to-refresh
        // uses.
        mPresenter.loadData(true);
      }
    });
  }

  @Override
  public void showLoading() {
    // Loading state is shown through the list's pull-refresh indicator rather than a separate
    // spinner.
    mGuideLv.setPullRefreshing(true);
  }

  @Override
  public void hideLoading() {
    mGuideLv.setPullRefreshing(false);
  }

  @Override
  public void showError(String message) {
    ToastUtils.showToast(message);
  }

  @Override
  public void showLoadMoreError() {
    mGuideLv.onLoadFailed(R.string.network_failed_notice);
  }
}
