/*
 * Shows one journal's literature list under a collapsing header holding the journal's cover, name
 * and factor text, and reports subscription changes back to the screen that opened it.
 * getStartIntent packs the journal id, source and launch flag; onCreate binds views, records a
 * page view, and sets up the toolbar and listeners before creating the adapter and both
 * presenters. The list presenter then drives the screen through the view callbacks, while the
 * subscribe presenter calls changeSubscribeStatus. That method updates the cached JournalBean,
 * posts an EventBus event and sets this activity's result.
 */
package com.obleren.epocket.features.literature.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Drarorel.R;
import com.Dordara.util.ToastUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.adapter.RecyclerAdapter;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.literature.model.JournalBean;
import com.obleren.epocket.features.literature.presenter.LiteratureListContract;
import com.obleren.epocket.features.literature.presenter.LiteratureListPresenter;
import com.obleren.epocket.features.literature.presenter.PeriodicalSubscribeContract;
import com.obleren.epocket.features.literature.presenter.PeriodicalSubscribePresenter;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.cache.BitmapCacheManager;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.lv.RefreshRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class LiteratureListActivity extends BaseActivity implements LiteratureListContract.View,
        PeriodicalSubscribeContract.View {

  /**
   * Posted from changeSubscribeStatus when the screen was opened with isFromSubscribedFragment
   * true; the other event name is used otherwise.
   */
  public static final String EVENT_BUS_UPDATE_DETAIL_PERIODICAL_BY_SUBSCRIBED =
      "EVENT_BUS_UPDATE_DETAIL_PERIODICAL_BY_SUBSCRIBED";
  public static final String EVENT_BUS_UPDATE_DETAIL_PERIODICAL =
      "EVENT_BUS_UPDATE_DETAIL_PERIODICAL";
  /**
   * Keys of the result Intent built in changeSubscribeStatus, read by whoever started this
   * activity for a result.
   */
  public static final String EXTRA_PERIODICAL_ID = "EXTRA_PERIODICAL_ID";
  public static final String EXTRA_SUBSCRIBED_STATUS = "EXTRA_SUBSCRIBED_STATUS";
  public static final String EXTRA_SUBSCRIBED_COUNT = "EXTRA_SUBSCRIBED_COUNT";
  private static final String EXTRA_IS_FROM_SUBSCRIBED_FRAGMENT = "EXTRA_IS_FROM_SUBSCRIBED_FRAGMENT";

  /**
   * Also read in initData, where a missing extra gives journal id 0.
   */
  private static final String EXTRA_JOURNAL_ID = "journalId";
  private LiteratureListContract.Presenter mPresenter;


  @Bind(R.id.periodical_list) RefreshRecyclerView refreshRecyclerView;

  @Bind(com.obleren.R.id.toolbar) Toolbar toolbar;
  @Bind(R.id.app_bar_layout) AppBarLayout mAppBarLayout;
  @Bind(R.id.collapsing_toolbar_layout) CollapsingToolbarLayout mCollapsingToolbar;
  @Bind(R.id.panel_periodical_header) View mHeaderView;
  @Bind(R.id.periodical_image_detail) ImageView periodicalImage;
  @Bind(R.id.periodical_name) TextView periodicalName;
  @Bind(com.obleren.R.id.tv_title) TextView tvTitle;
  @Bind(R.id.periodical_factor) TextView periodicalFactor;
  @Bind(R.id.layout_network_err) View layoutNetworkError;

  private int journalId;
  private RecyclerAdapter adapter;
  private static final String EXTRA_SOURCE = "source";
  /**
   * showData clears and refills this same list before notifying the adapter, so the adapter must
   * keep reading from this instance; replacing the list would leave the adapter stale.
   */
  List<CommonDataItem> mDataSource;
  private PeriodicalSubscribeContract.Presenter mSubscribePresenter;
  /**
   * Stays null until showPeriodicalInfo runs; changeSubscribeStatus and showCurrentSubscribeStatus
   * dereference it, so they expect journal info to have arrived first.
   */
  private JournalBean journalBean;

  public static Intent getStartIntent(Context context, int journalId, String source) {
    return getStartIntent(context, journalId, source, false);
  }

  /**
   * isFromSubscribedFragment decides which EventBus event changeSubscribeStatus posts later.
   */
  public static Intent getStartIntent(Context context, int journalId, String source,
      boolean isFromSubscribedFragment) {
    Intent intent = new Intent(context, LiteratureListActivity.class);
    intent.putExtra(EXTRA_JOURNAL_ID, journalId);
    intent.putExtra(EXTRA_SOURCE, source);
    intent.putExtra(EXTRA_IS_FROM_SUBSCRIBED_FRAGMENT, isFromSubscribedFragment);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_periodical);
    // Binding must follow setContentView, because the generated binder searches the activity's
    // current content for every id.
    ButterKnife.bind(this);

    String source = getIntent().getStringExtra(EXTRA_SOURCE);
    Analyzer.trackPageView("page", "期刊内的文献列表页", "source", source);
    initView();
    // initView runs first so the toolbar, load-more listener and header listener are in place
    // before initData starts the presenter, which calls back into these views.
    initData();
  }

  private void initView() {

    layoutNetworkError.setVisibility(View.GONE);
    setSupportActionBar(toolbar);
    // The action bar title is blanked; tvTitle serves as the visible title and fades in only when
    // the header collapses.
    getSupportActionBar().setTitle("");
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_n);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    refreshRecyclerView.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
      @Override public void loadMore() {
        mPresenter.loadNextPage();
      }
    });

    // Fade the toolbar title in once the header is almost collapsed
    mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 when expanded to negative values when collapsing. With a
        // height of 600 and a minimum height of 112, the threshold is 224: offset -400 leaves 200
        // visible and fades the title in, while offset -300 leaves 300 and fades it out. Fading
        // out leaves the view VISIBLE with alpha 0.
        if (mCollapsingToolbar.getHeight() + verticalOffset < 2 * ViewCompat.getMinimumHeight(
            mCollapsingToolbar)) {
          tvTitle.setVisibility(View.VISIBLE);
          tvTitle.animate().alpha(1).setDuration(200);
        } else {
          tvTitle.animate().alpha(0).setDuration(200);
        }
      }
    });
  }

  /**
   * Bound to the network error layout's button; passes true to the presenter's loadData.
   */
  @OnClick(R.id.btn_loader) void retry() {
    mPresenter.loadData(true);
  }

  @OnClick(R.id.panel_search) void showSearch() {
    SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_LITERATURE, null);
  }

  private void initData() {
    mDataSource = new ArrayList<>();

    journalId = getIntent().getIntExtra(EXTRA_JOURNAL_ID, 0);
    adapter =
        new RecyclerAdapter(this, mDataSource, new int[] { R.layout.layout_subscribe_periodical_item });
    refreshRecyclerView.setAdapter(adapter);
    // The subscribe presenter is only created here and is not started in this class.
    mSubscribePresenter = new PeriodicalSubscribePresenter(this, journalId);
    // setPresenter stores the presenter in mPresenter before start(); the load-more listener from
    // initView reads mPresenter only when it fires.
    setPresenter(new LiteratureListPresenter(this, journalId));
    mPresenter.start();
  }

  @Override public void showPeriodicalInfo(JournalBean journalBean) {
    // The bean is stored even when null, and in that case the header keeps whatever it already
    // shows.
    this.journalBean = journalBean;
    if (journalBean != null) {
      // The title stays hidden while the header is expanded; the offset listener in initView shows
      // it again on collapse.
      tvTitle.setVisibility(View.GONE);
      tvTitle.setText(journalBean.getTitle());
      // The cover is requested at 220 by 300. The listener holds the activity only weakly, so a
      // slow load does not keep a finished activity alive.
      ImageLoaderUtils.loadImage(journalBean.getCover(), 220, 300, new ImageLoadListener(
              new WeakReference<>(this)));
      periodicalFactor.setText(getString(R.string.text_periodical_factor, journalBean.getSciif()));
      periodicalName.setText(journalBean.getTitle());
    }
  }

  /**
   * Adjusts the cached count by one in the new state's direction, so a count of 10 becomes 11 on
   * subscribe and 9 on unsubscribe. It then stores the id, new count and status as RESULT_OK; the
   * caller receives them only when this activity finishes.
   */
  @Override public void changeSubscribeStatus(boolean isSubscribed) {
    showCurrentSubscribeStatus(isSubscribed);

    Intent intent = new Intent();
    intent.putExtra(EXTRA_PERIODICAL_ID, journalBean.getId());
    boolean isFromSubscribedFragment =
        getIntent().getBooleanExtra(EXTRA_IS_FROM_SUBSCRIBED_FRAGMENT, false);
    if (isFromSubscribedFragment) {
      // Which event is posted depends only on the launch flag, not on the new subscription state.
      EventBus.getDefault().post(new BaseEvent<>(EVENT_BUS_UPDATE_DETAIL_PERIODICAL_BY_SUBSCRIBED));
    } else {
      EventBus.getDefault().post(new BaseEvent<>(EVENT_BUS_UPDATE_DETAIL_PERIODICAL));
    }
    if (isSubscribed) {
      journalBean.setSubscribeNum(journalBean.getSubscribeNum() + 1);
      Analyzer.trackWatchPeriodical(journalBean.getId(), journalBean.getTitle());
    } else {
      journalBean.setSubscribeNum(journalBean.getSubscribeNum() - 1);
      Analyzer.trackCancelWatchPeriodical(journalBean.getId(), journalBean.getTitle());
    }
    intent.putExtra(EXTRA_SUBSCRIBED_COUNT, journalBean.getSubscribeNum());
    intent.putExtra(EXTRA_SUBSCRIBED_STATUS, isSubscribed);
    setResult(RESULT_OK, intent);
  }

  @Override public void showCurrentSubscribeStatus(boolean isSubscribed) {

    journalBean.setSubscribed(isSubscribed);
  }

  @Override public void showData(List<CommonDataItem> dataItemList) {
    if (dataItemList != null) {
      // The old items are all announced as removed and the new ones as inserted from 0, so 20 old
      // and 30 new items give a removal of 0..20 and an insertion of 0..30. A null list is
      // ignored, while an empty list clears the screen.
      int previousSize = mDataSource.size();
      mDataSource.clear();
      adapter.notifyItemRangeRemoved(0, previousSize);
      mDataSource.addAll(dataItemList);
      adapter.notifyItemRangeInserted(0, dataItemList.size());
    }
  }

  @Override public void showEmptyView() {

  }

  @Override public void hideEmptyView() {

  }

  @Override public void setCanLoadMore(boolean canLoadMore) {
    if (canLoadMore) {
      refreshRecyclerView.onLoadComplete();
    } else {
      // With no further pages, the list is put into its no-more state using the toast mode.
      refreshRecyclerView.onLoadCompleteNoMore(RefreshRecyclerView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
    }
  }

  @Override public Context context() {
    return this;
  }

  @Override public void setPresenter(LiteratureListContract.Presenter presenter) {
    mPresenter = presenter;
  }

  @Override public void showNetworkErrorView() {
    layoutNetworkError.setVisibility(View.VISIBLE);
    tvTitle.setVisibility(View.VISIBLE);
    // Collapsing the header without animation leaves room for the error layout, and tvTitle is
    // shown because the header's own name is hidden.
    mAppBarLayout.setExpanded(false, false);
  }

  @Override public void hideNetworkErrorView() {
    tvTitle.setVisibility(View.GONE);
    layoutNetworkError.setVisibility(View.GONE);
    // Re-expands the header without animation and hides tvTitle again, matching the expanded state
    // in the offset listener.
    mAppBarLayout.setExpanded(true, false);
  }

  @Override public void showLoading() {

  }

  @Override public void hideLoading() {

  }

  @Override public void showError(String message) {
    ToastUtils.showToast(message);
  }

  @Override public void showLoadMoreError() {

  }

  /**
   * A static nested class holds no implicit reference to the activity; it reaches the activity
   * only through the weak reference, which may be cleared at any time.
   */
  private static class ImageLoadListener implements ImageLoadingListener {

    private WeakReference<LiteratureListActivity> weakReference;

    public ImageLoadListener(WeakReference<LiteratureListActivity> weakReference) {
      this.weakReference = weakReference;
    }

    @Override public void onLoadingStarted(String imageUri, View view) {

    }

    @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
      // If the activity has already been collected, the failure is dropped; otherwise a
      // placeholder cover is shown.
      if (weakReference.get() != null) {
        weakReference.get().periodicalImage.setImageResource(R.drawable.pic_book_n);
      }
    }

    @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      if (weakReference.get() != null) {
        weakReference.get().periodicalImage.setImageBitmap(loadedImage);
        // After showing the cover, a blurred copy sized to the header's current width and height
        // is built for the header background.
        BitmapCacheManager.getInstance()
            .rxGetBlurImage(imageUri, loadedImage, 20, weakReference.get().mHeaderView.getWidth(),
                weakReference.get().mHeaderView.getHeight())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CommonSubscriber<BitmapDrawable>() {
              // The blur result arrives later on the main thread, so the reference is checked
              // again in case the activity is gone by then.
              @Override public void onNext(BitmapDrawable drawable) {
                super.onNext(drawable);
                if (weakReference.get() != null) {
                  weakReference.get().mHeaderView.setBackgroundDrawable(drawable);
                }
              }
            });
      }
    }

    @Override public void onLoadingCancelled(String imageUri, View view) {

    }
  }
}
