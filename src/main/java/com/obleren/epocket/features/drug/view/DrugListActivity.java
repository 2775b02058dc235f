/*
 * Opens the list of drugs in one category, taking the category bean and a drug type string from
 * the intent that show builds. onCreate reuses or creates a DrugListFragment in main_panel. It
 * then hands the fragment the type and a new DrugListPresenter for the category id and type, and
 * records a page view for the drug type. The search menu action opens drug search.
 */
package com.obleren.epocket.features.drug.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.drug.model.DrugCategoryBean;
import com.obleren.epocket.features.drug.presenter.DrugListPresenter;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.utils.Analyzer;

public class DrugListActivity extends EPocketBaseActivity {

    private static final String KEY_CATEGORY_BEAN = "KEY_CATEGORY_BEAN";
    private static final String KEY_DRUG_TYPE = "KEY_DRUG_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up before one is created so that, after the activity is recreated, the fragment
        // restored by the fragment manager is reused instead of a second one being added.
        DrugListFragment drugListFragment = (DrugListFragment) getSupportFragmentManager().findFragmentById(R.id.main_panel);
        DrugCategoryBean bean = (DrugCategoryBean) getIntent().getSerializableExtra(KEY_CATEGORY_BEAN);
        // Without a category bean there is nothing to list, so the page closes.
        if (bean == null) {
            finish();
        } else {
            setMyTitle(bean.getName());
            final String drugType = getIntent().getStringExtra(KEY_DRUG_TYPE);
            trackDrugListPage(drugType, String.valueOf(bean.getId()));
            if (drugListFragment == null) {
                drugListFragment = DrugListFragment.newInstance();
                addFragment(R.id.main_panel, drugListFragment);
            }
            // Type and presenter are set on every onCreate, including for a restored fragment,
            // because the presenter is created here and not kept across recreation. The fragment
            // calls start on it once its view is created.
            drugListFragment.setType(drugType);
            drugListFragment.setPresenter(new DrugListPresenter(drugListFragment, bean.getId(), drugType));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drug_category_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search action is consumed here; every other item goes to the base class.
        boolean result = true;
        if (item.getItemId() == R.id.action_search) {
            SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_DRUG, "药典列表页");
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public static void show(Activity fromActivity, DrugCategoryBean categoryBean, String drugType) {
        Intent intent = new Intent(fromActivity, DrugListActivity.class);
        intent.putExtra(KEY_CATEGORY_BEAN, categoryBean);
        intent.putExtra(KEY_DRUG_TYPE, drugType);
        fromActivity.startActivity(intent);
    }

    private void trackDrugListPage(String drugType, String drugCategory) {
        // Type codes "1" to "4" each map to their own page name, tagged with the category id. An
        // empty, null or unknown type records nothing.
        if (!TextUtils.isEmpty(drugType)) {
            switch (drugType) {
                case "1":
                    Analyzer.trackPageView("page", "西药药典列表页", "item_nid", drugCategory);
                    break;
                case "2":
                    Analyzer.trackPageView("page", "中成药药典列表页", "item_nid", drugCategory);
                    break;
                case "4":
                    Analyzer.trackPageView("page", "中药药典列表页", "item_nid", drugCategory);
                    break;
                case "3":
                    Analyzer.trackPageView("page", "方剂药典列表页", "item_nid", drugCategory);
                    break;
                default:
                    break;
            }
        }
    }
}
