/*
 * Journal home screen with two tabs, the journal library at index 0 and the subscribed list at
 * index 1, shown through a ViewPager and tab strip. The starting tab comes from an intent extra.
 * Without a matching extra, a logged-in user gets one request for the first subscription page, and
 * the result chooses the tab. The menu opens literature search, and onDestroy cancels the pending
 * subscription request.
 */
package com.obleren.epocket.features.literature.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;

import com.Drarorel.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.AppConstants;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.literature.model.JournalsBean;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.StatisticsUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 期刊主页
 *
 */
public class LiteratureActivity extends EPocketBaseActivity {

	private String targetTabName;                                   //目标tab名称
	/**
	 * The values checked against this key are the library and subscribed tab names tested in
	 * targetTabByPeriodical and targetTabBySubscribePeriodical.
	 */
	public static final String TARGET_TAB_NAME = "targetTabName";   //目标tab名称的key

	@Bind(R.id.book_tabs)
	PagerSlidingTabStrip mTabStrip;
	@Bind(R.id.book_tab_view_pager)
	ViewPager mViewPager;

	private Subscription mSubscribePeriodicalSubscription;

	/**
	 * Records a statistics event before starting. A null or unmatched tab name leads onCreate to
	 * its default choice.
	 */
	public static void go(Activity context, String targetTabName) {

		StatisticsUtil.UMStatisticsCount(context, "首页文献", 4);
		Intent intent = new Intent();
		intent.setClass(context, LiteratureActivity.class);
		intent.putExtra(TARGET_TAB_NAME, targetTabName);
		context.startActivity(intent);
	}

	public static void go(Activity context) {
		go(context, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_layout);

		targetTabName = getIntent().getStringExtra(TARGET_TAB_NAME);

		// mViewPager and mTabStrip are used right after the layout is set, so they must already be
		// bound at this point.
		mViewPager.setAdapter(new LiteraturePagerAdapter(getSupportFragmentManager()));
		mTabStrip.setViewPager(mViewPager);

		// An explicit target tab wins, and the login check applies only when no target matches.
		if (targetTabByPeriodical()) {//跳转到期刊库
			goPeriodical();
		} else if (targetTabBySubscribePeriodical()) {//跳转到已定阅
			goSubscribePeriodical();
		} else {
			if (UserRepository.getInstance().isLogin()) {
				//有已定阅跳转已定阅反之跳转期刊库
				getSubscribePeriodicalList();
			} else {
				goPeriodical();
			}
		}
	}

	/**
	 * 目标tab是否为已订阅
	 *
	 * @return 目标tab是否为已订阅
	 */
	private boolean targetTabBySubscribePeriodical() {

		return !TextUtils.isEmpty(targetTabName)
				&& "已订阅".equals(targetTabName);
	}

	/**
	 * 目标tab是否为期刊库
	 *
	 * @return 目标tab是否为期刊库
	 */
	private boolean targetTabByPeriodical() {

		return !TextUtils.isEmpty(targetTabName)
				&& "期刊库".equals(targetTabName);
	}

	/**
	 * 获取已定阅期刊的列表
	 */
	private void getSubscribePeriodicalList() {

		// Asks for the first 20 subscriptions only to learn whether any exist. A null response or
		// an empty journal list maps to false, which selects the library tab.
		mSubscribePeriodicalSubscription = EPocketHttpService.getEPocketUpdateCacheApi()
				.getSubscribePeriodicalList(1, 20)
				.lift(new OperatorNewRequestMap<JournalsBean>())
				.map(new Func1<JournalsBean, Boolean>() {

					@Override
					public Boolean call(JournalsBean journals) {
						if(journals == null) {
							return false;
						}
						
						return !ListUtils.isEmpty(journals.getJournals());
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Boolean>() {

					@Override
					public void call(Boolean isExistPeriodical) {
						
						if (isExistPeriodical) {
							LiteratureActivity.this.goSubscribePeriodical();
						} else {
							LiteratureActivity.this.goPeriodical();
						}
					}
				}, new Action1<Throwable>() {

					@Override
					public void call(Throwable throwable) {
						// On failure the error is only printed, and the pager stays on item 0, the
						// library tab.
						throwable.printStackTrace();
					}
				});

	}

	/**
	 * 跳转到期刊库
	 */
	public void goPeriodical() {
		// Index 0 matches the PeriodicalFragment position in LiteraturePagerAdapter.
		mViewPager.setCurrentItem(0);
	}

	/**
	 * 跳转到已定阅
	 */
	public void goSubscribePeriodical() {
		// Index 1 matches the SubscribedFragment position in LiteraturePagerAdapter.
		mViewPager.setCurrentItem(1);
	}
	
	@Override
	protected void onDestroy() {
		// The field is set only on the logged-in path without a target tab, so it can be null
		// here.
		if (mSubscribePeriodicalSubscription != null) {
			mSubscribePeriodicalSubscription.unsubscribe();
		}
		super.onDestroy();
	}

	@Override
	protected int fetchTitleLayout() {
		return R.layout.layout_book_tab;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drug_category_list, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	 @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Search is the only item handled here; every other item goes to the base class.
        if (item.getItemId() == R.id.action_search) {
            doSearch();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
	
	//点击搜索
	private void doSearch() {
		SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_LITERATURE, "文献首页");
	}

	/**
	 * 期刊/已定阅的adapter
	 *
	 */
	public class LiteraturePagerAdapter extends FragmentStatePagerAdapter {

		public LiteraturePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * The titles and the page count both come from AppConstants.LITERATURE, so that array's
		 * length sets the number of tabs.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return AppConstants.LITERATURE[position];
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment;
			// Every position other than 0 gets a SubscribedFragment, so any extra entries in
			// LITERATURE would all show the subscribed list.
			if (position == 0) {
				fragment = new PeriodicalFragment();
			} else {
				fragment = new SubscribedFragment();
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return AppConstants.LITERATURE.length;
		}

	}
}
