/*
 * Shows the "me" screen: a toolbar with a settings menu, a feedback row with an unread count, a
 * favorites row, and an area holding either the logged-in or the logged-out user center fragment.
 * The child is picked from UserRepository's login state when the content view is built, on every
 * resume and each time the fragment is shown again, so a login made elsewhere shows up on return.
 * The unread count is kept in a field so it can arrive before the views exist and be applied in
 * onViewCreated. Opening feedback first sends a local broadcast, then checks the network.
 */
package com.obleren.epocket.features.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Drarorel.R;
import com.AlvaTor.CheckInternet;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.UserCenter.UserCenterLoginFragment;
import com.Dordara.UserCenter.UserCenterUnLoginFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.favourate.model.FavoriteCategory;
import com.obleren.epocket.features.favourate.view.FavItemListActivity;
import com.obleren.epocket.features.settings.SettingActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.FragmentUtils;
import com.obleren.epocket.widget.ItemIndicator;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class UserInfoFragment extends EPocketBaseFragment {
    /**
     * Action of the local broadcast sent by notifyHideRedDot each time feedback is tapped.
     */
    public static final String EPOCKET_FEEDBACK_ACTION = "xsl.epocket.feedback.Message";
    public static final String RED_DOT_VISIBLE = "redDotCount";

    @Bind(R.id.item_feedback)
    ItemIndicator itemFeedback;

    @Bind(com.obleren.R.id.toolbar)
    Toolbar toolbar;

    @Bind(com.obleren.R.id.tv_title)
    TextView tvTitle;

    /**
     * Last count given to showUnReadFeedBackCount, 0 until then; it outlives the views so a new
     * view can show it.
     */
    private int unReadMessageCount;

    /**
     * Both child fragments are made once per fragment instance and reused on every swap.
     */
    private Fragment userCenterLoginFragment = new UserCenterLoginFragment();
    private Fragment userCenterUnLoginFragment = new UserCenterUnLoginFragment();

    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        ButterKnife.bind(this, view);
        updateCurrentShowView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The casts below require the host to be an AppCompatActivity, else they throw
        // ClassCastException.
        tvTitle.setText(getString(R.string.me));
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Applies a count that may have been set while no view was bound.
        itemFeedback.setUnReadMessageCount(unReadMessageCount);
        // Each new view gets a fresh subscription container.
        subscriptionList = new CompositeSubscription();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the host or other fragments, so only this fragment's
        // menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_user_info, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True when the settings item is handled here; any other item goes to the base class.
        boolean result = true;
        if (item.getItemId() == R.id.action_set) {
            Analyzer.trackPageView("page", "设置页");
            EpStatisticsUtility.onEvent(getActivity(), "用户中心界面", "设置按钮");
            Intent intent = new Intent();
            intent.setClass(getActivity(), SettingActivity.class);
            startActivity(intent);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    // Swaps in the user center fragment that matches the current login state
    private void updateCurrentShowView() {
        // The fragment for the opposite state is passed first and the one for the current state
        // second, so each branch mirrors the other.
        if (UserRepository.getInstance().isLogin()) {
            FragmentUtils.replaceFragmentView(getFragmentManager(),
                    R.id.usercenter_main_fragment_layout, userCenterUnLoginFragment, userCenterLoginFragment);
        } else {
            FragmentUtils.replaceFragmentView(getFragmentManager(), R.id.usercenter_main_fragment_layout, userCenterLoginFragment, userCenterUnLoginFragment);
        }
    }

    private ArrayList<FavoriteCategory> accessCacheForFavoriteCategories() {
        String cachedFavoriteCategoriesListString = EPocketUserStorage.getInstance().getStringValue("KEY_FAVORITE_CATEGORIES", null);
        ArrayList<FavoriteCategory> userFavoriteCategories;
        if (cachedFavoriteCategoriesListString == null) {
            userFavoriteCategories = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            userFavoriteCategories = gson.fromJson(cachedFavoriteCategoriesListString, new TypeToken<List<FavoriteCategory>>() {
            }.getType());
        }
        return userFavoriteCategories;
    }

    private void storeCacheForFavoriteCategory(ArrayList<FavoriteCategory> favoriteCategories) {
        Gson gson = new Gson();
        String data = gson.toJson(favoriteCategories, new TypeToken<List<FavoriteCategory>>() {
        }.getType());
        EPocketUserStorage.getInstance().storeStringValue("KEY_FAVORITE_CATEGORIES", data);
    }

    /**
     * The red dot is hidden even when offline; offline, a network dialog replaces opening
     * feedback.
     */
    @OnClick(R.id.item_feedback)
    void showFeedback() {
        notifyHideRedDot();
        if (!CheckInternet.getInstance(getContext()).checkInternet()) {
            CheckInternet.netDialog(getContext());
        } else {
            EpStatisticsUtility.onEvent(getContext(), "用户中心界面", "产品反馈");
            IntentUtil.goFeedBackAct(getContext(), "", true);
        }
    }

    @OnClick(R.id.item_my_favorite)
    void showMyFavoriteLiterature() {
        // Always opens the favorites list for the literature category.
        Intent intent = FavItemListActivity.getStartIntent(getActivity(), MenuCategory.MENU_CATEGORY_LITERATURE);
        startActivity(intent);
    }

    /**
     * The intent carries no extras; LocalBroadcastManager delivers it only inside this app's
     * process.
     */
    private void notifyHideRedDot() {
        Intent intent = new Intent(EPOCKET_FEEDBACK_ACTION);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible refreshes the child and records a page view; hiding does nothing
        // more.
        if (!hidden) {
            updateCurrentShowView();
            Analyzer.trackPageView("page", "我页");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks login each resume so returning from a login or logout screen swaps the child.
        updateCurrentShowView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super leaves the fields null once the view is gone, which the null check
        // in showUnReadFeedBackCount relies on.
        ButterKnife.unbind(this);
    }

    /**
     * Safe to call with or without a view: the count is always stored, and pushed to the row only
     * when it is bound.
     */
    public void showUnReadFeedBackCount(int count) {
        unReadMessageCount = count;
        if (itemFeedback != null) {
            itemFeedback.setUnReadMessageCount(unReadMessageCount);
        }
    }

}
