/*
 * Provides an EPUB search panel: the user types a keyword, a search runs through the loader on a
 * background thread, and the hits are listed one row per hit. Pressing the keyboard's search
 * action or tapping the search button leads to startSearch. Its pipeline builds the rows and a
 * list that groups hits by page, then swaps both into the fields on the main thread. Tapping a row
 * finds that row's page in the grouped list and hands it, with the whole grouped list, to the
 * registered listener. The loader must be set with setEpubLoader before any search can run.
 */
package com.galvirio.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.util.ToastUtils;
import com.galvirio.entity.PageDetail;
import com.galvirio.entity.PageElement;
import com.galvirio.entity.SearchResult;
import com.galvirio.entity.SearchTextElement;
import com.galvirio.tool.EpubLoader;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EpubSearchView extends LinearLayout {

    /**
     * Set only through setEpubLoader; while it is null, startSearch returns without doing
     * anything.
     */
    private EpubLoader mEpubLoader;

    private View mTopSearchView;
    private View mSearchLayout;
    private ImageView mIvDel;
    private RefreshListView mListView;
    private CommonAdapter mAdapter;

    /**
     * This list is given to the adapter in init and is only cleared and refilled afterwards, never
     * reassigned, so the adapter's list and this field stay the same object.
     */
    private List<CommonDataItem> mDataSource = new ArrayList<>();

    private EditText mEtSearchContent;
    private TextView mTvSearch;

    /**
     * Holds the text of the latest search that started; the click handler and the completion
     * callback pass it to analytics.
     */
    private String keyword;

    /**
     * 所有的搜索结果
     */
    private List<SearchResult> searchResultList = new ArrayList<>();



    private boolean isNightStyle = false;//当前的 模式：默认白天模式


    /**
     * 处于同一页的关键字的集合
     */
    private List<SearchResult> mSearchPageList = new ArrayList<>();

    /**
     * Holds the search in flight; it is unsubscribed before a new search starts and when the view
     * is detached, so an older search cannot overwrite newer rows.
     */
    private Subscription searchSubscription;

    /**
     * The views used here are looked up in init, which every constructor calls, so this may be
     * called any time after construction. Row text colours are not changed here; the view hooker
     * reads isNightStyle when rows are bound next.
     */
    public void setNightStyle(boolean isNightStyle) {
        this.isNightStyle = isNightStyle;
        mTopSearchView.setBackgroundColor(getResources().getColor(isNightStyle ? R.color.epub_search_container_night_color : R.color.epub_search_container_white_color));
        mSearchLayout.setBackgroundResource(isNightStyle ? R.drawable.epub_search_round_night_input : R.drawable.epub_search_round_white_input);
        mEtSearchContent.setTextColor(getResources().getColor(isNightStyle ? R.color.epub_text_night_color : R.color.epub_text_white_color));

        this.setBackgroundResource(isNightStyle ? R.color.epub_book_background_nightsytle : R.color.epub_book_background_whitesytle);

        mListView.setDivider(new ColorDrawable(getResources().getColor(isNightStyle ? R.color.epub_search_list_divider_night_style : R.color.epub_search_list_divider_white_style)));
        // A height of 1 gives a hairline divider in the new colour.
        mListView.setDividerHeight(1);//setDividerHeight设置为1,只是一条细的分隔符


    }

    public void setEpubLoader(EpubLoader epubLoader) {
        mEpubLoader = epubLoader;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // On becoming visible, the input gets focus and the keyboard, and rows are rebound so the
        // hooker applies the colours for the current style.
        if (visibility == View.VISIBLE) {
            mEtSearchContent.requestFocus();
            AppUtils.showKeyboard(getContext(), mEtSearchContent);
            mAdapter.notifyDataSetChanged();
        }
    }


    public EpubSearchView(Context context) {
        super(context);
        init(context);

    }

    public EpubSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EpubSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated with this view as its parent, so every findViewById below finds a
        // child of this view.
        LayoutInflater.from(context).inflate(R.layout.view_epub_search, this);
        setOrientation(VERTICAL);
        mSearchLayout = findViewById(R.id.layout_search);
        mTopSearchView = findViewById(R.id.topSearchView);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mEtSearchContent = (EditText) findViewById(R.id.et_search_content);
        mIvDel = (ImageView) findViewById(R.id.iv_del);
        mListView = (RefreshListView) findViewById(R.id.listView);
        mAdapter = new CommonAdapter(getContext(), mDataSource, new int[]{R.layout.item_epub_search});
        mListView.setAdapter(mAdapter);


        // Runs for the views of each row. The hit text gets the content colour and every other
        // TextView gets the title colour, both chosen by the current night flag.
        mAdapter.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override
            public boolean isHookSuccess(int position, View view, Object viewData) {
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    if (view.getId() == R.id.tv_search_text) {
                        tv.setTextColor(getContentColor());
                    } else {
                        tv.setTextColor(getTitleColor());
                    }
                }

                return false;
            }
        });

        // Clears the input and all three result lists together, so rows, positions and grouped
        // pages stay in step.
        mIvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtSearchContent.getEditableText().clear();
                AppUtils.showKeyboard(getContext(), mEtSearchContent);
                mSearchPageList.clear();
                mDataSource.clear();//清空本地数据
                searchResultList.clear();
                mAdapter.notifyDataSetChanged();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing, and the keyboard stays open.
                if (mListener != null) {
                    AppUtils.hideKeyboard(getContext());
                    Analyzer.trackEpubSearchResultClicked(keyword, position);

                    // The tapped position picks the hit from searchResultList. The first grouped
                    // entry with the same page number is sent, and later entries for that page are
                    // never reached.
                    for (SearchResult resultPage : mSearchPageList) {
                        if (resultPage.getPageNo() == searchResultList.get(position).getPageNo()) {
                            mListener.onClick(resultPage, mSearchPageList);
                            return;
                        }
                    }
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //SCROLL_STATE_TOUCH_SCROLL   表示在触摸屏幕的时候滚动
                //SCROLL_STATE_FLING   表示在手指离开屏幕时候
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                        scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    AppUtils.hideKeyboard(getContext());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });


        mEtSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the input has text.
                if (s.length() > 0) {
                    mIvDel.setVisibility(VISIBLE);
                } else {
                    mIvDel.setVisibility(GONE);
                }
            }
        });

        mEtSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed. Any other action returns false, so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    AppUtils.hideKeyboard(getContext());
                    handled = true;
                }
                return handled;
            }
        });

        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });
    }

    private OnSearchResultClickListener mListener;

    public void addOnSearchResultClickListener(OnSearchResultClickListener listener) {
        mListener = listener;
    }

    /**
     * Starts a new search for the current input text, replacing any search already running.
     */
    private void startSearch() {
        if (mEpubLoader == null) {
            return;
        }
        keyword = mEtSearchContent.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        AppUtils.hideKeyboard(getContext());
        // The start time is kept so the completion callback can report the elapsed milliseconds to
        // analytics.
        final long startTime = Calendar.getInstance().getTimeInMillis();
        // These lists are filled on the computation thread and assigned to the fields only in the
        // main-thread callback. The fields therefore never change while the search runs.
        final List<SearchResult> newResultList = new ArrayList<>();
        final List<SearchResult> newPageList = new ArrayList<>();
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        // The keyword is passed through the stream, so the background search uses the value
        // captured here.
        searchSubscription = Observable.just(keyword)
                .map(new Func1<String, List<SearchResult>>() {
                    @Override
                    public List<SearchResult> call(String s) {
                        return mEpubLoader.search(s);
                    }
                })
                .map(new Func1<List<SearchResult>, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(List<SearchResult> searchResults) {
                        newResultList.addAll(searchResults);
                        newPageList.addAll(getSearchPageListFromSearchResults(searchResults));//将多个 keyword 提取成一页

                        List<CommonDataItem> itemList = new ArrayList<>();
                        for (SearchResult result : searchResults) {
                            CommonDataItem item = new CommonDataItem(R.layout.item_epub_search);
                            item.bindView(R.id.tv_search_text, Html.fromHtml(result.getContent()));
                            // Page numbers are 0-based internally and shown 1-based. A hit with
                            // pageNo 0 is displayed as "1".
                            item.bindView(R.id.tv_page_index, String.valueOf(result.getPageNo() + 1));
                            item.bindView(R.id.tv_page_title, String.valueOf(result.getTitle()));
                            itemList.add(item);
                        }
                        return itemList;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CommonDataItem>>() {
                    @Override
                    public void call(List<CommonDataItem> list) {
                        long takeTime = Calendar.getInstance().getTimeInMillis() - startTime;
                        Analyzer.trackEpubSearch(keyword, takeTime, list.size());
                        // The lists are swapped in together, so row positions match
                        // searchResultList again.
                        searchResultList = newResultList;
                        mSearchPageList = newPageList;
                        mDataSource.clear();
                        mDataSource.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // An empty result leaves the list empty and shows a toast.
                        if (ListUtils.isEmpty(mDataSource)) {
                            ToastUtils.showToast(R.string.tips_search_empty);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the previous rows and lists are kept, and only an error toast
                        // is shown.
                        ToastUtils.showToast(R.string.tips_search_error);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Merges hits into one entry per page so a page can show all of its hits at once. Only
     * consecutive hits with the same page number are merged. For example, pages 3, 3, 5, 3 give
     * three entries: 3, 5 and 3. Each hit's elements from its first SearchTextElement onward
     * replace the tail of the merged list, and the merged elements before that index are kept.
     */
    private List<SearchResult> getSearchPageListFromSearchResults(List<SearchResult> searchResults) {
        List<SearchResult> pageList = new ArrayList<>();
        SearchResult lastPageResult = null;
        for (SearchResult result : searchResults) {
            PageDetail pageDetail = result.getPageDetail();
            boolean isNewPage = false;
            if (lastPageResult == null) {
                isNewPage = true;
            } else if (lastPageResult.getPageNo() != result.getPageNo()) {
                isNewPage = true;
            }

            if (isNewPage) { // 第一次循环结果为true
                // A fresh SearchResult and PageDetail with a new content list are built. The merge
                // below therefore replaces the list in this copy, not in the hit's PageDetail,
                // though the elements themselves are the same objects.
                lastPageResult = new SearchResult();
                lastPageResult.setPageNo(result.getPageNo());
                lastPageResult.setTitle(result.getTitle());
                PageDetail pd = new PageDetail();
                pd.setContentList(new ArrayList<PageElement>());
                pd.getContentList().addAll(pageDetail.getContentList());
                pd.setTitle(pageDetail.getTitle());
                pd.setRealStartIndex(pageDetail.getRealStartIndex());
                pd.setRealEndIndex(pageDetail.getRealEndIndex());
                lastPageResult.setPageDetail(pd);
                pageList.add(lastPageResult);
            }

            // 保留该页第一个 SearchTextElement 之前的元素，其后的元素取自当前结果
            for (int i = 0; i < pageDetail.getContentList().size(); i++) {
                PageElement element = pageDetail.getContentList().get(i);
                if (element instanceof SearchTextElement) {
                    List<PageElement> elementList = new ArrayList<>();
                    List<PageElement> lastElementList = lastPageResult.getPageDetail().getContentList();
                    // If the merged list has no more than i elements, nothing is kept from it, and
                    // only this hit's tail is used.
                    if (lastElementList.size() > i) {
                        elementList.addAll(lastElementList.subList(0, i));
                    }
                    elementList.addAll(pageDetail.getContentList().subList(i, pageDetail.getContentList().size()));
                    lastPageResult.getPageDetail().setContentList(elementList);
                    break;
                }
            }
        }

        return pageList;
    }


    /**
     * Receives the tapped row's grouped page and the full grouped list.
     */
    public interface OnSearchResultClickListener {
        void onClick(SearchResult currentPage, List<SearchResult> searchPageList);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops delivery of a pending search result once the view is detached.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
    }

    /**
     * Colour for hit text, following the current night flag.
     */
    private int getContentColor() {
        return isNightStyle ? getResources().getColor(R.color.epub_text_night_color) : getResources().getColor(R.color.epub_text_white_color);
    }

    /**
     * Colour for the title and page number in a row, following the current night flag.
     */
    private int getTitleColor() {
        return isNightStyle ? getResources().getColor(R.color.epub_book_titleandpageindex_nightsytle) : getResources().getColor(R.color.epub_book_titleandpageindex_whitesytle);
    }
}
