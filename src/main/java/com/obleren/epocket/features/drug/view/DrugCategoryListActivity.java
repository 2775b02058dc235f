/*
 * Shows the drug categories as swipeable tabs with one fragment per type. It opens on the tab for
 * the type code in the launching intent, or on the last selected tab when the intent has none.
 * getCurrentType and getPositionForDrugType keep tab positions and type codes in step and are
 * inverses for the four known codes. Each tab change stores the position in EPocketStorage and
 * sends analytics through trackDrugPage, and the options menu adds a search entry.
 */
package com.obleren.epocket.features.drug.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.Analyzer;

public class DrugCategoryListActivity extends EPocketBaseActivity {

    @Bind(R.id.tabs)
    PagerSlidingTabStrip mTabStrip;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    public static final String DRUG_TYPE = "drugType";

    /**
     * Passes the type code as the DRUG_TYPE extra that initPosition reads; a null or empty code
     * falls back to the saved tab.
     */
    public static void go(Activity act, String drugType) {
        Intent intent = new Intent();
        intent.setClass(act, DrugCategoryListActivity.class);
        intent.putExtra(DRUG_TYPE, drugType);
        act.startActivity(intent);
    }

    /**
     * The class name prefix scopes the stored tab position to this screen.
     */
    private static final String KEY_LAST_POSITION = DrugCategoryListActivity.class.getName() + ".KEY_LAST_POSITION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_category_list);
        setMyTitle(R.string.title_activity_drug_category_list);
        DrugCategoryAdapter adapter = new DrugCategoryAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabStrip.setViewPager(mViewPager);
        int position = initPosition();
        // Guards against a stored position beyond the tab count. For example, drugType '4' gives
        // position 2, so the pager moves there and the page is tracked as '4'. The page listener
        // is added only afterwards, so this first selection is tracked here.
        if (position < adapter.getCount()) {
            mViewPager.setCurrentItem(position);
            trackDrugPage(getCurrentType(position));
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembered so that the next launch without a type code reopens this tab.
                EPocketStorage.getInstance().storeIntValue(KEY_LAST_POSITION, position);
                trackDrugPage(getCurrentType(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * A type from the intent takes precedence and an unknown code gives 0. Without one, the stored
     * position is used, or 0 if none was saved.
     */
    private int initPosition() {
        String type = getIntent().getStringExtra(DRUG_TYPE);
        int position;
        if (TextUtils.isEmpty(type)) {
            position = EPocketStorage.getInstance().getIntValue(KEY_LAST_POSITION, 0);
        } else {
            position = getPositionForDrugType(type);
        }
        return position;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drug_category_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The search action opens search in the drug category; any other item goes to the base
        // activity.
        if (item.getItemId() == R.id.action_search) {
            SearchTabActivity.showSearch(DrugCategoryListActivity.this, MenuCategory.MENU_CATEGORY_DRUG, "药典分类页");
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Tab titles and the value passed to each fragment come from two parallel string arrays
     * indexed by position. The count comes from the title array alone, so the type array must be
     * at least as long.
     */
    public class DrugCategoryAdapter extends FragmentStatePagerAdapter {
        private final String[] TITLE_ARRAY = getResources().getStringArray(R.array.drug_category_list);
        private final String[] TYPE_ARRAY = getResources().getStringArray(R.array.drug_category_type_list);

        public DrugCategoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE_ARRAY[position];
        }

        /**
         * Builds a new fragment from the type code for the position and the matching TYPE_ARRAY
         * entry. FragmentStatePagerAdapter calls this whenever a page's fragment is needed again.
         */
        @Override
        public Fragment getItem(int position) {
            String type = getCurrentType(position);
            return DrugCategoryListFragment.newInstance(type, TYPE_ARRAY[position]);
        }

        @Override
        public int getCount() {
            return TITLE_ARRAY.length;
        }
    }

    /**
     * Maps tab positions 0 to 3 to the codes '1', '2', '4' and '3'; any other position returns
     * null, which trackDrugPage skips.
     */
    @Nullable
    private String getCurrentType(int position) {
        String type = null;
        switch (position) {
            case 0:
                type = "1";
                break;
            case 1:
                type = "2";
                break;
            case 2:
                type = "4";
                break;
            case 3:
                type = "3";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Inverse of getCurrentType; an unknown code maps to the first tab.
     */
    private int getPositionForDrugType(String type) {
        int position = 0;
        switch (type) {
            case "1":
                position = 0;
                break;
            case "2":
                position = 1;
                break;
            case "4":
                position = 2;
                break;
            case "3":
                position = 3;
                break;
            default:
                break;

        }
        return position;
    }

    /**
     * Sends a drug event and a page view for each known code; null, empty or unknown codes send
     * nothing.
     */
    private void trackDrugPage(String type) {
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "3":
                    Analyzer.trackDrug("type", getResources().getString(R.string.drug_chinese_prescription), "page", "dosimetry_list");
                    Analyzer.trackPageView("page", "方剂药典分类页");
                    break;
                case "4":
                    Analyzer.trackDrug("type", getResources().getString(R.string.drug_chinese), "page", "herbal_medicine_list");
                    Analyzer.trackPageView("page", "中药药典分类页");
                    break;
                case "1":
                    Analyzer.trackDrug("type", getResources().getString(R.string.drug_western), "page", "western_medicine_list");
                    Analyzer.trackPageView("page", "西药药典分类页");
                    break;
                case "2":
                    Analyzer.trackDrug("type", getResources().getString(R.string.drug_chinese_western), "page", "medicine_list");
                    Analyzer.trackPageView("page", "中成药药典分类页");
                    break;
                default:
                    break;
            }
        }
    }

}
