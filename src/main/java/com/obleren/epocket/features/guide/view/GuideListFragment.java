/*
 * Shows the main guide list, filtered by a department category and a guide feature chosen from two
 * popups. onCreateContentView inflates and binds the layout, then initView adds a header with
 * most-read and latest-publish buttons, hands page fetching to the presenter through the list's
 * fetch listener and takes over each row's download progress bar. onViewCreated creates and starts
 * the presenter. The presenter answers through the view methods here: showGuideCategory and
 * showGuideFeature set the current filters, the two list methods build the popups, and showGuideLv
 * reloads the rows.
 */
package com.obleren.epocket.features.guide.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.Dordara.Medclip.ChildCategoryVoList;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideFeature;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.presenter.GuideListContract;
import com.obleren.epocket.features.guide.presenter.GuideListPresenter;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.DepartmentCategoryPopupWindow;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;
import com.obleren.epocket.widget.lv.XslRefreshListView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class GuideListFragment extends EPocketBaseFragment implements GuideListContract.View, AdapterView.OnItemClickListener {

    /**
     * The two panels are the tap targets for the category and feature popups; their selected state
     * is set while a popup is open.
     */
    @Bind(R.id.panel_guide_category)
    View panelGuideCategory;

    @Bind(R.id.panel_guide_feature)
    View panelGuideFeature;

    @Bind(R.id.tv_guide_category_name)
    TextView tvGuideCategoryName;

    @Bind(R.id.tv_guide_feature)
    TextView tvGuideFeatureName;

    @Bind(R.id.listView_guide_list)
    XslRefreshListView listView;

    private GuideListContract.Presenter presenter;

    /**
     * Header row holding the most-read and latest-publish buttons, added above the guide rows in
     * initView.
     */
    View mHeaderView;

    /**
     * Last category and feature set by showGuideCategory and showGuideFeature; read by the header
     * buttons and by page tracking, and null until then.
     */
    private ChildCategoryVoList mCurrentCategory;
    private GuideFeature mCurrentFeature;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = View.inflate(getActivity(), R.layout.clinical_guide_listfragment, null);
        // Views are bound before initView because it uses listView right away.
        ButterKnife.bind(this, mainView);

        initView();

        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is made here, after initView registered the fetch listener; that listener
        // reads the presenter field only when a page is fetched, so it uses this instance.
        presenter = new GuideListPresenter(this);
        presenter.start();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        super.onEvent(event);

        // Any event whose data is a GuideItemBean reloads the list from its start.
        if(event.getData() instanceof GuideItemBean) {
            listView.start();
        }
    }

    private void initView() {
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_guide_list,null);
        // This header counts toward getHeaderViewsCount, which onItemClick subtracts from click
        // positions.
        listView.addHeaderView(mHeaderView);

        mHeaderView.findViewById(R.id.panel_most_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackClick("page", "指南列表页", "description", "点击最多阅读按钮");

                // Passes the currently shown category, which is still null if showGuideCategory
                // has not run yet.
                startActivity(TopGuideListActivity.getMostReadIntent(getActivity(), mCurrentCategory));
            }
        });

        mHeaderView.findViewById(R.id.panel_latest_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackClick("page", "指南列表页", "description", "点击最新发布按钮");

                startActivity(TopGuideListActivity.getLatestPublishIntent(getActivity(), mCurrentCategory));
            }
        });

        listView.setFetchDataListener(new XslRefreshListView.OnFetchDataListener() {
            @Override
            public Observable<List<CommonDataItem>> getData(int page, int pageSize) {
                return presenter.getGuideList(page, pageSize);
            }

            @Override
            public void onFetchError(int page, Throwable error) {
                // Only a failure on page 1 replaces the screen with the network error view;
                // later-page failures show nothing here.
                if (page == 1) {
                    showNetworkErrorView();
                }
            }
        });

        listView.setOnItemClickListener(this);

        listView.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override
            public boolean isHookSuccess(final int position, View view, final Object viewData) {
                // Takes over only the download progress bar of rows backed by a GuideItemBean and
                // returns true for it; every other view returns false.
                if(view.getId() == R.id.progressbar_download
                        && viewData != null
                        && viewData instanceof GuideItemBean){
                    final GuideDownloadProgressBar guideDownloadProgressBar = (GuideDownloadProgressBar) view;
                    guideDownloadProgressBar.setGuideInfo((GuideItemBean)viewData);
                    // A new listener is set on each call, so it acts on the bean passed in that
                    // call.
                    guideDownloadProgressBar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both the login-box source and the bean's download source are set
                            // before handing off, so the download is attributed to this page.
                            Analyzer.currentSourceForLoginBox = "指南列表页";
                            GuideItemBean itemBean = (GuideItemBean)viewData;
                            itemBean.setDownloadSource("指南列表页");
                            GuideUtils.operateGuideProgressBar(
                                    getActivity(),
                                    (GuideItemBean) viewData,
                                    guideDownloadProgressBar);
                        }
                    });

                    // The bar is hidden when GuideUtils.canDownload rejects the guide.
                    guideDownloadProgressBar.setVisibility(GuideUtils.canDownload((GuideItemBean) viewData)?
                            View.VISIBLE:View.GONE);
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatisticsUtil.UMStatistics(getActivity(), "临床指南点击");
        // Click positions count header rows; if the initView header is the only one, tapping it
        // gives -1 and the first guide row, at position 1, gives 0.
        int pos = position - listView.getHeaderViewsCount();
        // Empty data, header taps and positions past the last row are all ignored.
        if (ListUtils.isEmpty(listView.getDataSource()) || pos < 0 || pos >= listView.getDataSource().size()) {
            return;
        }
        GuideItemBean bean = (GuideItemBean) (listView.getDataSource().get(pos)).getTag();
        if (bean != null) {
            // The row is marked read through the presenter before the detail page opens.
            presenter.setCurrentIsRead(pos);
            startActivity(ClinicalGuideInfoActivity.getStartIntent(
                    getActivity(), bean.getId(), "指南列表页"));
        }
    }


    @Override
    public void showGuideCategory(ChildCategoryVoList category) {
        mCurrentCategory = category;
        // trackCurrentPage logs only once both category and feature are set, so a category that
        // arrives before any feature is not logged here.
        trackCurrentPage();
        tvGuideCategoryName.setText(category.getName());
    }

    @Override
    public void showGuideFeature(GuideFeature feature) {
        mCurrentFeature = feature;
        tvGuideFeatureName.setText(feature.getName());
    }

    /**
     * 科室分类选择弹框
     */
    private DepartmentCategoryPopupWindow departmentCategoryPopupWindow;

    @Override
    public void showGuideCategoryList(List<ChildCategoryVoList> categories, ChildCategoryVoList currentCategory) {
        // Each call builds a new popup and replaces the old one; the panel's click listener below
        // shows this latest popup.
        departmentCategoryPopupWindow = new DepartmentCategoryPopupWindow(getActivity(), categories, new DepartmentCategoryPopupWindow.AfterOnListItemClickCallBack() {
            @Override
            public void afterOnItemClick(ChildCategoryVoList currentItem, ChildCategoryVoList parentBookCatalogVO) {
                // A child category without an image takes its parent's image before the presenter
                // receives it.
                if (TextUtils.isEmpty(currentItem.getCategoryImage()) && parentBookCatalogVO != null) {
                    currentItem.setCategoryImage(parentBookCatalogVO.getCategoryImage());
                }
                presenter.setCurrentCategory(currentItem);
            }
        });
        // Dismissing the popup clears the selected state that the panel's click listener set.
        departmentCategoryPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                panelGuideCategory.setSelected(false);
            }
        });
        // Marks currentCategory as selected in the new popup.
        departmentCategoryPopupWindow.setDefaultSelected(currentCategory);

        panelGuideCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackPageView("page", "指南科室筛选页");
                // The statistics call is skipped when the fragment has no activity, while the page
                // view above is still logged.
                if (getActivity() != null) {
                    StatisticsUtil.UMStatistics(getActivity(), "临床指南科室");
                }
                panelGuideCategory.setSelected(true);
                departmentCategoryPopupWindow.show(v);
            }
        });
    }

    private GuideFeaturePopupWindow guideFeaturePopupWindow;

    @Override
    public void showGuideFeatureList(List<GuideFeature> types, GuideFeature currentType) {
        // Same pattern as the category popup: rebuilt on each call, choices go to
        // presenter.setCurrentFeature, and dismissing it clears the panel's selected state.
        guideFeaturePopupWindow = new GuideFeaturePopupWindow(getContext(), types, new GuideFeaturePopupWindow.OnFeatureChangedListener() {
            @Override
            public void onChange(GuideFeature type) {
                presenter.setCurrentFeature(type);
            }
        });
        guideFeaturePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                panelGuideFeature.setSelected(false);
            }
        });

        panelGuideFeature.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                panelGuideFeature.setSelected(true);
                guideFeaturePopupWindow.show(v);
            }
        });

        guideFeaturePopupWindow.setDefaultSelected(currentType);
    }

    @Override
    public void showGuideLv() {
        // Scrolls to the top before reloading, so the new filter's rows are shown from the first
        // one.
        trackCurrentPage();
        listView.setSelection(0);
        listView.start();
    }


    @Override
    public void showNetworkErrorView() {
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the error view first, then reloads the list.
                hideNetworkErrorView();
                listView.start();
            }
        });
    }

    @Override
    public void hideNetworkErrorView() {
        super.hideNetworkErrorView();
    }

    @Override
    public void reloadGuideList() {
        listView.notifyDataChanged();
    }

    @Override
    public void setPresenter(GuideListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public List<CommonDataItem> getDataSource() {
        // Rows are owned by the list view; this fragment keeps no copy of them.
        return listView.getDataSource();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs a page view each time the tab becomes visible; trackCurrentPage touches no views,
        // so it can run even before the view exists.
        if (isVisibleToUser) {
            trackCurrentPage();
        }
    }

    private void trackCurrentPage() {
        // Nothing is logged until both the category and the feature are known.
        if(mCurrentCategory != null && mCurrentFeature != null) {
            Analyzer.trackPageView("page", "指南列表页",
                    "item_nid", String.valueOf(mCurrentCategory.getId()),
                    "item_type", mCurrentFeature.getName());
        }
    }


}
