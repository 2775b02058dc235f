/*
 * Loads the paged keyword list, 20 per page, and turns each keyword into a list row for the view.
 * loadKeyWordsFirstPage resets pageIndex to 1 and hides the placeholder views, then goes through
 * the same request path as loadKeyWordsNextPage. pageIndex and mDataSource are the state carried
 * from one page to the next. Only one request is held at a time, and each successful load appends
 * to mDataSource and hands the whole list back to the view.
 */
package com.obleren.epocket.features.keywords.presenter;

import com.Drarorel.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.keywords.model.SubscribeKeyWordsBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 关键词列表
 */

public class KeyWordsListPresenter implements KeyWordsListContract.Presenter {
    KeyWordsListContract.View view;
    List<CommonDataItem> mDataSource;
    Subscription subscription;
    /**
     * Next page to request, counted from 1. It advances only after a non-empty page arrives, so a
     * failed or empty load retries the same page.
     */
    int pageIndex;

    public KeyWordsListPresenter(KeyWordsListContract.View view) {
        this.view = view;
        mDataSource = new ArrayList<>();
    }

    @Override
    public void loadKeyWordsFirstPage() {
        pageIndex = 1;
        view.hideEmptyView();
        view.hideNetworkErrorView();
        view.showLoading();
        loadKeyWordsNextPage();
    }

    @Override
    public void loadKeyWordsNextPage() {
        // Cancels any request still in flight, so a late response cannot be applied against a
        // different page.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = EPocketHttpService.getEPocketUpdateCacheApi()
                .getKeyWordsList(pageIndex, 20)
                .lift(new OperatorNewRequestMap<>())
                .map(new Func1<SubscribeKeyWordsBean, List<KeyWordItemBean>>() {
                    @Override
                    public List<KeyWordItemBean> call(SubscribeKeyWordsBean subscribeKeyWordsBean) {
                        // A null body becomes a null tag list instead of throwing inside the map.
                        return subscribeKeyWordsBean == null ? null : subscribeKeyWordsBean.getTags();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<KeyWordItemBean>>() {
                    @Override
                    public void call(List<KeyWordItemBean> keyWordItemBeen) {
                        view.hideLoading();
                        // Page one replaces the earlier rows, so a refresh doesn't duplicate them.
                        if (pageIndex == 1)
                            mDataSource.clear();

                        if (ListUtils.isEmpty(keyWordItemBeen) && pageIndex == 1) {
                            view.showEmptyView();
                        } else if (ListUtils.isEmpty(keyWordItemBeen)) {
                            view.setCanLoadMore(false);
                        } else {
                            pageIndex++;
                            // A full page suggests that more may follow: 20 items enable load-more
                            // and 13 items disable it. Any multiple of 20 counts as full.
                            if (keyWordItemBeen.size() % 20 == 0) {
                                view.setCanLoadMore(true);
                            } else {
                                view.setCanLoadMore(false);
                            }


                            for (KeyWordItemBean keyWordItemBean : keyWordItemBeen) {
                                // Each row uses the attention item layout, shows the keyword text
                                // in its name view and keeps the bean as its tag.
                                CommonDataItem commonDataItem = new CommonDataItem(R.layout.layout_attention_item);
                                commonDataItem.bindView(R.id.tv_attention_name, keyWordItemBean.getTag());
                                commonDataItem.setTag(keyWordItemBean);
                                mDataSource.add(commonDataItem);
                            }
                            view.showKeyWordsList(mDataSource);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        // Only a network failure on the first page swaps in the error view; later
                        // pages keep their rows and show a toast instead.
                        if (throwable instanceof NetworkConnectionException && pageIndex == 1) {
                            view.showNetworkErrorView();
                        } else {
                            view.showToast(ErrorMessageFactory.create(throwable));
                        }
                    }
                });
    }

    @Override
    public void start() {
        loadKeyWordsFirstPage();
    }

    @Override
    public void destroy() {
        // Drops the pending request so that its callbacks no longer touch the view.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
