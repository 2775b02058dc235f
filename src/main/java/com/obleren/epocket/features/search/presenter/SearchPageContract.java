/*
 * Pairs the search page's view, which receives suggestions, the keyword they belong to or an
 * error, with a presenter that starts, fetches suggestions and is destroyed.
 */
package com.obleren.epocket.features.search.presenter;

import android.content.Context;

import com.obleren.epocket.features.search.model.SuggestsInfo;

import java.util.List;

public class SearchPageContract {
    public interface View{
        void showError(Throwable throwable);
        void setPresenter(Presenter presenter);
        void updateKeyValue(String keyword);
        void showSuggests(List<SuggestsInfo.Suggest> suggestsInfo);
        Context context();
    }

    public interface Presenter{
        void start();
        void destroy();
        void loadSuggestsData(String keyword);
    }
}
