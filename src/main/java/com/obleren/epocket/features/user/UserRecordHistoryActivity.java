/*
 * Lists recent use records for one menu category and opens a record's detail when tapped. The
 * category comes as a serializable extra built by getStartIntent; without it the activity closes
 * at once. initViews turns off paging and pull-to-refresh, so the list loads from getDataSource,
 * which asks UserRecordRepository for up to 20 records of the category's product id and maps each
 * to a single-title row tagged with its record. The click handler reads that tag back to build the
 * detail request.
 */
package com.obleren.epocket.features.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.Drarorel.R;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.UseRecord;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.repository.UserRecordRepository;
import com.obleren.epocket.widget.lv.XslRefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class UserRecordHistoryActivity extends EPocketBaseActivity {

    public static final String EXTRA_MENU_CATEGORY = "EXTRA_MENU_CATEGORY";
    /**
     * Count passed to the repository query; paging is off, so no later page is asked for.
     */
    private static final int USER_RECORD_HISTORY_COUNT = 20;

    @Bind(R.id.listView)
    XslRefreshListView listView;

    /**
     * Set in onCreate and non-null whenever initViews runs; both the click handler and
     * getDataSource read it.
     */
    MenuCategory menuCategory;

    public static Intent getStartIntent(Context context, MenuCategory menuCategory) {
        Intent intent = new Intent(context, UserRecordHistoryActivity.class);
        intent.putExtra(EXTRA_MENU_CATEGORY, menuCategory);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_record_history);
        menuCategory = (MenuCategory) getIntent().getSerializableExtra(EXTRA_MENU_CATEGORY);
        // finish alone does not stop onCreate, so the else branch keeps initViews from running
        // with a null category.
        if (menuCategory == null) {
            finish();
        } else {
            // Only the measure tool category gets a custom title, matched by product id; other
            // categories keep the default title.
            if (menuCategory.getProductId() == MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId()) {
                setMyTitle(getString(R.string.title_activity_user_record_history, getString(R.string.menu_calculate_tool)));
            }
            initViews();
        }
    }

    private void initViews() {
        listView.setLoadMoreEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list's data source, whose tags are the UseRecords set
                // in getDataSource.
                UseRecord useRecord = (UseRecord) listView.getDataSource().get(position).getTag();
                // The detail uses the product id of menuCategory, the category the records were queried by.
                ProductColumnVO productColumnVO = new ProductColumnVO(menuCategory.getProductId(),
                        useRecord.getItemId(), useRecord.getTitle(), null);
                // Marks the detail request as coming from the recent-use list.
                productColumnVO.setSource("最近使用");
                IntentUtil.goDetail(UserRecordHistoryActivity.this, productColumnVO);
            }
        });

        listView.setFetchDataListener(new XslRefreshListView.OnFetchDataListener() {
            @Override
            public Observable<List<CommonDataItem>> getData(int pageIndex, int pageSize) {
                // pageIndex and pageSize are ignored; every fetch runs the same query.
                return getDataSource();
            }

            @Override
            public void onFetchError(int pageIndex, Throwable e) {
                // Fetch failures become a toast text through ErrorMessageFactory.
                showToast(ErrorMessageFactory.create(e));
            }
        });
        // Called after both listeners are set, so the first fetch already has them.
        listView.start();
    }

    public Observable<List<CommonDataItem>> getDataSource() {
        return UserRecordRepository.getInstance().getHotRecordByProductId(menuCategory.getProductId(), USER_RECORD_HISTORY_COUNT)
                .map(new Func1<List<UseRecord>, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(List<UseRecord> useRecords) {
                        List<CommonDataItem> list = new ArrayList<>();
                        // A null result maps to an empty list instead of an error; three records
                        // give three rows in the order received.
                        if (useRecords != null) {
                            for (UseRecord record : useRecords) {
                                CommonDataItem dataItem = new CommonDataItem(R.layout.item_single_title);
                                dataItem.bindView(com.obleren.R.id.tv_title, record.getTitle());
                                // The record rides along as the tag so the click handler gets its
                                // item id and title.
                                dataItem.setTag(record);
                                list.add(dataItem);
                            }
                        }
                        return list;
                    }
                });
    }

}
