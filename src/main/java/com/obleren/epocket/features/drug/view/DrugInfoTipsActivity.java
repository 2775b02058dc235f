/*
 * Shows a detail page that explains one drug label category: US FDA pregnancy grade, insurance
 * class, basic drug, lactation grade, or OTC versus prescription. A caller builds the intent with
 * getStartIntent, passing a type constant and a value string. onCreate reads both back and
 * dispatches to one init method per type. Each init method decides from the value which cards
 * apply and calls addChildItem once per card, so cards appear in call order.
 */
package com.obleren.epocket.features.drug.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.AppConstants;

/**
 * 药典对应提示详细页面
 */
public class DrugInfoTipsActivity extends EPocketBaseActivity {

    @Bind(R.id.panel_tips_area)
    LinearLayout panelTipsArea;

    @Bind(R.id.tv_tips_info)
    TextView tvTipsInfo;

    private static final String EXTRA_VALUE = "EXTRA_VALUE";

    private static final String EXTRA_TYPE = "EXTRA_TYPE";

    //美国FDA分级
    public static final int TIPS_TYPE_FDA = 0;
    //医保
    public static final int TIPS_TYPE_INSURANCE = 1;
    //基药
    public static final int TIPS_TYPE_BASIC = 2;
    //哺乳期
    public static final int TIPS_TYPE_LACTATION = 3;
    //OTC / Rx
    public static final int TIPS_TYPE_OTC = 4;

    /**
     * Raw label text for the chosen type, and its format depends on the type: letters for FDA,
     * L-codes for lactation, and a constant's string form for insurance and OTC.
     */
    private String value;
    private int type;

    public static Intent getStartIntent(Context context, int type, String value) {
        Intent intent = new Intent(context, DrugInfoTipsActivity.class);
        intent.putExtra(EXTRA_VALUE, value);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_info_tips);
        // -1 is the default when no type extra was sent, and it closes the page. A type outside 0
        // to 4 still shows the layout, but with no cards.
        type = getIntent().getIntExtra(EXTRA_TYPE, -1);
        // Read as a Serializable and cast, which works because getStartIntent stored a String. A
        // missing extra gives null.
        value = (String) getIntent().getSerializableExtra(EXTRA_VALUE);
        if (type == -1) {
            finish();
        } else {
            switch (type) {
                case TIPS_TYPE_FDA:
                    initFDAView();
                    break;
                case TIPS_TYPE_INSURANCE:
                    initInsuranceView();
                    break;
                case TIPS_TYPE_BASIC:
                    initBasicView();
                    break;
                case TIPS_TYPE_LACTATION:
                    initLactationView();
                    break;
                case TIPS_TYPE_OTC:
                    initOTCView();
                    break;
                default:
                    break;
            }
        }
    }

    private void initFDAView() {
        // Each grade is tested on its own with contains. A combined value such as "B/D" therefore
        // yields two cards, B then D, always in A-to-X order. The FDA note text is set after the
        // cards either way.
        if (value.contains("A")) {
            addChildItem("妊娠期药物危险性等级","A 级", getString(R.string.gestation_security_level_a), R.color.security_level_1);
        }
        if (value.contains("B")) {
            addChildItem("妊娠期药物危险性等级", "B 级",getString(R.string.gestation_security_level_b), R.color.security_level_2);
        }
        if (value.contains("C")) {
            addChildItem("妊娠期药物危险性等级", "C 级", getString(R.string.gestation_security_level_c), R.color.security_level_3);
        }
        if (value.contains("D")) {
            addChildItem("妊娠期药物危险性等级", "D 级", getString(R.string.gestation_security_level_d), R.color.security_level_4);
        }
        if (value.contains("X")) {
            addChildItem("妊娠期药物危险性等级", "X 级",getString(R.string.gestation_security_level_x), R.color.security_level_5);
        }
        tvTipsInfo.setText(R.string.drug_fda_tips);
    }

    private void initBasicView() {
        addChildItem(null, "基药", getString(R.string.drug_basic), R.color.drug_basic);
    }

    private void initLactationView() {
        String title = "哺乳期药物危险性等级";
        // Matching is by substring, so "L2-L3" adds both the L2 and the L3 card. A value
        // containing none of L1 to L5 shows no cards.
        if (value.contains("L1")) {
            addChildItem(title, "L1 最安全", getString(R.string.lactation_security_level1), R.color.security_level_1);
        }
        if (value.contains("L2")) {
            addChildItem(title, "L2 较安全", getString(R.string.lactation_security_level2), R.color.security_level_2);
        }
        if (value.contains("L3")) {
            addChildItem(title, "L3 中等安全",getString(R.string.lactation_security_level3), R.color.security_level_3);
        }
        if (value.contains("L4")) {
            addChildItem(title, "L4 可能危险", getString(R.string.lactation_security_level4), R.color.security_level_4);
        }
        if (value.contains("L5")) {
            addChildItem(title, "L5 禁忌",  getString(R.string.lactation_security_level5), R.color.security_level_5);
        }
    }

    private void initInsuranceView() {
        // Compares the value against the string form of each insurance constant. Any other value,
        // null included, falls through to the non-insured card.
        if ((String.valueOf(AppConstants.InsuranceType_Jia)).equals(value)) {
            addChildItem(null, "医保甲", getString(R.string.drug_insurance_jia), R.color.drug_insurance);
        } else if ((String.valueOf(AppConstants.InsuranceType_Yi)).equals(value)) {
            addChildItem(null, "医保乙", getString(R.string.drug_insurance_yi), R.color.drug_insurance);
        } else {
            addChildItem(null, "非医保", getString(R.string.drug_insurance_none), R.color.drug_insurance_none);
        }
    }

    private void initOTCView() {
        // Only the two OTC constant values count as over-the-counter. Anything else, null
        // included, is shown as prescription, and both cards use the same header color.
        if (!(String.valueOf(AppConstants.OTCType_Jia)).equals(value) && !(String.valueOf(AppConstants.OTCType_Yi)).equals(value)) {
            addChildItem(null, "Rx 处方药", getString(R.string.drug_prescription), R.color.drug_prescription);
        } else {
            addChildItem(null, "OTC 非处方药", getString(R.string.drug_not_prescription), R.color.drug_prescription);
        }
    }

    /**
     * Builds one card from four inputs: res colors the top strip, tips is the short label, title
     * is the heading above it, and content is the explanation. A null or empty title or tips hides
     * that TextView. The basic, insurance and OTC cards rely on this by passing a null title.
     */
    private void addChildItem(String title, String tips, String content, @ColorRes int res) {
        // Inflated with no parent and then attached to panelTipsArea below, so each call appends
        // one more card.
        View infoView = mInflater.inflate(R.layout.item_drug_tips_info, null);
        View panelTopArea = infoView.findViewById(R.id.panel_top_area);
        TextView tvTitle = (TextView) infoView.findViewById(R.id.tv_title_info);
        TextView tvTips = (TextView) infoView.findViewById(R.id.tv_info);
        TextView tvDetail = (TextView) infoView.findViewById(R.id.tv_detail);
        panelTipsArea.addView(infoView);
        panelTopArea.setBackgroundResource(res);
        tvTips.setText(tips);
        tvTitle.setText(title);
        tvTips.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvDetail.setText(content);
    }
}
