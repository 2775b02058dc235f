/*
 * Shows a paged list of warning items for one drug, identified by the drug id in its intent.
 * initData creates the presenter and registers a fetch listener that asks the presenter for each
 * page as an Observable, then starts the presenter. showList starts the list view itself.
 */
package com.obleren.epocket.features.drug.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.drug.presenter.DrugWaringListContract;
import com.obleren.epocket.features.literature.presenter.DrugWarningListPresenter;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.lv.XslRefreshListView;

import java.util.List;

import rx.Observable;

public class DrugWarningListActivity extends EPocketBaseActivity implements DrugWaringListContract.View {
    private DrugWaringListContract.Presenter mPresenter;

    @Bind(R.id.drug_warning_list)
    XslRefreshListView listView;
    private static final String DRUG_ID = "drugId";

    public static Intent getStartIntent(Context context, int drugId) {
        Intent intent = new Intent(context, DrugWarningListActivity.class);
        intent.putExtra(DRUG_ID, drugId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analyzer.trackPageView("page", "期刊内的文献列表页");
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_drug_warning);
        // Must follow setContentView so that the drug_warning_list view exists when listView is
        // bound.
        ButterKnife.bind(this);
        setMyTitle(getString(R.string.tips_drug_warning_info));
    }

    private void initData() {
        setPresenter(new DrugWarningListPresenter(this));
        // Registered before mPresenter.start() so that page fetching is wired up before the list
        // can be started.
        listView.setFetchDataListener(new XslRefreshListView.OnFetchDataListener() {
            @Override
            public Observable<List<CommonDataItem>> getData(final int pageIndex, final int pageSize) {
                // Read from the intent on every page fetch; a missing extra gives 0.
                int drugId = getIntent().getIntExtra(DRUG_ID, 0);
                return mPresenter.getItemList(drugId, pageIndex, pageSize);
            }

            @Override
            public void onFetchError(int pageIndex, Throwable e) {

            }
        });
        mPresenter.start();
    }

    @Override
    public void setPresenter(DrugWaringListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void showList() {
        listView.start();
    }
}
