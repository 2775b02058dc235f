/*
 * Hosts the clinical guide screen as swipeable tabs. A state-saving pager adapter supplies the
 * pages and their titles, the tab strip mirrors the pager, and this activity listens to page
 * changes to log which tab was shown. Toolbar visibility turns swiping on and off, and the search
 * menu item opens search limited to guides.
 */
package com.obleren.epocket.features.guide.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;

import com.Drarorel.R;
import com.Dordara.clinicalguide.ClinicalGuideDownloadFragment;
import com.Dordara.view.tabview.PagerSlidingTabStrip;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.NoScrollViewPager;

/**
 * 临床指南
 */
public class GuideTabActivity extends EPocketBaseActivity implements ViewPager.OnPageChangeListener{

  @Bind(R.id.book_tabs)
  PagerSlidingTabStrip mTabStrip;
  @Bind(R.id.guide_tab_view_pager)
  NoScrollViewPager mViewPager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guide_tab);

    // The adapter is attached before the strip is linked, since the strip takes its tab count and
    // titles from the pager's adapter.
    mViewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
    mTabStrip.setViewPager(mViewPager);
    mViewPager.addOnPageChangeListener(this);
  }

  protected int fetchTitleLayout() {
    return R.layout.layout_book_tab;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_guide_tab,menu);
    return super.onCreateOptionsMenu(menu);
  }


  @Override
  public void hideToolbar() {
    super.hideToolbar();

    // Swiping between tabs is turned off while the toolbar is hidden and turned back on in
    // showToolbar, so the two calls must stay paired.
    mViewPager.setScrollEnable(false);
  }

  @Override
  public void showToolbar() {
    super.showToolbar();

    mViewPager.setScrollEnable(true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;


    // Only the search action is consumed here by returning true; every other item falls through to
    // the base activity.
    if (item.getItemId() == R.id.action_search) {
      result = true;
      doSearch();
    } else {
      result = super.onOptionsItemSelected(item);
    }

    return result;
  }

  private void doSearch() {

    SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_GUIDE, "指南列表页");
  }

  private static class GuidePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Loaded once, through the application delegate, when the adapter class is first initialized.
     * The tab count and titles are therefore fixed for the life of the process, and the delegate
     * instance must exist by then.
     */
    private static final String[] TITLE_ARRAY = EPocketApplicationDelegate.getInstance().getResources().getStringArray(R.array.guide_tab_list);

    public GuidePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position){
      return TITLE_ARRAY[position];
    }

    @Override
    public Fragment getItem(int position) {
      Fragment fragment;
      // Position 0 gets the guide list and every other position gets the download page, so each
      // extra title in the array would show another download page.
      if (position == 0){
        fragment = new GuideListFragment();
      }
      else {
        fragment = new ClinicalGuideDownloadFragment();
      }

      return fragment;
    }

    @Override
    public int getCount() {
      return TITLE_ARRAY.length;
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    if (position==0){
        /*
        * 临床指南ui
        * */
      StatisticsUtil.UMStatistics(GuideTabActivity.this,"临床指南ui");
    }else{
         /*
        * 已下载ui
        * */
      StatisticsUtil.UMStatistics(GuideTabActivity.this,"已下载");

    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
