/*
 * Drives the subscribed tab through two separate paging flows. The first requests subscribed
 * journals page by page, keyed by pageIndex, and accumulates them in mDataSource for the gallery.
 * The second, started by loadLiteratureList, fetches one journal's literature through pageParam
 * and hands rows plus itemList to CommonListSubscriber. Every request is added to one
 * SubscriptionList so that destroy can cancel them together. Network work runs on the io scheduler
 * and every view call runs on the main thread.
 */
package com.obleren.epocket.features.literature.presenter;

import android.text.TextUtils;

import com.Drarorel.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.PageBean;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.literature.model.JournalsBean;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.features.literature.model.LiteratureResultBean;
import com.obleren.epocket.features.literature.model.PeriodicalListParam;
import com.obleren.epocket.features.literature.model.SubscribeItemBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonListSubscriber;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 已订阅
 */
public class SubscribedPresenter implements SubscribedContract.Presenter {

	SubscribedContract.View view;
	List<SubscribeItemBean> mDataSource;
	/**
	 * Next page of subscribed journals to request. It is set to 1 by loadSubscribeFirstPage and
	 * advanced only after a non-empty page arrives, so after two successful pages it is 3.
	 */
	int pageIndex;
	/**
	 * destroy sets this to null, so no load may be started after destroy.
	 */
	SubscriptionList subscription;
	private int currentPeriodicalId;
	/**
	 * Stays null until loadData runs, and loadNextPage does nothing while it is null.
	 */
	private PeriodicalListParam pageParam;
	private List<CommonDataItem> itemList = new ArrayList<CommonDataItem>();

	public SubscribedPresenter(SubscribedContract.View view) {
		this.view = view;
		mDataSource = new ArrayList<SubscribeItemBean>();
		subscription = new SubscriptionList();
	}

	@Override
	public void loadSubscribeFirstPage() {
		
		//重置pageIndex
		pageIndex = 1;
		//清除显示内容
		view.hideCoverView();
		view.hideSubscribedEmptyView();
		view.hideNetworkErrorView();
		view.showLoading();
		loadSubscribeNextPage();
	}

	@Override
	public void loadSubscribeNextPage() {

		// Requests page pageIndex. The map turns both a null response and an empty journal list
		// into null, so the subscriber handles them the same way.
		subscription.add(EPocketHttpService.getEPocketUpdateCacheApi()
				.getSubscribePeriodicalList(pageIndex, HttpConstants.DEFAULT_PAGE_SIZE)
				.lift(new OperatorNewRequestMap<JournalsBean>())
				.map(new Func1<JournalsBean, List<SubscribeItemBean>>() {

					@Override
					public List<SubscribeItemBean> call(JournalsBean journals) {
						if(journals != null && !ListUtils.isEmpty(journals.getJournals())) {
							return journals.getJournals();
						}
						return null;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<SubscribeItemBean>>() {

					@Override
					public void call(List<SubscribeItemBean> itemBeanList) {
						
						view.hideLoading();
						// An empty page shows the cover view whatever pageIndex is. An empty page
						// 3 therefore shows the cover over the gallery already loaded.
						if (ListUtils.isEmpty(itemBeanList)) {
							view.showCoverView();
						} else {
							//第一页时清空旧数据
							if (pageIndex == 1) {
								mDataSource.clear();
							}
							
							pageIndex++;
							mDataSource.addAll(itemBeanList);
							view.showSubscribeGallery(mDataSource);
						}
					}
				}, new Action1<Throwable>() {

					@Override
					public void call(Throwable throwable) {
						view.hideLoading();
						// The network error view is used only while loading page 1. Later network
						// failures and every other error become a toast.
						if (throwable instanceof NetworkConnectionException && pageIndex == 1) {
							view.showNetworkErrorView();
						} else {
							view.showToast(ErrorMessageFactory.create(throwable));
						}
					}
				}));
	}

	@Override
	public void resetPeriodicalCount(int periodicalId, int count) {
	}

	@Override
	public void loadLiteratureList(int periodicalId) {
		// The id is stored first because loadData builds its paging parameter from
		// currentPeriodicalId.
		currentPeriodicalId = periodicalId;
		loadData(true);
	}

	/**
	 * Builds one literature row. The title falls back to the English title when the Chinese title
	 * is empty, and the description is hidden. The PDF marker shows only when a PDF link exists.
	 * Tapping the row opens the detail screen for bean's id.
	 */
	private CommonDataItem getDataItem(final LiteratureBean bean) {
		CommonDataItem item = new CommonDataItem(R.layout.layout_subscribe_periodical_item);
		item.bindView(R.id.tv_periodical_title,
				!TextUtils.isEmpty(bean.getChineseTitle()) ? bean.getChineseTitle() : bean
						.getEnglishTitle());
		item.bindView(R.id.tv_description, false);
		item.bindView(R.id.tv_is_pdf, !TextUtils.isEmpty(bean.getPdfLink()));
		item.bindView(R.id.tv_date, bean.getPublishTime());
		item.bindView(R.id.panel_root, new OnContinuousClickListener() {
			@Override
			public void onContinuousClick(android.view.View v) {
				view.context().startActivity(
						LiteratureDetailActivity.getStartIntent(view.context(), bean.getId(),
								"期刊内的文献列表页"));
			}
		});
		item.setTag(bean);
		return item;
	}

	@Override
	public void start() {
		loadSubscribeFirstPage();
	}

	@Override
	public void destroy() {
		// Cancels every pending request, both the journal pages and the literature pages.
		subscription.unsubscribe();
		subscription = null;
	}

	@Override
	public void loadNextPage() {
		if (pageParam == null) {
			return;
		}
		// Reads the literature list out of the result and turns each bean into a row through
		// getDataItem. A null list stays null instead of becoming an empty list.
		subscription.add(EPocketHttpService.getEPocketUpdateCacheApi()
				.getPeriodicalList(pageParam)
				.lift(new OperatorNewRequestMap<LiteratureResultBean>())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<LiteratureResultBean, List<LiteratureBean>>() {

					@Override
					public List<LiteratureBean> call(LiteratureResultBean literatureResultBean) {
						return literatureResultBean.getLiteratureVoList();
					}
				}).map(new Func1<List<LiteratureBean>, List<LiteratureBean>>() {

					@Override
					public List<LiteratureBean> call(List<LiteratureBean> literatures) {
						return literatures;
					}
				}).map(new Func1<List<LiteratureBean>, List<CommonDataItem>>() {

					@Override
					public List<CommonDataItem> call(List<LiteratureBean> entityList) {
						if (entityList == null) {
							return null;
						} else {
							// This local list holds only this page's rows; the field itemList is
							// the one passed to the subscriber.
							List<CommonDataItem> itemList = new ArrayList<CommonDataItem>();
							for (LiteratureBean entity : entityList) {
								itemList.add(getDataItem(entity));
							}
							return itemList;
						}
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CommonListSubscriber(view, itemList, pageParam)));
	}
	
	@Override
	public void loadData(boolean forceUpdate) {
		// Each call builds a fresh parameter at the default page index, which restarts paging for
		// the current journal.
		pageParam = new PeriodicalListParam(currentPeriodicalId, PageBean.DEFAULT_PAGE_SIZE, PageBean.DEFAULT_PAGE_INDEX);
		loadNextPage();
	}

}
