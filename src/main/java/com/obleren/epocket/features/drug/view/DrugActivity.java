/*
 * Home screen of the drug section. Four labelled icons each open the category list on one type
 * code, and a search box opens search in the drug category. ButterKnife binds the icons in
 * onCreate before initMenuItems sets their images and labels, and each resume gives
 * DrugDBAlertDialog a chance to show.
 */
package com.obleren.epocket.features.drug.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.dialog.DrugDBAlertDialog;

/**
 * 药典首页
 */
public class DrugActivity extends EPocketBaseActivity {

    @Bind(R.id.icon_drug_western)
    DrugImageTextView iconDrugWestern;
    @Bind(R.id.icon_drug_chinese_western)
    DrugImageTextView iconDrugChineseWestern;
    @Bind(R.id.icon_drug_chinese)
    DrugImageTextView iconDrugChinese;
    @Bind(R.id.icon_drug_chinese_prescription)
    DrugImageTextView iconDrugChinesePrescription;

    public static final String EVENT_NAME_SHOW_DRUG_DOWNLOAD_COMPLETE_VIEW = "EVENT_NAME_SHOW_DRUG_DOWNLOAD_COMPLETE_VIEW";

    /**
     * Records the page view before starting the activity, so each launch through this method is
     * tracked.
     */
    public static void go(Context context) {
        Analyzer.trackPageView("page", "药典首页");
        Intent intent = new Intent(context, DrugActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug);
        // Must run after setContentView and before initMenuItems, which uses the bound icon
        // fields.
        ButterKnife.bind(this);
        setMyTitle(R.string.title_activity_drug_category_list);
        initMenuItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only on creation, so the dialog is reconsidered after the
        // user returns from another screen.
        DrugDBAlertDialog.showIfNeed(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initMenuItems() {
        iconDrugWestern.setImageResource(R.drawable.classify_western_medicine);
        iconDrugWestern.setText(getResources().getString(R.string.drug_western));

        iconDrugChineseWestern.setImageResource(R.drawable.classify_chinese_patent);
        iconDrugChineseWestern.setText(getResources().getString(R.string.drug_chinese_western));

        iconDrugChinese.setImageResource(R.drawable.classify_chinese_medicine);
        iconDrugChinese.setText(getResources().getString(R.string.drug_chinese));

        iconDrugChinesePrescription.setImageResource(R.drawable.classify_prescription);
        iconDrugChinesePrescription.setText(getResources().getString(R.string.drug_chinese_prescription));
    }

    @OnClick(R.id.search_drug_box)
    void showDrugSearchUI(){
        SearchTabActivity.showSearch(DrugActivity.this, MenuCategory.MENU_CATEGORY_DRUG,"药典首页");
    }

    /**
     * The western icon sends '1', the Chinese-western icon '2', the Chinese icon '4' and the
     * prescription icon '3'. These are the codes DrugCategoryListActivity and DrugListPresenter
     * switch on.
     */
    @OnClick(R.id.icon_drug_western)
    void showDrugWesternUI() {
        showDrugListUI("1");
    }

    @OnClick(R.id.icon_drug_chinese_western)
    void showDrugChineseWesternUI() {
        showDrugListUI("2");
    }

    @OnClick(R.id.icon_drug_chinese)
    void showDrugChineseUI() {
        showDrugListUI("4");
    }

    @OnClick(R.id.icon_drug_chinese_prescription)
    void showDrugChinesePrescriptionUI() {
        showDrugListUI("3");
    }

    /**
     * The category screen opens on the tab that matches drugType.
     */
    private void showDrugListUI(String drugType) {
        DrugCategoryListActivity.go(this, drugType);
    }

}
