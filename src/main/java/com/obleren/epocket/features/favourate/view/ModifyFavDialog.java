/*
 * Pops up a dialog that lists the drug favourite folders, each with a checkbox, so one drug can be
 * filed into several folders at once. The constructor only stores the activity and the drug, and
 * setPresenter must be called before show, which inflates the layout, wires the list and asks the
 * presenter for data. Tapping a row flips that folder's collect status in place, the header opens
 * the add-folder screen, and confirm sends the ids of every checked folder to the presenter. On
 * success the listener gets the presenter's flag and the dialog closes.
 */
package com.obleren.epocket.features.favourate.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Toast;

import com.Drarorel.R;
import com.Dordara.util.ScreenUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.AppConstants;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogStatusListBean;
import com.obleren.epocket.features.favourate.presenter.ModifyFavContract;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 修改药品收藏夹弹框
 */
public class ModifyFavDialog implements ModifyFavContract.View, OnClickListener {
    private EPocketBaseActivity activity;
    private ModifyFavContract.Presenter mPresenter;
    private int productId = AppConstants.PRODUCT_DRUG;
    private int drugId;
    private String drugType;
    private DialogPlus dialogPlus;
    private OnModifyFavListener listener;
    LayoutInflater mInflater;
    private View dialogView;
    /**
     * Guards the one-time ViewStub inflation in showNetworkErrorView, because a stub cannot be
     * inflated twice.
     */
    private boolean isFailedViewInited;
    RefreshListView mFavListView;
    ViewStub mFailedView;
    CommonAdapter mAdapter;
    List<CommonDataItem> mDataSource;


    /**
     * Called from showModifyFavSuccess with the flag the presenter reports, just before the dialog
     * closes.
     */
    public interface OnModifyFavListener {
        void onConfirmResult(boolean hasDrugHasCollected);
    }

    /**
     * Stores only the arguments and an inflater; no views exist until show, so the view callbacks
     * must not run before it.
     */
    public ModifyFavDialog(EPocketBaseActivity activity, int drugId, String drugType, OnModifyFavListener listener) {
        this.drugId = drugId;
        this.drugType = drugType;
        this.listener = listener;
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    public void show() {
        // Each call inflates a fresh layout and builds a new adapter and DialogPlus, so the list
        // state from an earlier show is not reused.
        dialogView = mInflater.inflate(R.layout.fragment_modify_fav, null);
        mFavListView = (RefreshListView) dialogView.findViewById(R.id.listView);
        mFailedView = (ViewStub) dialogView.findViewById(R.id.failed_view);

        mDataSource = new ArrayList<>();
        mAdapter = new CommonAdapter(context(), mDataSource, new int[]{R.layout.item_modify_fav});
        mFavListView.setAdapter(mAdapter);

        // Relies on setPresenter having already been called; loading starts before the listeners
        // and the header are attached.
        mPresenter.loadData(true);

        mFavListView.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadData(true);
            }
        });

        initHeader();

        mFavListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The header row shifts adapter positions, so the header count is subtracted. With
                // one header, tapping position 3 gives index 2, while tapping the header itself
                // gives -1 and is ignored.
                position = position - mFavListView.getHeaderViewsCount();
                if (position >= 0) {
                    CommonDataItem commonDataItem = mDataSource.get(position);
                    DrugFavCatalogStatusListBean.DrugFavCatalogStatusBean drugFavCatalogStatusBean
                            = (DrugFavCatalogStatusListBean.DrugFavCatalogStatusBean) commonDataItem.getTag();
                    // The status bean is flipped and the row item's checkbox binding is updated to
                    // match, so the adapter redraws the new state; the choice stays local until
                    // confirm.
                    drugFavCatalogStatusBean.setCollectStatus(!drugFavCatalogStatusBean.isCollectStatus());
                    commonDataItem.bindView(R.id.cb_in_fav_catalog, drugFavCatalogStatusBean.isCollectStatus());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        Point screenSize = ScreenUtils.getScreenSize(activity);
        final int height = screenSize.y;

        // The content height is 80% of the screen height: a 1920-pixel screen gives (int) (1920 *
        // 0.8) = 1536. Registering this object as the click listener routes the confirm and cancel
        // buttons to onClick.
        dialogPlus = DialogPlus.newDialog(activity)
                .setContentHolder(new ViewHolder(dialogView))
                .setContentHeight((int) (height * 0.8))
                .setOnClickListener(this)
                .create();

        dialogPlus.show();
    }

    private void initHeader() {
        // The header holds the add-folder entry and is added before any rows arrive, so it offsets
        // item positions by one.
        View headView = mInflater.inflate(R.layout.activity_favcatalog_layout_headview, null);
        View addView = headView.findViewById(R.id.activity_favcatalog_layout_addnewcata);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, AddFavCatalogActivity.class);
                // This startActivityForResult on the project's activity takes a callback. On
                // RESULT_OK for request 0, the new folder's id, read with 0 as its default, goes
                // to the presenter and the list reloads from the first page.
                activity.startActivityForResult(intent, 0, new PreferenceManager.OnActivityResultListener() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
                            int id = data.getIntExtra("id", 0);
                            mPresenter.addNewAddCatalogId(id);
                            mPresenter.loadData(true);
                        }
                        return true;
                    }
                });
            }
        });
        mFavListView.addHeaderView(headView);
    }

    public void dismiss() {
        // Does nothing if show has not yet created the dialog.
        if (dialogPlus != null) {
            dialogPlus.dismiss();
        }
    }

    @Override
    public Context context() {
        return activity;
    }

    @Override
    public void showToast(String toastMessage) {

    }

    @Override
    public void showToast(int resId) {

    }

    @Override
    public void showFavCatalogList(List<CommonDataItem> dataSource) {
        // Replaces the rows in place because the adapter holds this same list; null or empty input
        // leaves the list cleared.
        mDataSource.clear();
        if (!ListUtils.isEmpty(dataSource)) {
            mDataSource.addAll(dataSource);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showModifyFavSuccess(boolean hasDrugHasCollected) {
        // The listener may be null; the dialog closes either way.
        if (listener != null) {
            listener.onConfirmResult(hasDrugHasCollected);
        }
        dismiss();
    }

    @Override
    public void showModifyFavFailed(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(ModifyFavContract.Presenter presenter) {
        // A null presenter is rejected here, which show depends on.
        this.mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void showNetworkErrorView() {
        if (!isFailedViewInited) {
            mFailedView.inflate();
            isFailedViewInited = true;
        }
        mFavListView.setVisibility(View.GONE);
        mFailedView.setVisibility(View.VISIBLE);
        // The retry button lives inside the inflated stub, so it is looked up only after
        // inflation; its listener is set again on every failure and reloads from the first page.
        dialogView.findViewById(R.id.btn_loader).setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                mPresenter.loadData(true);
            }
        });
    }

    @Override
    public void hideNetworkErrorView() {
        mFailedView.setVisibility(View.GONE);
        mFavListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        mFavListView.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mFavListView.setPullRefreshing(false);
    }

    @Override
    public void showError(String errorMsg) {
        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadMoreError() {
        mFavListView.onLoadFailed(R.string.network_failed_notice);
    }

    @Override
    public void onClick(DialogPlus dialogPlus, View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Collects the folder id of each row whose status is checked, in list order: rows
                // A (checked), B and C (checked) give [idA, idC]. An empty list is still passed to
                // the presenter.
                List<Integer> chooseCatalogIds = new ArrayList<>();
                for (CommonDataItem commonDataItem : mDataSource) {
                    DrugFavCatalogStatusListBean.DrugFavCatalogStatusBean drugFavCatalogStatusBean
                            = (DrugFavCatalogStatusListBean.DrugFavCatalogStatusBean) commonDataItem.getTag();
                    if (drugFavCatalogStatusBean.isCollectStatus()) {
                        chooseCatalogIds.add(drugFavCatalogStatusBean.getDrugFavoriteVo().getId());
                    }
                }
                mPresenter.modifyFav(chooseCatalogIds);
                break;

            // This id comes from the com.obleren resource class, not the app's own R.
            case com.obleren.R.id.btn_cancel:
                dismiss();
                break;

            default:
                break;
        }
    }
}
