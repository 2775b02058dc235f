package com.obleren.epocket.features.literature.presenter;

import com.Drarorel.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.literature.model.JournalsBean;
import com.obleren.epocket.features.literature.model.SubscribeItemBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 已订阅期刊(封面网格)Presenter
 */
public class SubscribePeriodicalPresenter implements SubscribeListContract.Presenter {

    private static final int PAGE_SIZE = 20;

    private SubscribeListContract.View view;
    private List<SubscribeItemBean> mDataSource;
    /**
     * Next page to request, starting at 1; it only advances after a successful page.
     */
    private int pageIndex;
    private SubscriptionList subscriptionList;

    public SubscribePeriodicalPresenter(SubscribeListContract.View view) {
        this.view = view;
        this.mDataSource = new ArrayList<>();
        this.subscriptionList = new SubscriptionList();
    }

    /**
     * Reloads from page 1; the first successful page replaces the rows.
     */
    @Override
    public void start() {
        pageIndex = 1;
        view.hideEmptyView();
        view.hideNetworkErrorView();
        view.showLoading();
        loadSubscribeNextPage();
    }

    @Override
    public void destroy() {
        subscriptionList.unsubscribe();
    }

    @Override
    public void loadSubscribeNextPage() {
        final int requestPage = pageIndex;
        subscriptionList.add(EPocketHttpService.getEPocketUpdateCacheApi()
                .getSubscribePeriodicalList(requestPage, PAGE_SIZE)
                .lift(new OperatorNewRequestMap<JournalsBean>())
                .map(PeriodicalListPresenter.JOURNALS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SubscribeItemBean>>() {
                    @Override
                    public void call(List<SubscribeItemBean> list) {
                        view.hideLoading();
                        if (requestPage == 1) {
                            mDataSource.clear();
                        }
                        mDataSource.addAll(list);
                        pageIndex = requestPage + 1;
                        view.showSubscribeList(getDataItems());
                        view.setCanLoadMore(list.size() >= PAGE_SIZE);
                        if (ListUtils.isEmpty(mDataSource)) {
                            view.showEmptyView();
                        } else {
                            view.hideEmptyView();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        // Paging may be tried again after a failure.
                        view.setCanLoadMore(true);
                        if (throwable instanceof NetworkConnectionException && requestPage == 1) {
                            view.showNetworkErrorView();
                        } else {
                            view.showToast(ErrorMessageFactory.create(throwable));
                        }
                    }
                }));
    }

    /**
     * The unread badge of the row goes away only once the server has reset the count; other
     * screens are told through EVENT_BUS_UPDATE_UNREAD_NUM. A failure is only logged.
     */
    @Override
    public void resetPeriodicalCount(final int periodicalId, final int position) {
        subscriptionList.add(EPocketHttpService.getEPocketApi()
                .resetPeriodicalCount(periodicalId)
                .lift(new OperatorNewRequestMap<Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (position >= 0 && position < mDataSource.size()
                                && mDataSource.get(position).getId() == periodicalId) {
                            mDataSource.get(position).setUnreadNum(0);
                            view.showSubscribeList(getDataItems());
                        }
                        EventBus.getDefault().post(new BaseEvent<>("EVENT_BUS_UPDATE_UNREAD_NUM"));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    private List<CommonDataItem> getDataItems() {
        List<CommonDataItem> items = new ArrayList<>();
        for (SubscribeItemBean bean : mDataSource) {
            CommonDataItem item = new CommonDataItem(R.layout.subscribe_periodical_item);
            // A String on the image is loaded by the fragment's view hooker.
            item.bindView(R.id.image_periodical, bean.getCover());
            item.bindView(R.id.tv_periodical_title, bean.getTitle());
            item.bindView(R.id.tv_unread_num, bean.getUnreadNum() > 99 ? "99+" : String.valueOf(bean.getUnreadNum()),
                    bean.getUnreadNum() > 0);
            item.setTag(bean);
            items.add(item);
        }
        return items;
    }
}
