/*
 * Hosts the search screen: one edit box with autocomplete suggestions above a tab strip and pager
 * that has one search fragment per category title in `AppConstants.SEARCH_CATEGORY_ARRAY`. Typing
 * sends the trimmed text to the presenter, which calls back `showSuggests` and `updateKeyValue`.
 * The search button, the keyboard search action, a suggestion, a suggestion label and a history
 * entry all route through `startSearchImmediately` into `startSearch`. `startSearch` hands the
 * keyword to whichever fragment the pager currently shows. Changing tabs or clearing the box
 * reruns the current keyword without recording it in history.
 */
package com.obleren.epocket.features.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.Drarorel.R;
import com.Dordara.DBUtil.Bean.SearchHistoryBean;
import com.Dordara.view.tabview.PagerSlidingTabStrip;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.constants.AppConstants;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.search.model.SearchKeyword;
import com.obleren.epocket.features.search.model.SuggestsInfo;
import com.obleren.epocket.features.search.presenter.SearchPageContract;
import com.obleren.epocket.features.search.presenter.SearchPagePresenter;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.StatisticsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索tab的activity
 */
public class SearchTabActivity extends EPocketBaseActivity
        implements View.OnClickListener, TextView.OnEditorActionListener, SearchHistoryView.HistoryItemClickListener, SearchPageContract.View {
    /**
     * Intent extra keys that `showSearch` writes. Only the category key is read back, in
     * `initView`.
     */
    private static final String KEY_CURRENT_CATEGORY = "KEY_CURRENT_CATEGORY";
    private static final String KEY_SOURCE = "SOURCE";

    @Bind (R.id.main_search_edit) AutoCompleteTextView searchEditBox;
    @Bind (R.id.main_search_edit_delete_btn) ImageView ivDelSearch;
    @Bind (R.id.main_search_button) Button btnSearch;
    @Bind (R.id.tabs) PagerSlidingTabStrip mTabStrip;
    @Bind (R.id.viewpager) ViewPager mViewPager;
    private SearchCategoryAdapter mAdapter;
    private String[] searchTabArray;
    /**
     * Set by the presenter through `updateKeyValue` and passed to the suggestion analytics calls.
     */
    private String keyValue = "";
    private AutoCompleteAdapter autoCompleteAdapter;
    /**
     * The last keyword submitted with the search button. The text watcher resets it to "" on every
     * edit, so pressing the button twice on unchanged text searches only once, while any edit
     * allows the same term to be submitted again.
     */
    private String preSearchTerms;

    private SearchPageContract.Presenter mPresenter;

    /**
     * A page view is tracked only when `source` is non-empty. After the activity is started, -1 is
     * stored under the journal-id storage key.
     */
    public static void showSearch(Activity fromAct, MenuCategory menuCategory, String source) {
        if (!TextUtils.isEmpty(source)) {
            Analyzer.trackPageView(
                    "page", "搜索页",
                    "source", source);
        }
        Intent intent = new Intent(fromAct, SearchTabActivity.class);
        intent.putExtra(KEY_CURRENT_CATEGORY, menuCategory);
        intent.putExtra(KEY_SOURCE, source);
        fromAct.startActivity(intent);
        EPocketStorage.getInstance().storeIntValue("KEY_SEARCH_JOURNAL_ID", -1);
    }

    /**
     * The views must be bound and configured before the presenter starts. The box listeners call
     * `mPresenter` only on later user events, after `setPresenter` has run.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchtab_layout);
        initView();
        setPresenter(new SearchPagePresenter(this));
        mPresenter.start();
    }

    public void changeMenuCategory(MenuCategory menuCategory) {
        // An unknown category name falls back to the position chosen by `getItemPosition`.
        int itemPosition = mAdapter.getItemPosition(menuCategory.getCategoryName());
        mViewPager.setCurrentItem(itemPosition);
    }

    private void initView() {
        searchTabArray = AppConstants.SEARCH_CATEGORY_ARRAY;
        hideToolbar();
        ivDelSearch.setVisibility(View.GONE);
        btnSearch.setOnClickListener(this);
        initSearchBox();
        ivDelSearch.setOnClickListener(this);

        mAdapter = new SearchCategoryAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabStrip.setViewPager(mViewPager);

        // If the extra is missing or null, the literature category is opened.
        MenuCategory menuCategory = (MenuCategory) getIntent().getSerializableExtra(KEY_CURRENT_CATEGORY);
        if (menuCategory == null) {
            menuCategory = MenuCategory.MENU_CATEGORY_LITERATURE;
        }

        mViewPager.setCurrentItem(mAdapter.getItemPosition(menuCategory.getCategoryName()));
        setEditTextHint(menuCategory.getCategoryName());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Each tab switch updates the hint, applies category-specific config, and reruns the
            // current box text with `isPerform` false, so nothing is added to history.
            @Override public void onPageSelected(int position) {
                String category = mAdapter.getPageTitle(position).toString();
                setEditTextHint(category);
                changeMenuCategoryConfig(category);
                startSearch(true, false, new SearchKeyword(getSearchKey()));
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Written by the edit box's posted runnable once it has been laid out, and read by the pager's
     * runnable. It stays 0 if that runnable has not run yet.
     */
    private int searchEditBoxBottom;

    private void initSearchBox() {
        searchEditBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                autoCompleteAdapter.openAutoComplete();
                mPresenter.loadSuggestsData(getSearchKey());
            }
        });
        searchEditBox.addTextChangedListener(textWatcher);
        searchEditBox.setOnEditorActionListener(this);
        // 防止输入历史关键字自动换行
        searchEditBox.setSingleLine(true);
        // 设置触发显示为输入1个字符后
        searchEditBox.setThreshold(1);
        autoCompleteAdapter = new AutoCompleteAdapter(this, new ArrayList<SuggestsInfo.Suggest>());
        autoCompleteAdapter.disableFilter();
        autoCompleteAdapter.setOnLabelClickListener(new AutoCompleteAdapter.OnLabelClickListener() {
            @Override public void onLabelClickListener(String keyword, String label, int position) {
                keyword = getTrimText(keyword);
                label = getTrimText(label);
                String keyLabelText = getString(R.string.keyword_label, keyword, label);
                searchEditBox.setText(keyLabelText);
                searchEditBox.setSelection(keyLabelText.length());
                Analyzer.trackSearchAllTriggerBySuggestLabel(keyValue, keyword, label, position);
                startSearchImmediately(true, new SearchKeyword(keyword, label));
                searchEditBox.dismissDropDown();
            }


        });
        searchEditBox.setAdapter(autoCompleteAdapter);
        searchEditBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Analyzer.trackSearchAllTriggerBySuggest(keyValue, getSearchKey(),
                        position, hasLabels(autoCompleteAdapter.getAllItems()));
                startSearchImmediately(true, new SearchKeyword(getSearchKey()));
            }
        });

        // Both posts run only after layout, when `getBottom()` returns real coordinates rather
        // than 0.
        searchEditBox.post(
                new Runnable() {
                    @Override public void run() {
                        searchEditBoxBottom = searchEditBox.getBottom();
                    }
                }
        );
        mViewPager.post(new Runnable() {
            @Override public void run() {
                // Example: pager bottom 1800 and box bottom 120 give 1800 - 240 + 60 = 1620 pixels
                // of drop-down height.
                int dropDownHeight = mViewPager.getBottom() - searchEditBoxBottom * 2 + searchEditBoxBottom / 2;
                searchEditBox.setDropDownHeight(dropDownHeight);
            }
        });
    }

    private String getTrimText(String keyword) {
        // Null or empty input yields "", so the label format below never receives null.
        return TextUtils.isEmpty(keyword) ? "" : keyword.trim();
    }

    private void changeMenuCategoryConfig(String category) {
        // Only the tab with this exact title clears the source on the shared enum constant. Other
        // titles change nothing.
        if ("疾病".equals(category)) {
            MenuCategory.MENU_CATEGORY_DISEASE.setSource(null);
        }
    }

    public String getSearchKey() {
        return searchEditBox.getText().toString().trim();
    }

    public void startSearchImmediately(boolean isPerform, SearchKeyword searchKeyword) {
        AppUtils.hideKeyboard(this);
        startSearch(true, isPerform, searchKeyword);
    }

    /**
     * The fragment is looked up by the pager's current position in the adapter's registry. If no
     * fragment is registered there, `instanceof` fails, the null cast succeeds, and the null check
     * skips the search. `isPerform` controls whether the keyword's united text is saved to
     * history. The `keyword` read from the box is used only for the statistics call.
     */
    public void startSearch(boolean isImmediately, boolean isPerform, SearchKeyword searchKeyword) {
        String keyword = getSearchKey();

        Fragment registeredFragment = mAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
        if (registeredFragment instanceof SearchAllFragment) {
            SearchAllFragment curFrag = (SearchAllFragment) registeredFragment;
            curFrag.startSearch(isImmediately, searchKeyword);
            if (isPerform) {
                curFrag.insertSearchKeyWord(searchKeyword.uniteText());
            }
        } else {
            // This cast assumes every non-`SearchAllFragment` page is a `SearchFragment`, which
            // holds for the two types `getItem` creates.
            SearchFragment curFrag = (SearchFragment) registeredFragment;
            StatisticsUtil.UMStatistics(this, "搜索页面", "搜索关键字:" + keyword);
            if (curFrag != null) {
                curFrag.searchKeywords(isImmediately, searchKeyword);
                if (isPerform) {
                    curFrag.insertSearchKeyWord(searchKeyword.uniteText());
                }
            }
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            //删除按钮
            case R.id.main_search_edit_delete_btn:
                // Clearing the text fires the watcher's empty-text path, which hides this button
                // and may reshow history.
                searchEditBox.getEditableText().clear();
                AppUtils.showKeyboard(this, searchEditBox);
                autoCompleteAdapter.openAutoComplete();
                break;
            case R.id.main_search_button:
                String searchKey = getSearchKey();
                if (TextUtils.isEmpty(searchKey)) {
                    showToast(R.string.tips_input_search_keywords);
                    return;
                }
                // Skips a repeat search when the text has not changed since the last button press;
                // see `preSearchTerms`.
                if (!searchKey.equals(preSearchTerms)) {
                    preSearchTerms = searchKey;
                    boolean[] suggestStatus = getSuggestKeywordStatus();
                    Analyzer.trackSearchAllTriggerBySearchButton(searchKey, suggestStatus[0], suggestStatus[1]);
                    startSearchImmediately(true, new SearchKeyword(searchKey));
                }
                break;
        }
    }

    /**
     * 获取是否有关键字返回，及是否携带label
     *
     * @return 0位表示是否有联想词，1位表示联想词是否携带label
     */
    public boolean[] getSuggestKeywordStatus() {
        // Both flags stay false when the adapter holds no suggestions. The label flag is only
        // computed when at least one suggestion exists.
        boolean[] result = new boolean[]{false, false};
        List<SuggestsInfo.Suggest> allSuggestions = autoCompleteAdapter.getAllItems();
        if (!ListUtils.isEmpty(allSuggestions)) {
            result[0] = true;
            result[1] = hasLabels(allSuggestions);
        }
        return result;
    }

    /**
     * Null entries are skipped. An empty list returns false, and the method returns true at the
     * first suggestion that has a non-empty label list.
     */
    public boolean hasLabels(List<SuggestsInfo.Suggest> allSuggestions) {
        for (SuggestsInfo.Suggest suggestion : allSuggestions) {
            if (suggestion != null && !ListUtils.isEmpty(suggestion.getLabels())) {
                return true;
            }
        }
        return false;
    }

    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes only the search action. Other IME actions return false so
        // default handling still applies.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchEditBox.dismissDropDown();
            if (TextUtils.isEmpty(getSearchKey())) {
                showToast(R.string.tips_input_search_keywords);
            } else {
                startSearchImmediately(true, new SearchKeyword(getSearchKey()));
            }
            return true;
        }
        return false;
    }

    @Override public void onClick(SearchHistoryBean historyBean) {
        // The watcher is detached while the history text is set so that `setText` triggers no
        // suggestion loading or history reshow. It is reattached after the search has started.
        autoCompleteAdapter.clear();
        Analyzer.trackSearchAllTriggerByHistory(historyBean.getSearchKeyword());
        searchEditBox.removeTextChangedListener(textWatcher);
        searchEditBox.setText(historyBean.getSearchHistoryText());
        if (!android.text.TextUtils.isEmpty(historyBean.getSearchHistoryText())) {
            searchEditBox.setSelection(searchEditBox.getText().length());
        }
        ivDelSearch.setVisibility(View.VISIBLE);
        startSearchImmediately(true, historyBean.getSearchKeyword());
        searchEditBox.addTextChangedListener(textWatcher);
    }

    @Override public void showSuggests(List<SuggestsInfo.Suggest> dataItemList) {
        // New suggestions are added to the adapter, and the drop-down is forced open only when the
        // list is non-empty.
        autoCompleteAdapter.addAll(dataItemList);
        if (!ListUtils.isEmpty(dataItemList)) {
            searchEditBox.showDropDown();
        }
    }

    /**
     * Presenter errors are ignored, and the screen keeps its current state.
     */
    @Override public void showError(Throwable e) {
    }

    @Override public Context context() {
        return this;
    }

    @Override public void setPresenter(SearchPageContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        // Captured in `beforeTextChanged`: it is true only if the text was non-empty before the
        // edit. History is therefore reshown when the box goes from having text to empty, not on
        // an edit that leaves an already empty box empty.
        boolean canShowHistory;

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Any edit re-enables the search button for the same term.
            preSearchTerms = "";
        }

        @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (TextUtils.isEmpty(charSequence)) {
                canShowHistory = false;
            } else {
                canShowHistory = true;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String s = editable.toString().trim();
            if (s.length() == 0) {
                ivDelSearch.setVisibility(View.GONE);
                if (autoCompleteAdapter != null) {
                    autoCompleteAdapter.clearObjects();
                }
                // Whitespace-only input such as "  " trims to empty and is wiped, so the box never
                // keeps only spaces.
                editable.clear();
                if (canShowHistory) {
                    showHistoryView();
                }
            } else {
                ivDelSearch.setVisibility(View.VISIBLE);
            }
            // Suggestions are requested only while the adapter's autocomplete is not closed and
            // the trimmed text is non-empty.
            if (autoCompleteAdapter == null || !autoCompleteAdapter.isAutoCompleteClose()) {
                if (s.length() > 0) {
                    String keyword = getSearchKey();
                    mPresenter.loadSuggestsData(keyword);
                }
            }
        }
    };

    @Override
    public void updateKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public class SearchCategoryAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds live fragments by pager position: `instantiateItem` fills it and `destroyItem`
         * removes from it. Pages the state adapter has destroyed therefore return null from
         * `getRegisteredFragment`.
         */
        SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        public SearchCategoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public CharSequence getPageTitle(int position) {
            return searchTabArray[position];
        }

        /**
         * Categories in `isOfflineCategory` get a `SearchFragment`, and every other category gets
         * a `SearchAllFragment`. Both register this activity as their history click listener.
         */
        @Override public Fragment getItem(int position) {
            String type = getPageTitle(position).toString();
            MenuCategory menuCategory = MenuCategory.valueOfCategoryName(type);
            EPocketBaseFragment fragment;
            if (isOfflineCategory(menuCategory)) {
                SearchFragment searchFragment = SearchFragment.newInstance(menuCategory, true);
                fragment = searchFragment;
                searchFragment.setOnHistoryClickListener(SearchTabActivity.this);
            } else {
                SearchAllFragment searchAllFragment = SearchAllFragment.newInstance(menuCategory);
                searchAllFragment.setOnHistoryClickListener(SearchTabActivity.this);
                fragment = searchAllFragment;
            }
            return fragment;
        }

        @Override public int getCount() {
            return searchTabArray.length;
        }

        @Override
        public int getItemPosition(Object object) {
            for (int i = 0; i < searchTabArray.length; i++) {
                if (searchTabArray[i].equals(object)) {
                    return i;
                }
            }
            for (int i = 0; i < searchTabArray.length; i++) {
                if (searchTabArray[i].equals("药品")) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }
    }

    private boolean isOfflineCategory(MenuCategory menuCategory) {
        // Exactly these three categories use the `SearchFragment` page type.
        return MenuCategory.MENU_CATEGORY_DRUG == menuCategory ||
                MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL == menuCategory ||
                MenuCategory.MENU_CATEGORY_MEASURE_TOOL == menuCategory;
    }

    /**
     * Reruns the current trimmed text with `isPerform` false, so the fragment refreshes without
     * saving a history entry.
     */
    private void showHistoryView() {
        SearchKeyword searchKeyword = new SearchKeyword(getSearchKey());
        startSearch(true, false, searchKeyword);
    }

    public void setEditTextHint(String category) {
        // The switch matches the tab title string exactly. Any unmatched title gets the same
        // default hint as the case listed second.
        switch (category) {
            case "图书":
                searchEditBox.setHint(" VIP免费畅读");
                break;

            case "文献":
                searchEditBox.setHint(R.string.search_default_hint);
                break;

            case "病例":
                searchEditBox.setHint(" 病例关键字");
                break;

            case "药品":
                searchEditBox.setHint(R.string.search_drug_hint);
                break;

            case "疾病":
                searchEditBox.setHint(R.string.search_disease_hint);
                break;

            case "指南":
                searchEditBox.setHint(R.string.search_zhinan_hint);
                break;

            case "检验":
                searchEditBox.setHint(R.string.search_test_hint);
                break;

            case "计量":
                searchEditBox.setHint(R.string.search_caculate_and_liangbiao_hint);
                break;

            default:
                searchEditBox.setHint(R.string.search_default_hint);
                break;
        }
    }
}
