/*
 * Shows the signed-in user's saved search keywords for one product as a tappable list.
 * setProductId picks the header: a category tag bar for the disease product, a plain tips header
 * otherwise. It then starts a background load from SearchHistoryDBController that drops entries
 * with empty keys and refills historyList on the UI thread. historyList is shared by reference
 * with the adapter, whose notifyDataSetChanged attaches or detaches the clear-history footer. A
 * row tap hands its bean to the registered listener, and a footer tap wipes the history in memory
 * and in the database.
 */
package com.obleren.epocket.features.search.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.DBUtil.Bean.SearchHistoryBean;
import com.Dordara.DBUtil.db.SearchHistoryDBController;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.widget.TagGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果历史记录页面
 */
public class SearchHistoryView extends FrameLayout implements AdapterView.OnItemClickListener {

    /**
     * Created once in initView over historyList itself, so the view and the adapter always read
     * the same list instance.
     */
    private SearchHistoryListAdapter adapter;

    /**
     * Receives the bean of a tapped history row only; taps on header or footer rows are filtered
     * out in onItemClick before it is called.
     */
    public interface HistoryItemClickListener {
        void onClick(SearchHistoryBean bean);
    }

    private ListView listView;

    /**
     * Changed only on the UI thread, by the footer's clear action and by onPostExecute; each
     * change is followed by adapter.notifyDataSetChanged.
     */
    private List<SearchHistoryBean> historyList=new ArrayList<>();

    private HistoryItemClickListener listener;

    /**
     * Stays 0 until setProductId runs; the footer's clear action and setSearchKey both use
     * whatever value is current at the time.
     */
    private int productId;

    private String searchKey = "";

    private View footerLayout;

    /**
     * Labels for the disease header's tags; a tapped label is passed to
     * MenuCategory.valueOfCategoryName to choose the category SingleSearchActivity opens.
     */
    private static final String[] MENU_ARRAY;

    /**
     * Set only for the disease product; onPostExecute checks it before mHeaderViewForSingleSearch,
     * so it takes priority if both are set.
     */
    private View mHeaderView;

    private View mHeaderViewForSingleSearch;

    static {
        MENU_ARRAY = new String[]{
                "\u6307\u5357",
                "\u56fe\u4e66",
                "\u6587\u732e",
                "\u75c5\u4f8b",
                "\u8bfe\u7a0b",
                "\u4e91\u5b66\u9662"};

    }

    public SearchHistoryView(Context context) {
        super(context);
        initView();
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Runs from every constructor. The footer is attached before the adapter is set and starts
     * hidden; it becomes visible only once a load yields a non-empty list.
     */
    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.searchtab_non_part, null);
        addView(v);
        footerLayout = LayoutInflater.from(getContext()).inflate(R.layout.search_history_fragment_footer, null);
        TextView footerView = (TextView) (footerLayout.findViewById(R.id.search_history_fragment_txt_footer));
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-memory list is cleared before notifyDataSetChanged, so that call sees an
                // empty list and also detaches the footer row.
                historyList.clear();
                int userID = UserRepository.getInstance().getUserId();
                EpStatisticsUtility.onEvent(getContext(), "搜索页面", "清空历史记录");
                // Deletes only rows for the current user and the productId current at tap time,
                // not the history of other products.
                SearchHistoryDBController.getInstance().clearHistorysByProductID(userID, productId);
                footerLayout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
        footerLayout.setVisibility(View.GONE);

        listView = (ListView) (v.findViewById(R.id.searchtab_non_part_listview));
        listView.addFooterView(footerLayout);
        adapter = new SearchHistoryListAdapter(getContext(), historyList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires on every scroll state change, idle included, so any drag or fling
                // dismisses the soft keyboard.
                AppUtils.hideKeyboard(getContext());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public void setOnHistoryItemClickListener(HistoryItemClickListener l) {
        listener = l;
    }


    /**
     * An empty key shows the history list, and any typed text hides it. History is reloaded in
     * both cases, using the productId as it stands now.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        if (TextUtils.isEmpty(this.searchKey)) {
            listView.setVisibility(VISIBLE);
        } else {
            listView.setVisibility(GONE);
        }

        new GetSearchHistoryDataAsyncTask(productId).execute();
    }

    public void setProductId(int id) {
        this.productId = id;
        // The disease product gets the category tag bar; every other product gets the
        // single-search tips header instead.
        if (productId == MenuCategory.MENU_CATEGORY_DISEASE.getProductId()) {
            mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_disease_search_history, null);
            TagGroup tagGroup = (TagGroup) mHeaderView.findViewById(R.id.tag_layout);
            tagGroup.setTags(MENU_ARRAY);
            tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                @Override
                public void onTagClick(String tag) {
                    // Tapping a tag opens a category-scoped search with null as the third
                    // argument.
                    getContext().startActivity(SingleSearchActivity.getStartIntent(getContext(), MenuCategory.valueOfCategoryName(tag), null));
                }
            });
            listView.addHeaderView(mHeaderView);
        } else {
            mHeaderViewForSingleSearch = LayoutInflater.from(getContext()).inflate(R.layout.header_single_search, null);
            listView.addHeaderView(mHeaderViewForSingleSearch);
        }

        // Loads history for the new product right away. Results arrive asynchronously and replace
        // historyList on the UI thread.
        new GetSearchHistoryDataAsyncTask(id).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // ListView positions count header rows, so the offset maps a tap onto historyList. Header
        // taps go negative and return early; the clear-history footer lands at historyList.size()
        // or beyond and is dropped by the bound check below.
        position = position - listView.getHeaderViewsCount();
        // Example with one header: a tap at position 0 gives -1 and is ignored, while position 1
        // maps to historyList index 0.
        if (position < 0) {
            return;
        }
        if (!historyList.isEmpty() && listener != null && position < historyList.size()) {
            SearchHistoryBean bean = historyList.get(position);
            listener.onClick(bean);
        }

    }

    /**
     * Copies productId at construction, so a later setProductId call does not change the query of
     * a task already running.
     */
    private class GetSearchHistoryDataAsyncTask extends AsyncTask<String, Integer, List<SearchHistoryBean>> {
        int productId;

        Context ctx;

        public GetSearchHistoryDataAsyncTask(int productId) {
            super();
            this.productId = productId;
            ctx = getContext();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<SearchHistoryBean> doInBackground(final String... params) {
            // Runs off the UI thread; it reads only from the database and builds a fresh list,
            // leaving historyList untouched until onPostExecute.
            int searchuserId = UserRepository.getInstance().getUserId();
            List<SearchHistoryBean> searchHisList = SearchHistoryDBController.getInstance().getSearchHistorysByProductID(productId, searchuserId);
            List<SearchHistoryBean> resultList = new ArrayList<>();
            for (SearchHistoryBean vo : searchHisList) {
                // Entries whose key is null or empty are skipped. For example, three stored rows
                // with one blank key yield two rows on screen.
                if (TextUtils.isEmpty(vo.getSearchKey())) {
                    continue;
                }

                resultList.add(vo);
            }
            return resultList;
        }

        @Override
        public void onPostExecute(List<SearchHistoryBean> resultlist) {

            // A null result leaves the current list and headers as they were.
            if (resultlist != null) {
                historyList.clear();
                historyList.addAll(resultlist);

                // The disease header keeps its tag bar and toggles only its history label; the
                // single-search header hides completely when there is no history.
                if (mHeaderView != null) {
                    TextView tvSearchHistory = (TextView) mHeaderView.findViewById(R.id.tv_search_history);
                    if (tvSearchHistory != null) {
                        tvSearchHistory.setVisibility(historyList.size() > 0 ? VISIBLE : GONE);
                    }
                } else if (mHeaderViewForSingleSearch != null) {
                    TextView textView = (TextView) mHeaderViewForSingleSearch.findViewById(R.id.header_tips);
                    if (textView != null) {
                        if (historyList.size() > 0) {
                            mHeaderViewForSingleSearch.setVisibility(VISIBLE);
                            textView.setVisibility(VISIBLE);
                        } else {
                            mHeaderViewForSingleSearch.setVisibility(GONE);
                        }

                        // The tips text is reset to the history label on every load.
                        textView.setText(getResources().getString(R.string.search_history));
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Inner (non-static) class, because notifyDataSetChanged reaches listView and footerLayout on
     * the outer view.
     */
    public class SearchHistoryListAdapter extends BaseAdapter {
        private List<SearchHistoryBean> mlist;
        private LayoutInflater mInflater;
        private ViewHolder viewHolder;

        public SearchHistoryListAdapter(Context context, List<SearchHistoryBean> list) {
            // The adapter shares historyList rather than copying it, so changes to historyList show
            // up after notifyDataSetChanged.
            mlist = list;
            this.mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable across a reload or a
            // removal.
            return position;
        }

        /**
         * Removes the entry from the shared historyList only; the database row stays.
         */
        public void removeItem(int position) {
            mlist.remove(position);
            notifyDataSetChanged();
        }

        /**
         * Keeps the clear-history footer tied to the data. It is detached and hidden when the list
         * is empty and re-attached and shown otherwise, so every path that changes historyList must
         * end by calling this.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (this.mlist.isEmpty()) {
                // Checking the footer count keeps the footer from being removed when absent or
                // added a second time when the state repeats.
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footerLayout);
                }

                footerLayout.setVisibility(View.GONE);
            } else {
                if (listView.getFooterViewsCount() <= 0) {
                    listView.addFooterView(footerLayout);
                }

                footerLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row already carries its ViewHolder as its tag, so findViewById runs only
            // when a new row is inflated.
            if (null != convertView) {
                viewHolder = (ViewHolder) convertView
                        .getTag();
            } else {
                convertView = mInflater.inflate(
                        R.layout.searchkey_history_item, null);
                viewHolder = new ViewHolder();

                viewHolder.title_text = (TextView) (convertView
                        .findViewById(R.id.searchkey_history_item_text));

                convertView.setTag(viewHolder);
            }
            // A position past the end of the list hides the row rather than throwing.
            if (position < mlist.size()) {
                SearchHistoryBean searchHistory = mlist.get(position);
                // Displays getSearchHistoryText, while the empty-entry filter in doInBackground
                // checks getSearchKey.
                viewHolder.title_text.setText(searchHistory.getSearchHistoryText());
            } else {
                convertView.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView title_text;
        }

    }

}
