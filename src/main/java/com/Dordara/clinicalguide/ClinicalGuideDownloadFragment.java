/*
 * Lists the clinical guides stored in download history, lets the user open one, and supports a
 * multi-select edit mode for deleting several at once. onCreateContentView builds the views and
 * adapter through initView; onViewCreated then loads the history and registers for download
 * callbacks of item type "1", and onDestroyView unregisters. The list reloads after a login-status
 * broadcast, a successful download and an EVENT_DEL_GUIDE event. The shown rows (mDataList), the
 * chosen subset (mSelectedItems) and isInEditMode are shared with GuideAdapter, which redraws from
 * them. Entering edit mode hides the host toolbar and the history footer; leaving restores both.
 */
package com.Dordara.clinicalguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.EPocketUserRoleAuthority;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.view.GuideDownLoadHistory;
import com.obleren.epocket.features.guide.view.GuideDownloadProgressBar;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.download.EPocketDownloadCallback;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.db.dao.DownloadHistoryDao;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.EPocketProgressDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 已下载临床指南
 */
public class ClinicalGuideDownloadFragment extends EPocketBaseFragment implements EPocketDownloadCallback {

    private ListView listView;
    private EPocketCoverView coverView;
    private View mFooterView;
    private GuideAdapter adapter;
    /**
     * Backs the adapter; reloads clear and refill this same list instance, never replace it.
     */
    private List<GuideItemBean> mDataList = new ArrayList<>();
    /**
     * Switches both click handling (toggle selection vs. open guide) and row drawing (checkmark
     * vs. progress bar).
     */
    private boolean isInEditMode = false;
    private View panelDelete, panelEditHeader;
    private TextView tvSelectAll, tvSelectCount;
    /**
     * Membership is tested with contains/remove, so selection matching depends on GuideItemBean
     * equality.
     */
    private List<GuideItemBean> mSelectedItems = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both calls rely on adapter and coverView, which initView creates.
        getGuideDownloadHistory();
        // Download callbacks for this item type reach success(), which reloads the list; the
        // registration is undone in onDestroyView.
        DownloaderTaskManager.getInstance().registerListenerForItemType(
                "1", this);
    }

    private void initView(View mainView) {
        listView = (ListView) mainView.findViewById(R.id.clinical_guide_download_fragment_listview);
        coverView = (EPocketCoverView) mainView.findViewById(R.id.cover_view);
        panelEditHeader = mainView.findViewById(R.id.panel_edit_header);
        panelDelete = mainView.findViewById(R.id.panel_delete);
        tvSelectAll = (TextView) panelEditHeader.findViewById(R.id.tv_select_all);
        tvSelectCount = (TextView) panelEditHeader.findViewById(R.id.tv_select_count);

        TextView tvCancel = (TextView) panelEditHeader.findViewById(R.id.tv_cancel_select);

        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle compares sizes only: with 3 rows and 3 selected it clears the
                // selection; with 2 of 3 selected it selects all 3.
                if (!ListUtils.isEmpty(mSelectedItems) && mSelectedItems.size() == mDataList.size()) {
                    mSelectedItems.clear();
                } else {
                    mSelectedItems.clear();
                    mSelectedItems.addAll(mDataList);
                }
                onSelectCountChanged();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitEditStatus();
            }
        });

        panelDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedGuides();
            }
        });


        // The footer links to the full download history; it is removed in edit mode and added back
        // on exit.
        mFooterView = mInflater.inflate(
                R.layout.header_guide_download, null);
        listView.addFooterView(mFooterView);
        // Sets the initial cover and list visibility from the current login state before any data
        // arrives.
        showCoverView();
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.UMStatistics(getActivity(), "DownloadHistory");
                Analyzer.trackPageView("page", "指南下载历史页");
                // The history screen opens only when JudgeUserRole returns true; the string is the
                // prompt passed to it.
                if (EPocketUserRoleAuthority.getInstance().JudgeUserRole(getActivity(),
                        "注册或登录账户，即可免费下载所有临床指南，并且多设备同步，轻松查阅。")){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GuideDownLoadHistory.class);
                    startActivity(intent);
                }
            }
        });

        adapter = new GuideAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position past the data, such as the footer row, gives null and the tap is
                // ignored.
                GuideItemBean item = getValidItem(position);
                if (item != null) {
                    if (isInEditMode) {
                        // In edit mode a tap toggles the item's membership, then the labels and
                        // checkmarks are refreshed.
                        if (mSelectedItems.contains(item)) {
                            mSelectedItems.remove(item);
                        } else {
                            mSelectedItems.add(item);
                        }
                        onSelectCountChanged();
                    } else {
                        StatisticsUtil.UMStatistics(getActivity(), "已下载点击");
                        GuideUtils.openGuide(getActivity(), item);
                    }
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                GuideItemBean item = getValidItem(position);
                if (item != null) {
                    onBecomeEditStatus(item);
                }
                // Returning true consumes the long press, so no regular item click follows it.
                return true;
            }
        });

        subscriptionList = new CompositeSubscription();
        // After a login-status change the cover is re-evaluated and the list reloaded for the new
        // account state.
        subscriptionList.add(
                AppUtils.getLoginStatusBroadcast().subscribe(
                        new CommonSubscriber<RxLocalBroadReceiver.IntentWithContext>() {
                            @Override
                            public void onNext(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                                super.onNext(intentWithContext);
                                showCoverView();
                                getGuideDownloadHistory();
                            }
                        }));
    }

    private void showCoverView() {
        // Signed out, the list is hidden and the cover shows the sign-in state instead.
        if (UserRepository.getInstance().isLogin()) {
            listView.setVisibility(View.VISIBLE);
            coverView.showViewByGuideDownloadedPageHasDownloadRecord();
        } else {
            listView.setVisibility(View.GONE);
            coverView.showViewByGuideDownloadedPageUnLogin();
        }
    }

    /**
     * Refreshes everything that depends on the selection: the count label, the
     * select-all/cancel-all label (cancel-all only when every row is chosen), the delete panel's
     * enabled state, and the row checkmarks through the adapter.
     */
    private void onSelectCountChanged() {
        tvSelectCount.setText(
                getString(R.string.select_count, mSelectedItems.size()));
        if (!ListUtils.isEmpty(mSelectedItems)
                && mSelectedItems.size() == mDataList.size()) {
            tvSelectAll.setText(getString(R.string.cancel_all));
        } else {
            tvSelectAll.setText(getString(R.string.select_all));
        }
        // Delete is enabled only when at least one item is selected.
        panelDelete.setEnabled(!ListUtils.isEmpty(mSelectedItems));
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a progress dialog, deletes each selected guide by id on the io scheduler (one true
     * emitted per item), and on completion leaves edit mode and dismisses the dialog on the main
     * thread.
     */
    private void deleteSelectedGuides() {
        final EPocketProgressDialog progressDialog = EPocketProgressDialog.newInstance();
        progressDialog.show(getFragmentManager());
        Observable.from(mSelectedItems)
                .subscribeOn(Schedulers.io())
                .map(new Func1<GuideItemBean, Boolean>() {
                    @Override
                    public Boolean call(GuideItemBean itemBean) {
                        GuideUtils.deleteGuide(itemBean.getId());
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // The screen may have gone (rotated or closed) while deleting; its views
                        // and dialog went with it.
                        if (!isAdded()) {
                            return;
                        }
                        onExitEditStatus();
                        progressDialog.dismissAllowingStateLoss();
                    }
                });
    }

    /**
     * Restores normal browsing: footer, toolbar, hidden edit panels and an empty selection, then
     * redraws rows without checkmarks.
     */
    private void onExitEditStatus() {
        // The footer is added only if none is attached, so leaving edit mode twice does not add it
        // twice.
        if (listView.getFooterViewsCount() <= 0) {
            listView.addFooterView(mFooterView);
        }
        // Assumes the host activity is an EPocketBaseActivity; any other host fails this cast.
        EPocketBaseActivity holdAct = (EPocketBaseActivity) getActivity();
        holdAct.showToolbar();
        mSelectedItems.clear();
        panelEditHeader.setVisibility(View.GONE);
        panelDelete.setVisibility(View.GONE);
        isInEditMode = false;
        onSelectCountChanged();
    }

    /**
     * Returns the item at position, or null when the list is empty or position is at or past its
     * end.
     */
    private GuideItemBean getValidItem(int position) {
        GuideItemBean item = null;
        if (!ListUtils.isEmpty(mDataList)
                && mDataList.size() > position) {
            item = mDataList.get(position);
        }
        return item;
    }

    /**
     * The long-pressed item becomes the only selection; the footer is removed first so it cannot
     * be tapped while selecting.
     */
    private void onBecomeEditStatus(GuideItemBean itemBean) {
        listView.removeFooterView(mFooterView);
        isInEditMode = true;
        EPocketBaseActivity holdAct = (EPocketBaseActivity) getActivity();
        holdAct.hideToolbar();
        panelDelete.setVisibility(View.VISIBLE);
        mSelectedItems.clear();
        mSelectedItems.add(itemBean);
        panelEditHeader.setVisibility(View.VISIBLE);
        onSelectCountChanged();
    }

    /**
     * Of the download callbacks, only success reacts; the others are empty.
     */
    @Override
    public void started(BaseDownloadTask task) {

    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void completed(BaseDownloadTask task) {
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {

    }

    @Override
    public void warn(BaseDownloadTask task) {

    }

    /**
     * A finished download reloads the history so the new guide appears.
     */
    @Override
    public void success(BaseDownloadTask task, String destPath) {
        // 更新数据 更新页面
        getGuideDownloadHistory();
    }

    @Override
    public void onStartUnZip(BaseDownloadTask task, String sourceFile, String destFile) {

    }

    @Override
    public void onFailedUnZip(BaseDownloadTask task, String sourceFile, String destFile) {

    }

    @Override
    public void onSuccessUnZip(BaseDownloadTask task, String sourceFile, String destFile) {

    }

    /**
     * Reads the history on the io scheduler and applies it on the main thread; on error the stack
     * trace is printed and the shown list is left unchanged.
     */
    void getGuideDownloadHistory() {
        DownloadHistoryDao.getDownloadGuideHistory().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<GuideItemBean>>() {
            @Override
            public void call(List<GuideItemBean> guideItemBeanList) {
                // A non-empty result hides the cover at once; the adapter notify below re-checks
                // emptiness and shows the cover again for an empty list.
                if (!ListUtils.isEmpty(guideItemBeanList)) {
                    coverView.hide();
                }
                // 更新数据源 刷新页面
                mDataList.clear();
                mDataList.addAll(guideItemBeanList);
                adapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated so callbacks stop once the views are gone.
        DownloaderTaskManager.getInstance().unRegister(this);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored before initView builds the adapter, because GuideAdapter inflates rows with this
        // field.
        this.inflater = inflater;
        View mainView = View.inflate(getActivity(), R.layout.clinical_guide_download_fragment, null);
        initView(mainView);

        return mainView;
    }

    LayoutInflater inflater;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            Analyzer.trackPageView("page","已下载指南页");
        }
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // Only EVENT_DEL_GUIDE reloads the list; other events go only to the superclass.
        if (event != null && "EVENT_DEL_GUIDE".equals(event.getEventName())) {
            getGuideDownloadHistory();
        }
    }

    /**
     * Draws rows from mDataList and reflects isInEditMode and mSelectedItems in each row.
     */
    private class GuideAdapter extends BaseAdapter {

        @Override
        public void notifyDataSetChanged() {
            if (mDataList.isEmpty()) {
                showCoverView();
            } else {
                coverView.hide();
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids do not stay with an item across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the child views cached in its tag instead of looking them up
            // again.
            ViewCache cache = null;
            if (convertView == null) {
                cache = new ViewCache();
                convertView = inflater.inflate(R.layout.item_guide, null);

                cache.name = (TextView) convertView.findViewById(R.id.tv_guide_name);
                cache.des = (TextView) convertView.findViewById(R.id.tv_guide_org);
                cache.ivSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
                cache.bar = (GuideDownloadProgressBar) convertView.findViewById(R.id.progressbar_download);
                convertView.setTag(cache);
            } else {
                cache = (ViewCache) convertView.getTag();
            }
            final GuideItemBean guideNewVO = mDataList.get(position);
            if (guideNewVO != null) {
                cache.name.setText(guideNewVO.getGuideName());
                // The organization is left out when empty or equal to the text "null"; year Y and
                // organization O give "Y  O" with two spaces, otherwise just Y.
                if (!TextUtils.isEmpty(guideNewVO.getOrganization()) && !"null".equals(guideNewVO.getOrganization())) {
                    cache.des.setText(guideNewVO.getYear() + "  " + guideNewVO.getOrganization());
                } else {
                    cache.des.setText(guideNewVO.getYear());
                }

                // Edit mode shows the checkmark and hides the progress bar; normal mode does the
                // reverse, and the bar is always set to the open-guide state.
                cache.ivSelected.setVisibility(isInEditMode ? View.VISIBLE : View.GONE);
                cache.ivSelected.setImageResource(mSelectedItems.contains(guideNewVO) ? R.drawable.choice_p : R.drawable.choice_n);
                cache.bar.setVisibility(!isInEditMode ? View.VISIBLE : View.GONE);
                cache.bar.setGuideState(GuideDownloadProgressBar.ProgressState.OPEN_GUIDE);
            }
            return convertView;
        }

        /**
         * Holds a row's child views, stored as the row's tag.
         */
        private class ViewCache {

            TextView name;
            TextView des;
            GuideDownloadProgressBar bar;
            ImageView ivSelected;
        }
    }
}
