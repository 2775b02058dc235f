/*
 * Shows a pull-to-refresh, paged list of medical cases that match a keyword, which newInstance
 * passes in through the fragment arguments. The fragment acts as the passive view of its
 * presenter. onViewCreated builds the adapter over the shared dataSource list and registers the
 * fragment as the click, load-more and pull-refresh listener. It then creates and starts the
 * presenter, which answers through the contract methods to fill rows, toggle loading and show
 * empty or error states. Pull refresh asks for the first page and scrolling to the end asks for
 * the next one. Tapping a row records the click and opens the case detail screen.
 */
package com.obleren.epocket.features.medicalcase.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.Medclip.MedclipEntity;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.medicalcase.presenter.MedicalCaseListByKeyWordContract;
import com.obleren.epocket.features.medicalcase.presenter.MedicalCaseListByKeyWordPresenter;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MedicalCaseListByKeyWordFragment extends EPocketBaseFragment implements MedicalCaseListByKeyWordContract.View,
        AdapterView.OnItemClickListener, RefreshListView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key under which newInstance stores the keyword and onCreate reads it back.
     */
    private static final String KEY_WORD = "KEY_WORD";

    @Bind(R.id.cover_view)
    EPocketCoverView coverView;

    @Bind(R.id.listView)
    RefreshListView listView;

    CommonAdapter adapter;

    /**
     * Backing list shared with the adapter: created once in onCreate, handed to CommonAdapter,
     * then refilled in place by showMedicalCaseList so the adapter sees new rows without being
     * rebuilt.
     */
    List<CommonDataItem> dataSource;

    private MedicalCaseListByKeyWordContract.Presenter presenter;

    private String keyWord;


    /**
     * Keeping the keyword in the arguments Bundle lets it come back when the system recreates the
     * fragment, since onCreate reads it again.
     */
    public static Fragment newInstance(String keyWord) {
        Fragment fragment = new MedicalCaseListByKeyWordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_WORD, keyWord);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments keyWord stays null and is given to the presenter that way.
        if (getArguments() != null) {
            keyWord = getArguments().getString(KEY_WORD);
        }

        dataSource = new ArrayList<>();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_list_view, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and the listeners are set up before presenter.start(), so callbacks such as
        // showMedicalCaseList find a ready adapter.
        adapter = new CommonAdapter(getActivity(), dataSource, new int[]{R.layout.item_medical_case_list});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnPullRefreshListener(this);

        presenter = new MedicalCaseListByKeyWordPresenter(this, keyWord);
        presenter.start();

        // Custom binding hook. On the title view, an Integer value is read as a colour resource id
        // and set as the text colour. On the image view, a String value is passed to
        // ImageLoaderUtils with the book image type. Only the title case returns true; the image
        // case and every other view return false.
        adapter.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override
            public boolean isHookSuccess(int position, View view, Object viewData) {

                if (view.getId() == R.id.tv_case_title) {

                    if (viewData != null && viewData instanceof Integer) {
                        TextView medicalCaseName = (TextView) view;
                        medicalCaseName.setTextColor(getResources().getColor((Integer) viewData));
                        return true;
                    }
                } else if (view.getId() == R.id.iv_case_img) {

                    if (viewData != null && viewData instanceof String) {
                        ImageView imageView = (ImageView) view;
                        ImageLoaderUtils.displayImageForIv(imageView, (String) viewData, ImageLoaderUtils.ImageType.ImageTypeBook);
                    }
                }
                return false;
            }
        });

    }


    /**
     *
     * 获取context
     */
    @Override
    public Context context() {
        return getActivity();
    }


    /**
     *
     * 展示病例列表数据
     */
    @Override
    public void showMedicalCaseList(List<CommonDataItem> dataSource) {

        // Each non-empty result replaces all rows rather than appending to them. A result for
        // which ListUtils.isEmpty is true changes nothing, so if page one showed 20 cases and a
        // refresh returns none, those 20 stay on screen.
        if (!ListUtils.isEmpty(dataSource)) {
            this.dataSource.clear();
            this.dataSource.addAll(dataSource);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     *
     * 是否可以加载更多
     */
    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        // With true, only the load-more footer is finished, so a later scroll can trigger loadMore
        // again. With false, the list is marked exhausted using the toast style of no-more
        // handling.
        if (canLoadMore) {
            listView.onLoadComplete();
        } else {
            listView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    /**
     *
     * 显示loading
     */
    @Override
    public void showLoading() {
        listView.setPullRefreshing(true);
    }

    /**
     *
     * 隐藏loading
     */
    @Override
    public void hideLoading() {
        // Both indicators are cleared because the same call ends either a pull refresh or a
        // load-more request.
        listView.setPullRefreshing(false);
        listView.onLoadComplete();
    }

    /**
     *
     * 显示网络错误界面
     */
    @Override
    public void showNetworkErrorView() {
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs presenter.start() again with the same keyword.
                presenter.start();
            }
        });
    }

    /**
     *
     * 隐藏网络错误界面
     */
    @Override
    public void hideNetworkErrorView() {
        super.hideNetworkErrorView();
    }

    /**
     *
     * 显示空视图
     */
    @Override
    public void showEmptyView() {
        // The empty state swaps the list for the cover view's empty-case page; hideEmptyView
        // undoes both steps in reverse.
        listView.setVisibility(View.GONE);
        coverView.showViewBySubjectWordPageEmptyMedCase();
    }

    /**
     *
     * 隐藏空视图
     */
    @Override
    public void hideEmptyView() {
        coverView.hide();
        listView.setVisibility(View.VISIBLE);
    }

    /**
     *
     * 跳转病例详情页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Each row's tag holds its MedclipEntity, and rows without one ignore the tap.
        MedclipEntity medclipEntity = (MedclipEntity) dataSource.get(position).getTag();

        if(medclipEntity != null){

            TextView title = (TextView) view.findViewById(R.id.tv_case_title);
            // Greys the tapped title right away so the row looks visited before any data reload.
            title.setTextColor(getResources().getColor(R.color.textColor_gray));

            // The click is stored through the presenter before the detail screen opens. "主题词" goes
            // along as the source label.
            presenter.storageClickedMedicalCase(Integer.valueOf(medclipEntity.getId()));

            startActivity(MedclipDetailActivity.getStartIntent(getActivity(), String.valueOf(medclipEntity.getId()), "主题词"));
        }
    }


    /**
     *
     * 加载更多
     */
    @Override
    public void loadMore() {
        // Scrolling to the end of the list asks the presenter for the next page.
        presenter.loadMedicalCaseNextPage();
    }


    /**
     *
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Pull refresh asks the presenter for the first page again.
        presenter.loadMedicalCaseFirstPage();
    }


    /**
     *
     * 设置Presenter
     */
    @Override
    public void setPresenter(MedicalCaseListByKeyWordContract.Presenter presenter) {
        // Replaces the presenter created in onViewCreated, so later refresh, load-more and retry
        // calls go to whichever presenter was set last.
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views against the whole root view returned by the base class, in addition to
        // the binding of the content view in onCreateContentView.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
