/*
 * Shows the calculator list screen: a list whose header holds recent-use entries and a "more"
 * link, plus a department panel that floats over the list. initViews creates a
 * CalculateListPresenter, starts it, and then starts the list. The list's fetch listener takes its
 * items from the presenter. The presenter calls back into this view to fill in the recent entries,
 * the department list and the current department, and to reload the list. On every scroll, the
 * department panel's top margin follows a placeholder inside the header. The margin is clamped at
 * zero, so the panel pins to the top once the placeholder has scrolled past.
 */
package com.obleren.epocket.features.calculate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.ListViewCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.Drarorel.R;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.base.model.UseRecord;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.calculate.presenter.CalculateListContract;
import com.obleren.epocket.features.calculate.presenter.CalculateListPresenter;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.features.user.UserRecordHistoryActivity;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.DepartmentWindow;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;
import com.obleren.epocket.widget.lv.XslRefreshListView;

import java.util.List;

import rx.Observable;

public class CalculateListActivity extends EPocketBaseActivity implements CalculateListContract.View {

    @Bind(R.id.listView)
    XslRefreshListView listView;

    @Bind(R.id.rootView)
    View mRootView;
    /**
     * Header added to the list; it holds the recent-use area, the "more" link and the department
     * placeholder.
     */
    View mHeaderView;
    /**
     * Its position in the window sets the floating department panel's top margin on each scroll.
     */
    View mDepartmentPlaceHolderView;
    TextView mTvDepartmentName;
    ImageView mIvDepartmentIcon;
    /**
     * Found in the activity layout, not in the header, so it sits outside the list. Its layout
     * params are cast to FrameLayout.LayoutParams, so its parent must be a FrameLayout.
     */
    View mDepartmentPanel;
    LinearLayout recentAreaLayout;

    CalculateListContract.Presenter mPresenter;

    /**
     * Created only in initDepartmentList, which also sets the panel's click listener, so the panel
     * cannot open it before it exists.
     */
    DepartmentWindow departmentWindow;

    /**
     * Carries no extras; the screen restores its category through the presenter.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, CalculateListActivity.class);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate_category_list);
        setMyTitle(R.string.title_activity_calculate_category_list);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        if (item.getItemId() == R.id.action_search) {
            // Opens search scoped to the measure-tool category, passing a fixed page-label string
            // as the source.
            SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_MEASURE_TOOL, "计量工具分类页");
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void initViews() {
        // Inflated without a parent, so the list supplies its layout params when it is added as a
        // header.
        mHeaderView = mInflater.inflate(R.layout.header_calculate_category_list, null);

        // These two views belong to the floating panel, so they are found in the activity layout
        // rather than in the header.
        mTvDepartmentName = (TextView) findViewById(R.id.tv_department_name);
        mIvDepartmentIcon = (ImageView) findViewById(R.id.iv_category_image);
        recentAreaLayout = (LinearLayout) mHeaderView.findViewById(R.id.panel_recent_area);
        mDepartmentPanel = findViewById(R.id.panel_calculator_category);
        mDepartmentPlaceHolderView = mHeaderView.findViewById(R.id.panel_category_placeholder_area);

        listView.addHeaderView(mHeaderView);
        listView.setPullRefreshEnable(false);
        listView.setLoadMoreEnable(false);

        // Only scrolling matters here: each scroll callback moves the floating panel, and state
        // changes are ignored.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }


            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                checkIfFloatHeader();
            }

        });

        // Ignores the page arguments and returns the presenter's whole list for the current
        // category. Fetch errors are dropped without feedback.
        listView.setFetchDataListener(new XslRefreshListView.OnFetchDataListener() {
            @Override
            public Observable<List<CommonDataItem>> getData(int pageIndex, int pageSize) {
                return mPresenter.getCalculateList();
            }

            @Override
            public void onFetchError(int pageIndex, Throwable t) {

            }
        });
        // The presenter must be set before start() and before listView.start(), because getData
        // dereferences mPresenter. Until a category is chosen, the presenter returns an empty
        // list.
        setPresenter(new CalculateListPresenter(this));
        mPresenter.start();
        listView.start();
    }

    @Override
    public void showRecentList(List<UseRecord> recentList) {
        if (!ListUtils.isEmpty(recentList)) {
            recentAreaLayout.setVisibility(View.VISIBLE);
            LinearLayout recentLayout = (LinearLayout) mHeaderView.findViewById(R.id.panel_recent_use);
            for (final UseRecord record : recentList) {
                View itemView = mInflater.inflate(R.layout.item_recent_use, null);
                TextView tv = (TextView) itemView.findViewById(R.id.tv_name);
                recentLayout.addView(itemView);

                tv.setText(record.getTitle());
                tv.setOnClickListener(new OnContinuousClickListener() {
                    @Override
                    public void onContinuousClick(View v) {
                        ProductColumnVO vo = new ProductColumnVO(MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId(),
                                record.getItemId(),
                                record.getTitle(),
                                null);
                        vo.setSource("最近使用");
                        IntentUtil.goDetail(CalculateListActivity.this, vo);
                    }
                });
            }
        } else {
            recentAreaLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void refreshListView() {
        listView.start();
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void showMore(boolean haveMore) {
        View moreLayout = mHeaderView.findViewById(R.id.panel_more);
        if (haveMore) {
            moreLayout.setVisibility(View.VISIBLE);
        } else {
            moreLayout.setVisibility(View.GONE);
        }

        moreLayout.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                startActivity(UserRecordHistoryActivity.getStartIntent(context(), MenuCategory.MENU_CATEGORY_MEASURE_TOOL));
            }
        });
    }

    @Override
    public void initDepartmentList(List<DepartmentBean> departmentList, DepartmentBean currentDepartment) {
        departmentWindow = new DepartmentWindow(this, departmentList, new DepartmentWindow.SelectDepartmentCallback() {
            @Override
            public void onDepartmentSelectedListener(DepartmentBean currentDepartment, DepartmentBean parentDepartment) {
                mPresenter.setCurrentCategory(currentDepartment, parentDepartment);
            }
        });

        mDepartmentPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // If the first visible position is at or past the header count, the header is off
                // screen and the panel is already pinned, so the window opens at once. Example:
                // header count 1, first visible 0 means the header is showing. In that case the
                // list scrolls first, and the window is posted so it opens after that scroll has
                // been laid out.
                if (listView.getHeaderViewsCount() <= listView.getFirstVisiblePosition()) {
                    departmentWindow.show(v);
                } else {
                    scrollToTopIfNeed();
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            departmentWindow.show(v);
                        }
                    });
                }
            }
        });
        departmentWindow.setDefaultSelected(currentDepartment);
    }

    @Override
    public void showDepartmentInfo(DepartmentBean currentDepartment, DepartmentBean parentDepartment) {
        if (currentDepartment != null) {
            String imageUrl = null;
            if (parentDepartment == null) {
                imageUrl = currentDepartment.getImageUrl();
            } else {
                imageUrl = parentDepartment.getImageUrl();
            }

            ImageLoaderUtils.displayImageForIv(mIvDepartmentIcon, imageUrl, ImageLoaderUtils.defaultBookCatalogOpts);
            mTvDepartmentName.setText(currentDepartment.getName());
        }
    }

    @Override
    public void setPresenter(CalculateListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Computes how far below the root's top the point under the recent area lies, then scrolls the
     * list by that much. Example: header top 300, recent area height 200, root top 100 gives a
     * scroll of 400. A negative distance means that point is already above the top, so no scroll
     * happens.
     */
    private void scrollToTopIfNeed() {
        int[] location = new int[2];
        mHeaderView.getLocationInWindow(location);

        int[] rLocation = new int[2];
        mRootView.getLocationInWindow(rLocation);

        int distancePanelToTop = location[1] + recentAreaLayout.getHeight() - rLocation[1];

        if (distancePanelToTop >= 0) {
            ListViewCompat.scrollListBy(listView, distancePanelToTop);
        }
    }

    /**
     * Example: placeholder top 250, root top 100 gives a margin of 150. A placeholder top of 50
     * gives -50, which is clamped to 0, so the panel stays pinned. requestLayout is needed for the
     * new margin to take effect.
     */
    private void checkIfFloatHeader() {
        int[] location = new int[2];
        mDepartmentPlaceHolderView.getLocationInWindow(location);

        int[] rLocation = new int[2];
        mRootView.getLocationInWindow(rLocation);

        int distancePanelToTop = location[1] - rLocation[1];
        if (distancePanelToTop < 0) {
            distancePanelToTop = 0;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDepartmentPanel.getLayoutParams();
        params.topMargin = distancePanelToTop;
        mDepartmentPanel.requestLayout();
    }
}
