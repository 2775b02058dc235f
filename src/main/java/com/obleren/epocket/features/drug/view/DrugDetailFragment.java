/*
 * Shows one drug's detail page as the passive view side of a presenter contract: the presenter
 * pushes the name, company, badge flags, warning state and a list of detail sections into the show
 * methods, which fill the bound views. Views are bound in onCreateContentView, then onViewCreated
 * sets up pull-to-refresh, starts the presenter and subscribes to network-change broadcasts, and
 * onDestroyView tears these down. setPresenter has to run before the view is created, because
 * onViewCreated and the refresh and network callbacks call mPresenter without a null check.
 * Tapping a badge or the warning panel opens another activity, and the drug name is forwarded to
 * an optional DrugDataListener.
 */
package com.obleren.epocket.features.drug.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Drarorel.R;
import com.Dordara.ActionBar.ContentDisplayAction;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.constants.AppConstants;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.drug.model.DrugDetailItemBean;
import com.obleren.epocket.features.drug.presenter.DrugDetailContract;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.rxandroid.RxBroadcastReceiver;
import com.obleren.epocket.storage.db.DrugDB;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;
import com.obleren.epocket.utils.UIUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class DrugDetailFragment extends EPocketBaseFragment implements
        DrugDetailContract.View,
        ContentDisplayAction.OnContentDisplayActionEventListener {
    /**
     * Stored by setPresenter; every lifecycle and callback path below dereferences it directly.
     */
    private DrugDetailContract.Presenter mPresenter;
    /**
     * Holds the network-change subscription; the null check in registerNetStatusListener keeps
     * this to a single subscription per fragment instance.
     */
    private CompositeSubscription broadCastSubscription;
    @Bind(R.id.iv_is_basic)
    ImageView ivIsBasic;
    @Bind(R.id.iv_insurance_type)
    ImageView ivInsuranceType;
    @Bind(R.id.iv_otc_type)
    ImageView ivOtcType;
    @Bind(R.id.iv_fda)
    ImageView ivFDA;
    @Bind(R.id.iv_lactation)
    ImageView ivLactation;
    @Bind(R.id.tv_drug_name)
    TextView tvDrugName;
    @Bind(R.id.tv_drug_company)
    TextView tvDrugCompany;
    @Bind(R.id.panel_drug_name_area)
    LinearLayout panelDrugNameArea;
    @Bind(R.id.panel_drug_detail_container)
    ViewGroup drugDetailContainer;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.drug_warning)
    LinearLayout drugWarning;
    /**
     * Written by showDrugWarning and read when the warning panel is tapped; it is 0 until the
     * presenter reports a warning state.
     */
    private int drugId;
    /**
     * Optional; showDrugName skips forwarding while it is null.
     */
    private DrugDataListener mDrugDataListener;

    public static DrugDetailFragment newInstance() {
        return new DrugDetailFragment();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved here; the
        // base class receives the returned view.
        View contentView = inflater.inflate(R.layout.fragment_drug_detail, null);
        // Binding has to happen here, before onViewCreated, which already uses refreshLayout.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setColorSchemeResources(R.color.pull_refresh_color_1, R.color.pull_refresh_color_2,
                R.color.pull_refresh_color_3);
        // false means the spinner does not scale; it travels from 0 to 100 pixels below the top.
        refreshLayout.setProgressViewOffset(false, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture asks the presenter to load again, passing true.
                mPresenter.loadData(true);
            }
        });
        // The presenter starts loading before the network listener exists, so the first load does
        // not depend on a broadcast.
        mPresenter.start();
        registerNetStatusListener();
    }

    /**
     * 设置Activit传值接口
     */
    public void setDrugDataListener(DrugDataListener drugDataListener) {
        mDrugDataListener = drugDataListener;
    }

    private void registerNetStatusListener() {
        if (broadCastSubscription == null) {
            broadCastSubscription = new CompositeSubscription();
            // Each ACTION_NETWORK_CHANGED broadcast delivered to the host activity is checked
            // below.
            broadCastSubscription.add(RxBroadcastReceiver
                    .fromBroadcast(getActivity(), IntentConstants.ACTION_NETWORK_CHANGED)
                    .subscribe(new Action1<RxBroadcastReceiver.IntentWithContext>() {
                        @Override
                        public void call(RxBroadcastReceiver.IntentWithContext intentWithContext) {
                            // Only a change that leaves the device connected re-requests the
                            // warning flag; disconnects are ignored.
                            if (NetworkUtils.isConnectInternet(getActivity())) {
                                mPresenter.requestDrugWarning();
                            }
                        }
                    }));
        }
    }

    @Override
    public Context context() {
        return getActivity();
    }
    @Override
    public void showDrugDetailItems(List<DrugDetailItemBean> data) {
        // Removing all children first makes each call replace the list rather than append to it.
        drugDetailContainer.removeAllViews();
        // Null or empty data leaves the container empty; otherwise every section is followed by a
        // divider, so 3 sections give 6 children.
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                final DrugDetailItemBean bean = data.get(i);
                // Final so the click listener below can toggle this exact item.
                final DrugDetailItemView itemView = new DrugDetailItemView(getContext());
                itemView.setDrugDetailItem(bean);
                itemView.setOnClickListener(new OnContinuousClickListener() {
                    @Override
                    public void onContinuousClick(View v) {
                        itemView.toggleExpand();
                    }
                });
                // Full width and wrapping height, so each section grows when it expands.
                drugDetailContainer.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                addDividerLine();
            }
        }

    }

    /**
     * Appends a full-width line, 1dp converted to pixels by UIUtils, in the divider colour; it is
     * not a DrugDetailItemView, so text-size changes skip it.
     */
    private void addDividerLine() {
        View div = new View(getActivity());
        div.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtils.convertDpToPixel(1f, getActivity())));
        div.setBackgroundColor(getResources().getColor(R.color.divider_bg));
        drugDetailContainer.addView(div);
    }

    @OnClick(R.id.drug_warning)
    void showDrugWarningContent() {
        // Opens the warning list for the id last passed to showDrugWarning; the generated binder
        // routes the panel's click here.
        startActivity(DrugWarningListActivity.getStartIntent(getActivity(), drugId));
    }

    @Override
    public void showDrugNameArea() {
        panelDrugNameArea.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDrugName(String drugName) {
        tvDrugName.setText(drugName);
        // Forwards the same text shown in tvDrugName to the host, if a listener is set.
        if (mDrugDataListener != null) {
            mDrugDataListener.onGetDrugName(drugName);
        }
    }

    @Override
    public void showDrugCompany(String company) {
        tvDrugCompany.setText(company);
    }

    @Override
    public void showInsurance(final Integer insurance) {
        // null hides the badge; the three known insurance types each pick an icon, and any other
        // value also hides it.
        if (insurance == null) {
            ivInsuranceType.setVisibility(View.GONE);
        } else {
            ivInsuranceType.setVisibility(View.VISIBLE);
            switch (insurance) {
                case AppConstants.InsuranceType_None:
                    ivInsuranceType.setImageResource(R.drawable.medicine_fyb);
                    break;
                case AppConstants.InsuranceType_Yi:
                    ivInsuranceType.setImageResource(R.drawable.medicine_yby);
                    break;
                case AppConstants.InsuranceType_Jia:
                    ivInsuranceType.setImageResource(R.drawable.medicine_ybj);
                    break;
                default:
                    ivInsuranceType.setVisibility(View.GONE);
                    break;
            }
            // Attached whenever insurance is non-null; the raw value reaches the tips screen as a
            // string, so 2 becomes "2".
            ivInsuranceType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(DrugInfoTipsActivity.getStartIntent(getActivity(),
                            DrugInfoTipsActivity.TIPS_TYPE_INSURANCE, String.valueOf(insurance)));
                }
            });
        }
    }

    @Override
    public void showIsBasic(final boolean isBasic) {
        if (isBasic) {
            ivIsBasic.setVisibility(View.VISIBLE);
            ivIsBasic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(DrugInfoTipsActivity.getStartIntent(getActivity(),
                            DrugInfoTipsActivity.TIPS_TYPE_BASIC, String.valueOf(isBasic)));
                }
            });
        } else {
            ivIsBasic.setVisibility(View.GONE);
        }
    }


    @Override
    public void showOtcType(final Integer otcType) {
        if (otcType == null) {
            ivOtcType.setVisibility(View.GONE);
        } else {
            ivOtcType.setVisibility(View.VISIBLE);
            // OTCType_Yi and OTCType_Jia share medicine_otc, OTCType_None gets medicine_rx, and
            // unknown values hide the badge.
            switch (otcType) {
                case AppConstants.OTCType_None:
                    ivOtcType.setImageResource(R.drawable.medicine_rx);
                    break;
                case AppConstants.OTCType_Yi:
                case AppConstants.OTCType_Jia:
                    ivOtcType.setImageResource(R.drawable.medicine_otc);
                    break;
                default:
                    ivOtcType.setVisibility(View.GONE);
                    break;
            }
            // The raw otcType is passed as a string, the same way the insurance badge passes its
            // value.
            ivOtcType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(DrugInfoTipsActivity.getStartIntent(getActivity(),
                            DrugInfoTipsActivity.TIPS_TYPE_OTC, String.valueOf(otcType)));
                }
            });
        }

    }

    @Override
    public void showCollected(boolean isCollected) {
        // The cast requires the host to be a DrugDetailActivity; when the fragment is detached,
        // getActivity returns null and the call is skipped.
        DrugDetailActivity holdAct = (DrugDetailActivity) getActivity();
        if (holdAct != null) {
            holdAct.showCollected(isCollected);
        }
    }

    @Override
    public void showTitle(String title) {
        // The host must be an EPocketBaseActivity for the title to be set; a detached fragment
        // does nothing.
        if (getActivity() != null) {
            ((EPocketBaseActivity) getActivity()).setMyTitle(title);
        }
    }

    @Override
    public void showDrugWarning(int id, boolean isWarning) {
        // The id is stored before the visibility changes, so a later tap on the panel opens the
        // list for this drug.
        drugId = id;
        if (isWarning) {
            drugWarning.setVisibility(View.VISIBLE);
        } else {
            drugWarning.setVisibility(View.GONE);
        }
    }


    @Override
    public void showFDA(final int fdaIcon, final String fda) {
        // Any positive value is used directly as a drawable resource id, and 0 or less hides the
        // badge; fda is captured as the text for the tips screen.
        if (fdaIcon > 0) {
            ivFDA.setImageResource(fdaIcon);
            ivFDA.setVisibility(View.VISIBLE);
            ivFDA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(DrugInfoTipsActivity.getStartIntent(getActivity(),
                            DrugInfoTipsActivity.TIPS_TYPE_FDA, fda));
                }
            });
        } else {
            ivFDA.setVisibility(View.GONE);
        }

    }

    @Override
    public void showLactation(final int lactationIcon, final String lactation) {
        // Same rule as the FDA badge: a positive icon id shows the badge and captures lactation
        // for its tip, anything else hides it.
        if (lactationIcon > 0) {
            ivLactation.setVisibility(View.VISIBLE);
            ivLactation.setImageResource(lactationIcon);
            ivLactation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(DrugInfoTipsActivity.getStartIntent(getActivity(),
                            DrugInfoTipsActivity.TIPS_TYPE_LACTATION, lactation));
                }
            });
        } else {
            ivLactation.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(DrugDetailContract.Presenter presenter) {
        // Passed through Preconditions.checkNotNull before being stored.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void showNetworkErrorView() {
        // With the local drug database available, the error screen offers a drug search; otherwise
        // its click restarts the presenter from scratch.
        if (DrugDB.getInstance().isAvailable()) {
            showNetworkErrorView(R.layout.drug_search_no_internet,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SearchTabActivity.showSearch(getActivity(), MenuCategory.MENU_CATEGORY_DRUG, null);
                        }

                    });
        } else {
            showNetworkErrorView(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.start();
                        }

                    });
        }
    }

    @Override
    public void showLoading() {
        // The pull-to-refresh spinner doubles as the loading indicator, so presenter-driven loads
        // show the same animation as a pull gesture.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showError(String message) {
        // Messages are shown as a toast, leaving the current content in place.
        showToast(message);
    }

    @Override
    public void showLoadMoreError() {

    }

    @Override
    public void onTextSizeToggleBtnChanged(int textSizeStyle) {
        // The style is turned into a content size in sp for the name and company. Detail items
        // receive the style itself and size themselves, while the instanceof check skips dividers.
        int currentContentSize = ContentDisplayAction.getTextSizeByContentStyle(textSizeStyle,
                ContentDisplayAction.TextStyle.TEXT_CONTENT_STYLE);
        tvDrugName.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentContentSize);
        tvDrugCompany.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentContentSize);
        for (int i = 0; i < drugDetailContainer.getChildCount(); i++) {
            if (drugDetailContainer.getChildAt(i) instanceof DrugDetailItemView) {
                DrugDetailItemView itemView = (DrugDetailItemView) drugDetailContainer.getChildAt(i);
                itemView.setFontSize(textSizeStyle);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is destroyed first, then the base teardown runs, the network subscription
        // is cancelled and ButterKnife.unbind nulls the bound fields last; nothing should touch
        // those views after this returns.
        mPresenter.destroy();
        super.onDestroyView();
        if (broadCastSubscription != null) {
            broadCastSubscription.unsubscribe();
        }
        ButterKnife.unbind(this);
    }

    /**
     * 传值接口
     */
    public interface DrugDataListener {
        /**
         * Called from showDrugName with the same text that is set on tvDrugName.
         */
        void onGetDrugName(String title);
    }
}
