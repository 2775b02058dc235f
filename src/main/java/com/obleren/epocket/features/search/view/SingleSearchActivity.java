/*
 * Runs a search screen scoped to one menu category: the launching intent carries the category and
 * an optional starting keyword, and the activity hosts a SearchFragment that does the searching
 * and keeps history. Text typed into the edit field goes through a watcher that runs a
 * non-immediate search once the trimmed text has more than one character. The button, the keyboard
 * search action and history taps run an immediate search and hide the keyboard. The starting
 * keyword is only written into the field after the fragment calls back through InitCallback.
 */
package com.obleren.epocket.features.search.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.Dordara.DBUtil.Bean.SearchHistoryBean;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.literature.model.JournalBean;
import com.obleren.epocket.features.search.model.SearchKeyword;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.Preconditions;
import com.obleren.epocket.utils.StatisticsUtil;

/**
 * 按照模块搜索
 */
public class SingleSearchActivity extends EPocketBaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, SearchHistoryView.HistoryItemClickListener{

    /**
     * The four widget fields are package-visible so the binder in the same package can assign them
     * in onCreate.
     */
    @Bind(R.id.main_search_edit)
    EditText etSearchContent;
    @Bind(R.id.main_search_edit_delete_btn)
    ImageView ivDelSearch;
    @Bind(R.id.main_search_button)
    Button btnSearch;
    @Bind(R.id.main_search_logo)
    ImageView mainSearchLogo;

    /**
     * Created in initView or recovered from the fragment manager by its class-name tag;
     * startSearch does nothing while this is null.
     */
    SearchFragment searchFragment;

    private static final String EXTRA_SEARCH_TYPE = "EXTRA_SEARCH_TYPE";
    private static final String EXTRA_KEYWORD = "EXTRA_KEYWORD";

    /**
     * Stores -1 as the journal id in shared storage before building the intent, so a journal scope
     * left by an earlier getStartIntentForJournal launch does not carry into a plain category
     * search.
     */
    public static Intent getStartIntent(Context context, MenuCategory searchCategory, String keyword) {
        EPocketStorage.getInstance().storeIntValue("KEY_SEARCH_JOURNAL_ID", -1);
        Intent intent = new Intent(context, SingleSearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_TYPE, searchCategory);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        return intent;
    }

    /**
     * Same intent as getStartIntent, but the journal's id and title are recorded in shared storage
     * rather than in the intent; a null journalBean throws on the first call to it.
     */
    public static Intent getStartIntentForJournal(Context context, MenuCategory searchCategory, String keyword,
                                       JournalBean journalBean) {
        EPocketStorage.getInstance().storeIntValue("KEY_SEARCH_JOURNAL_ID", journalBean.getId());
        EPocketStorage.getInstance().storeStringValue("KEY_SEARCH_JOURNAL_TITLE", journalBean.getTitle());
        Intent intent = new Intent(context, SingleSearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_TYPE, searchCategory);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_search);
        // Binding must come before initView, which touches every bound widget.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        hideToolbar();
        // The delete icon starts hidden; afterTextChanged shows it again once the field holds
        // non-blank text.
        ivDelSearch.setVisibility(View.GONE);

        btnSearch.setOnClickListener(this);
        etSearchContent.addTextChangedListener(textWatcher);
        etSearchContent.setOnEditorActionListener(this);
        ivDelSearch.setOnClickListener(this);

        //分类搜索 SEARCH BY CATEGORY
        MenuCategory menuCategory = (MenuCategory)getIntent().getSerializableExtra(EXTRA_SEARCH_TYPE);
        // A missing category falls back to the drug category, and only an explicitly passed
        // category is reported to statistics.
        if(menuCategory == null) {
            menuCategory = MenuCategory.MENU_CATEGORY_DRUG;
        } else {
            //统计
            StatisticsUtil.UMStatistics(SingleSearchActivity.this, menuCategory.getCategoryName()+ "搜索按钮");
        }
        setEditTextHint(menuCategory.getCategoryName());

        Preconditions.checkNotNull(menuCategory);
        // After a configuration change the fragment manager restores the earlier fragment under
        // this tag, so a new one is only added when none exists; the listeners are set again below
        // because they point at this activity instance.
        searchFragment = (SearchFragment)getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getName());

        if(searchFragment == null) {
            searchFragment = SearchFragment.newInstance(menuCategory, false);
            addFragment(R.id.panel_search_container, searchFragment, searchFragment.getClass().getName());
        }
        searchFragment.setOnHistoryClickListener(this);
        searchFragment.setInitCallback(new InitCallback() {
            @Override
            public void onFinished() {
                // Setting the text here fires textWatcher, which was attached above; a keyword
                // such as "ab" has trimmed length 2 and so starts a non-immediate search that is
                // not recorded in history.
                String keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
                if(TextUtils.isEmpty(keyword)) {
                    etSearchContent.requestFocus();
                } else {
                    etSearchContent.setText(keyword);
                    etSearchContent.setSelection(keyword.length());
                }
            }
        });

        initMainSearchLogo(menuCategory);
    }

    private void initMainSearchLogo(MenuCategory menuCategory) {
        // Categories with no branch here, including the drug default, keep whatever logo the
        // layout sets.
        if (MenuCategory.MENU_CATEGORY_LITERATURE == menuCategory) {
            mainSearchLogo.setImageResource(R.drawable.icon_literature_searchbar);
        } else if (MenuCategory.MENU_CATEGORY_BOOK == menuCategory) {
            mainSearchLogo.setImageResource(R.drawable.icon_books_searchbar);
        } else if (MenuCategory.MENU_CATEGORY_GUIDE == menuCategory) {
            mainSearchLogo.setImageResource(R.drawable.icon_guide_searchbar);
        } else if (MenuCategory.MENU_CATEGORY_MEDICAL_RECORD == menuCategory) {
            mainSearchLogo.setImageResource(R.drawable.icon_medclip_searchbar);
        } else if (MenuCategory.MENU_CATEGORY_COURSE == menuCategory) {
            mainSearchLogo.setImageResource(R.drawable.icon_video_searchbar);
        } else if (MenuCategory.MENU_CATEGORY_DISCUSS_CIRCLE == menuCategory) {
            mainSearchLogo.setImageResource(R.drawable.icon_group_searchbar);
        }
    }

    public String getSearchKey(){
        return etSearchContent.getText().toString().trim();
    }

    /**
     * Runs the search with the immediate flag set, then hides the soft keyboard; callers pass
     * insertHistory false when the keyword came from history.
     */
    public void startSearchImmediately(boolean insertHistory) {
        startSearch(true,insertHistory);
        AppUtils.hideKeyboard(this);
    }

    /**
     * The keyword is trimmed, but there is no empty check here. Only the search button and the
     * IME search action reject empty input before calling this.
     */
    public void startSearch(boolean immediatelySearch, boolean insertHistory) {
        String keyword = etSearchContent.getText().toString().trim();

        StatisticsUtil.UMStatistics(this,"搜索页面", "搜索关键字:" + keyword);

        // The search request goes to the fragment first; the keyword is added to history
        // afterwards, and only when insertHistory is set.
        if(searchFragment != null){
            final SearchKeyword searchKeyword = new SearchKeyword(keyword, "");
            searchFragment.searchKeywords(immediatelySearch,searchKeyword);
            if(insertHistory) {
                searchFragment.insertSearchKeyWord(keyword);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the editable fires textWatcher, which hides this delete icon again because
            // the trimmed length drops to 0.
            case R.id.main_search_edit_delete_btn:
                etSearchContent.getEditableText().clear();
                etSearchContent.requestFocus();
                AppUtils.showKeyboard(this, etSearchContent);
                break;

            case R.id.main_search_button:
                // Blank or whitespace-only input is rejected with a toast, since getSearchKey
                // trims before the emptiness check.
                if(TextUtils.isEmpty(getSearchKey())) {
                    showToast(R.string.tips_input_search_keywords);
                    return;
                } else {
                    //统计search click
                    StatisticsUtil.UMStatistics(this, "药典搜索按钮", "new药典搜索按钮");
                    startSearchImmediately(true);
                }
                break;

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true for the search action even when the input is empty, so that key press is
        // consumed after the toast; any other action returns false and is left to default
        // handling.
        boolean isEnterKey = true;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(getSearchKey())) {
                showToast(R.string.tips_input_search_keywords);
            } else {
                startSearchImmediately(true);
            }
        } else {
            isEnterKey = false;
        }
        return isEnterKey;
    }

    @Override
    public void onClick(SearchHistoryBean item) {
        // The watcher is detached while the history text is set, so setText does not start a
        // second, non-immediate search next to the immediate one below; it is attached again at
        // the end.
        etSearchContent.removeTextChangedListener(textWatcher);
        etSearchContent.setText(item.getSearchKey());
        if(!TextUtils.isEmpty(item.getSearchKey())) {
            etSearchContent.setSelection(etSearchContent.getText().length());
        }
        ivDelSearch.setVisibility(View.VISIBLE);
        // insertHistory is false because the keyword already comes from history.
        startSearchImmediately(false);
        etSearchContent.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed length drives three cases: 0 hides the delete icon and clears any leftover
            // whitespace, 1 shows the icon without searching, and 2 or more also runs a search
            // that is neither immediate nor recorded in history.
            String searchKeyWord = s.toString().trim();
            int length = searchKeyWord.length();

            if( length == 0) {
                ivDelSearch.setVisibility(View.GONE);
                s.clear();
            } else {
                ivDelSearch.setVisibility(View.VISIBLE);
            }
            if(length > 1) {
                startSearch(false, false);
            }
        }
    };

    /**
     * Chooses the hint by the category's display name, so each case literal must match
     * getCategoryName exactly; any unmatched name gets the default hint.
     */
    public void setEditTextHint(String categoryName            ) {
        switch (categoryName) {
            case "药品":
                etSearchContent.setHint(R.string.search_drug_hint);
                break;
            case "检验":
                etSearchContent.setHint(R.string.search_test_hint);
                break;
            case "计量":
                etSearchContent.setHint(R.string.search_caculate_and_liangbiao_hint);
                break;
            case "疾病":
                etSearchContent.setHint(R.string.search_disease_hint);
                break;
            case "指南":
                etSearchContent.setHint(R.string.search_zhinan_hint);
                break;
            case "文献":
                etSearchContent.setHint(R.string.search_literature_hint);
                break;
            case "云学院":
                etSearchContent.setHint(R.string.search_discuss_circle_hint);
                break;
            case "课程":
                etSearchContent.setHint(R.string.search_video_hint);
                break;
            case "图书":
                etSearchContent.setHint(" 图书关键字");
                break;
            case "病例":
                etSearchContent.setHint(" 病例关键字");
                break;
            default:
                etSearchContent.setHint(R.string.search_default_hint);
                break;
        }
    }

    /**
     * Handed to the fragment in initView; onFinished either focuses the empty search field or
     * fills it with the intent's keyword and puts the cursor at its end.
     */
    public interface InitCallback {
        public void onFinished();
    }
}
