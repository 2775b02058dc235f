/*
 * Loads keyword suggestions for the search page. start must run before loadSuggestsData because it
 * creates the subscriptionList each request joins; destroy unsubscribes that list and leaves it
 * null. Each response drops suggestions whose trimmed keyword is empty. The requested keyword and
 * the remaining suggestions then go to the view on the main thread.
 */
package com.obleren.epocket.features.search.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obleren.epocket.features.search.model.SuggestsInfo;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class SearchPagePresenter implements SearchPageContract.Presenter{
    private SubscriptionList subscriptionList;
    private final SearchPageContract.View mView;
    public SearchPagePresenter(@NonNull SearchPageContract.View mView){
        this.mView = mView;
    }

    @Override
    public void start() {
        // Calling start again ends the previous list's requests before a fresh list replaces it.
        if (subscriptionList != null && !subscriptionList.isUnsubscribed()) {
            subscriptionList.unsubscribe();
        }
        subscriptionList = new SubscriptionList();
    }

    @Override
    public void destroy() {
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }

    @Override
    public void loadSuggestsData(String keyword) {
        // An empty or null keyword sends no request and leaves the view unchanged.
        if(!TextUtils.isEmpty(keyword)){
            getSearchSuggests(keyword);
        }

    }

    private void getSearchSuggests(final String keyword) {
        Subscription subscription = EPocketHttpService.getEPocketApi().
                getSearchSuggest(System.currentTimeMillis(),keyword).
                lift(new OperatorNewRequestMap<SuggestsInfo>()).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuggestsInfo>() {
                    @Override
                    public void call(SuggestsInfo suggestsInfo) {
                        List<SuggestsInfo.Suggest> suggests = suggestsInfo.getSuggests();
                        List<SuggestsInfo.Suggest> items = new ArrayList<SuggestsInfo.Suggest>();
                        // Example: suggestions with keywords "abc", "  " and null keep only "abc".
                        for (SuggestsInfo.Suggest suggest:suggests){
                            String keywordValue = getKeywordValue(suggest);
                            if(!TextUtils.isEmpty(keywordValue)){
                                items.add(suggest);
                            }
                        }
                        // The requested keyword is sent back with the list so the view can match
                        // the suggestions to the text they were fetched for.
                        mView.updateKeyValue(keyword);
                        mView.showSuggests(items);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showError(throwable);
                        throwable.printStackTrace();
                    }
                });
        subscriptionList.add(subscription);
    }

    private String getKeywordValue(SuggestsInfo.Suggest suggest) {
        // A null keyword is returned unchanged, and a blank one trims to empty; both are then
        // filtered out by the caller.
        String keyword = suggest.getKeyword();
        if(!TextUtils.isEmpty(keyword)){
            keyword =  keyword.trim();
        }
        return keyword;
    }

}
