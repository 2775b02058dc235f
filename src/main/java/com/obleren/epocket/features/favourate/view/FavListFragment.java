/*
 * Shows the favourites of one menu category as a pull-to-refresh, paged list and sends each tapped
 * entry to its detail screen. The category arrives through the fragment arguments, is read in
 * onCreate and handed to a FavListPresenter that is created each time the content view is built.
 * The fragment then acts as that presenter's view. The presenter is started on every resume and
 * destroyed with the view, and it pushes results back through showFavList, the empty, login and
 * loading panels, and setCanLoadMore. Drug folders also offer a long-press menu to rename or
 * delete them.
 */
package com.obleren.epocket.features.favourate.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogBean;
import com.obleren.epocket.features.favourate.presenter.FavListContract;
import com.obleren.epocket.features.favourate.presenter.FavListPresenter;
import com.obleren.epocket.features.medicalcase.model.MedicalCase;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.DialogGenerator;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 收藏夹列表Fragment
 */
public class FavListFragment extends EPocketBaseFragment
        implements FavListContract.View {

    /**
     * Argument key under which newInstance stores the category and onCreate reads it back.
     */
    private static final String KEY_PRODUCT_TYPE = "KEY_PRODUCT_TYPE";
    /**
     * Set through setPresenter from onCreateContentView; the listeners and lifecycle callbacks
     * below all assume it is non-null by the time they run.
     */
    private FavListContract.Presenter mPresenter;
    /**
     * Filled in by the generated view binder, which is why these fields are package-visible rather
     * than private.
     */
    @Bind(R.id.listView)
    RefreshListView mFavLv;
    @Bind(R.id.panel_empty_area)
    View panelEmptyArea;
    @Bind(R.id.panel_login)
    View panelLoginArea;
    @Bind(R.id.btn_login)
    Button btnLogin;

    private MenuCategory menuCategory;
    /**
     * The adapter and the list share this same dataSource instance, so showFavList changes it in
     * place and then notifies the adapter instead of building a new one.
     */
    private CommonAdapter mAdapter;
    private List<CommonDataItem> dataSource;

    /**
     * The category travels in the arguments rather than in a field, so it survives the system
     * recreating the fragment.
     */
    public static FavListFragment newInstance(MenuCategory category) {
        FavListFragment favListFragment = new FavListFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PRODUCT_TYPE, category);
        favListFragment.setArguments(bundle);

        return favListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When there are no arguments, menuCategory stays null and the presenter is built with a
        // null category.
        if (getArguments() != null) {
            menuCategory = (MenuCategory) getArguments().getSerializable(KEY_PRODUCT_TYPE);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fav_list, null);
        ButterKnife.bind(this, rootView);

        // The presenter is made here rather than in onCreate, so each rebuilt view gets a fresh
        // one, matching the destroy call in onDestroyView.
        setPresenter(new FavListPresenter(this, menuCategory));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    private void initViews() {
        dataSource = new ArrayList<>();
        mAdapter = new CommonAdapter(getActivity(), dataSource
                , new int[]{R.layout.item_fav_list, R.layout.item_favorite_drug});
        mFavLv.setAdapter(mAdapter);

        mFavLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The click index is used directly as a position in dataSource, and the branch is
                // chosen by the runtime type of the item's tag. Column content and books open
                // their detail pages with the same source label, drug folders open their drug list
                // only in the drug category, and medical cases open by id. A tag that matches no
                // branch does nothing.
                CommonDataItem commonDataItem = dataSource.get(index);
                if (commonDataItem.getTag() instanceof ProductColumnVO) {
                    // 点击专栏内容项
                    ProductColumnVO productColumnVO = (ProductColumnVO) commonDataItem.getTag();
                    productColumnVO.setSource("收藏");
                    IntentUtil.goDetail(getActivity(), productColumnVO);
                } else if (commonDataItem.getTag() instanceof DrugFavCatalogBean
                        && menuCategory == MenuCategory.MENU_CATEGORY_DRUG) {
                    // 点击药夹项
                    FavDrugListActivity.showFavDrugList((EPocketBaseActivity) getActivity(), (DrugFavCatalogBean) commonDataItem.getTag());
                } else if (commonDataItem.getTag() != null && commonDataItem.getTag() instanceof BookIntroduceBean) {
                    // 点击教材项
                    BookIntroduceBean bookIntroduceBean = (BookIntroduceBean) commonDataItem.getTag();
                    Intent intent = BookDetailsActivity.getStartIntent(getActivity(), String.valueOf(bookIntroduceBean.getId()),
                            "收藏");
                    startActivity(intent);
                } else if (commonDataItem.getTag() instanceof MedicalCase) {
                    // 点击病历项
                    MedicalCase medicalCase = (MedicalCase) commonDataItem.getTag();
                    MedclipDetailActivity.go(getActivity(), medicalCase.getId(), "收藏");
                }
            }
        });

        mFavLv.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the first page, while loadMore below asks for the
                // next page; setCanLoadMore later reports whether more pages exist.
                mPresenter.loadData(true);
            }
        });

        mFavLv.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mPresenter.loadNextPage();
            }
        });

        mFavLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Only drug folders in the drug category react to a long press. Returning true for
                // every row consumes the event, so the normal click handler does not also fire.
                CommonDataItem commonDataItem = dataSource.get(index);

                if (isDrugCatalogBean(commonDataItem)) {
                    showOptionDialog(commonDataItem);
                }

                return true;
            }
        });
    }

    /**
     * The folder's id and title are copied into final locals before the dialog opens, so the
     * option callback can use them later.
     */
    private void showOptionDialog(CommonDataItem commonDataItem) {
        DrugFavCatalogBean drugFavCatalogBean = (DrugFavCatalogBean) commonDataItem.getTag();
        final int drugFavoriteId = drugFavCatalogBean.getId();
        final String drugFavoriteName = drugFavCatalogBean.getTitle();

        DialogGenerator dialogGenerator = new DialogGenerator();
        dialogGenerator.showOptionDialog(getActivity(), getString(R.string.ep_modify_name)
                , getString(R.string.ep_delete))
                .setOnOptionButtonClickListener(new DialogGenerator.OnOptionButtonClickListener() {
                    @Override
                    public void onClick(String itemName) {
                        // The choice is identified by comparing the returned label with the delete
                        // string; any other label, which here is the rename option, opens the
                        // rename screen.
                        if (itemName.equals(getString(R.string.ep_delete))) {
                            showDeleteDrugCollectDialog(drugFavoriteId);
                        } else {
                            modifyDrugFavoriteName(drugFavoriteId, drugFavoriteName);
                        }
                    }
                });
    }

    /**
     * Renaming reuses the add-folder screen and passes the folder id, its current name and a
     * rename title as extras; the screen is not started for a result.
     */
    private void modifyDrugFavoriteName(int drugFavoriteId, String drugFavoriteName) {
        Intent intent = new Intent(getActivity(), AddFavCatalogActivity.class);
        intent.putExtra("drugFavoriteId", drugFavoriteId);
        intent.putExtra("titleName", getString(R.string.ep_modify_name));
        intent.putExtra("drugFavoriteName", drugFavoriteName);
        getActivity().startActivity(intent);
    }

    /**
     * Deletion goes through a second, confirming dialog; only its OK button asks the presenter to
     * remove the folder by id.
     */
    private void showDeleteDrugCollectDialog(final int drugFavoriteId) {
        new DialogGenerator()
                .showDeleteDialog(getActivity(), null, getString(R.string.delete_drug_collect_alert_content)
                        , getString(R.string.ep_cancel), getString(R.string.ep_delete))
                .setOnOkButtonClickListener(new DialogGenerator.OnOkButtonClickListener() {
                    @Override
                    public void onClick() {
                        mPresenter.deleteDrugFavorite(drugFavoriteId);
                    }
                });
    }

    /**
     * Uses the same test as the click handler: the tag must be a drug folder and the category must
     * be the drug category.
     */
    private boolean isDrugCatalogBean(CommonDataItem commonDataItem) {
        return commonDataItem.getTag() instanceof DrugFavCatalogBean && menuCategory == MenuCategory.MENU_CATEGORY_DRUG;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the presenter restarts whenever the user comes back, for
        // example from the rename screen.
        mPresenter.start();
    }

    @Override
    public void showNetworkErrorView() {
        // The retry action on the error view reloads from the first page.
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadData(true);
            }
        });
    }

    @Override
    public void showLoading() {
        mFavLv.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mFavLv.setPullRefreshing(false);
    }

    @Override
    public void showError(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void showLoadMoreError() {
        mFavLv.onLoadFailed(R.string.network_failed_notice);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mPresenter.destroy();
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void showFavList(List<CommonDataItem> commonDataItems) {
        // A null or empty result leaves the list cleared rather than keeping stale rows, and in
        // every case the refresh spinner stops afterwards.
        dataSource.clear();
        if (!ListUtils.isEmpty(commonDataItems)) {
            dataSource.addAll(commonDataItems);
        }
        mAdapter.notifyDataSetChanged();

        hideLoading();
    }

    @Override
    public void showEmptyView() {
        // The empty panel and the list are toggled as a pair, so exactly one of them shows.
        panelEmptyArea.setVisibility(View.VISIBLE);
        mFavLv.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        panelEmptyArea.setVisibility(View.GONE);
        mFavLv.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        // True re-enables paging; false marks the end of the list through the no-more handler that
        // shows a toast.
        if (canLoadMore) {
            mFavLv.onLoadComplete();
        } else {
            mFavLv.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override
    public void showLogin() {
        panelLoginArea.setVisibility(View.VISIBLE);
        // The listener is set again on each call, and a click opens login through the user
        // repository.
        btnLogin.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                UserRepository.getInstance().goToLoginActivity(getActivity());
            }
        });
    }

    @Override
    public void hideLogin() {
        // Only hides the panel; the button's listener stays attached.
        panelLoginArea.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(FavListContract.Presenter presenter) {
        this.mPresenter = presenter;
    }
}
