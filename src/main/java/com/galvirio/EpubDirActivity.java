/*
 * Shows a book's table of contents and hands the chosen entry's page index back through setResult.
 * Callers build the intent with getStartIntent. onCreate copies the entries into mDirList, and
 * both the first scroll position and the adapter's highlight come from getCurrentDirIndex, which
 * needs mDirList and mCurrentPageIndex to be filled first. Request and result use the same extra
 * key, so the returned page follows the numbering of the page passed in.
 */
package com.galvirio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.R;
import com.galvirio.entity.BookDirEntity;
import com.galvirio.tool.BaseUtil;
import com.obleren.epocket.base.EPocketBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子书目录。点击目录项返回该项所在的页码（extra "curpageindex_key"）
 */
public class EpubDirActivity extends EPocketBaseActivity {

    private static final String EXTRA_DIR_LIST = "dir_list";

    private static final String EXTRA_CURRENT_PAGE_INDEX = "curpageindex_key";

    private List<BookDirEntity> mDirList = new ArrayList<>();

    private int mCurrentPageIndex;

    /**
     * @param dirEntities      全书目录，页码为全书页码
     * @param currentPageIndex 当前阅读的页
     */
    public static Intent getStartIntent(Activity activity, ArrayList<BookDirEntity> dirEntities,
                                        int currentPageIndex) {
        Intent intent = new Intent(activity, EpubDirActivity.class);
        // The ArrayList travels as a Serializable extra, which works because BookDirEntity is
        // Serializable.
        intent.putExtra(EXTRA_DIR_LIST, dirEntities);
        intent.putExtra(EXTRA_CURRENT_PAGE_INDEX, currentPageIndex);
        return intent;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epub_dir);
        setMyTitle(getString(R.string.epub_dir_title));
        // A missing extra leaves mDirList empty; the unchecked cast is why the warning is
        // suppressed.
        ArrayList<BookDirEntity> dirList = (ArrayList<BookDirEntity>) getIntent()
                .getSerializableExtra(EXTRA_DIR_LIST);
        if (dirList != null) {
            mDirList.addAll(dirList);
        }
        mCurrentPageIndex = getIntent().getIntExtra(EXTRA_CURRENT_PAGE_INDEX, 0);

        ListView listView = (ListView) findViewById(R.id.lv_epub_dir);
        // Must be created after mCurrentPageIndex is set, because the adapter computes its
        // highlighted row in a field initializer.
        DirAdapter adapter = new DirAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The clicked position indexes mDirList directly, the same index getItem uses.
                data.putExtra(EXTRA_CURRENT_PAGE_INDEX, mDirList.get(position).getPageIndex());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Returns -1 when the list is empty or every entry starts after the current page; the list
        // then stays at the top.
        int currentDirIndex = getCurrentDirIndex();
        if (currentDirIndex >= 0) {
            listView.setSelection(currentDirIndex);
        }
    }

    /**
     * 当前阅读页所在的目录项：页码不超过当前页的最后一项
     */
    private int getCurrentDirIndex() {
        int index = -1;
        // Every entry is scanned and the last one at or before the current page wins, which
        // assumes entries are sorted by page. Example: pages 0, 5 and 12 with current page 7 give
        // 1, and current page 12 gives 2.
        for (int i = 0; i < mDirList.size(); i++) {
            if (mDirList.get(i).getPageIndex() <= mCurrentPageIndex) {
                index = i;
            }
        }
        return index;
    }

    private class DirAdapter extends BaseAdapter {

        /**
         * Computed once when the adapter is built, so later changes to mCurrentPageIndex do not
         * move the highlight.
         */
        private final int currentDirIndex = getCurrentDirIndex();

        @Override
        public int getCount() {
            return mDirList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDirList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_epub_dir, parent, false);
            }
            BookDirEntity entity = mDirList.get(position);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_dir_name);
            TextView tvPage = (TextView) convertView.findViewById(R.id.tv_dir_page);
            // 目录名来自标题的 html，去掉其中的标签
            tvName.setText(entity.getDirName() == null ? "" : Html.fromHtml(entity.getDirName()).toString().trim());
            // Indices are zero-based, so page index 0 is shown as "1".
            tvPage.setText(String.valueOf(entity.getPageIndex() + 1));
            // h2、h3 逐级缩进
            int level = 0;
            if ("h2".equals(entity.getTagName())) {
                level = 1;
            } else if ("h3".equals(entity.getTagName())) {
                level = 2;
            }
            // Example: one unit is 16dp, so h1 or untagged rows get 16dp left padding, h2 32dp and
            // h3 48dp.
            int padding = BaseUtil.dip2px(EpubDirActivity.this, 16);
            tvName.setPadding(padding + level * padding, 0, 0, 0);
            // Only the row equal to currentDirIndex is highlighted; with -1 none is.
            int color = getResources().getColor(position == currentDirIndex ? R.color.epub_dir_current_color_book
                    : R.color.epub_dir_text_color_book);
            tvName.setTextColor(color);
            tvPage.setTextColor(color);
            return convertView;
        }
    }
}
