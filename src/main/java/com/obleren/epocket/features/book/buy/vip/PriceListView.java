/*
 * Builds a single-choice list of VIP price options, one inflated row per `VipPriceInfo`, inside
 * the `price_list` layout. `setDate` rebuilds the rows and stores the presenter that
 * `assembleItemView` and the click listeners report to. The first row starts checked and its id is
 * pushed to the presenter at once. Tapping a row checks it, reports its id and unchecks the
 * previously checked row tracked in `checkedView`. A null or empty list hides the whole view.
 */
package com.obleren.epocket.features.book.buy.vip;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.util.StringUtils;
import com.obleren.epocket.utils.TextViewUtils;

import java.util.List;

/**
 * VIP 价格表
 */
public class PriceListView extends RelativeLayout {

    private LinearLayout priceListLayout;
    private Context context;

    private OpenVIPContract.Presenter presenter;
    /**
     * The row whose checkbox is currently checked; the click listener uses it to uncheck the old
     * row when a different row is tapped.
     */
    private View checkedView;

    public PriceListView(Context context) {
        this(context, null);
    }

    public PriceListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // The inflated layout is attached to this view, and `price_list` is looked up from the
        // returned root.
        priceListLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.open_vip_price_list, this)
                .findViewById(R.id.price_list);
    }

    /**
     * The presenter must be supplied before any row is built, because `assembleItemView` reports
     * the default selection to it during the loop.
     */
    public void setDate(List<VIPInfo.VipPriceInfo> priceInfoList,
                        @NonNull OpenVIPContract.Presenter presenter) {
        this.presenter = presenter;
        if (priceInfoList == null || priceInfoList.size() == 0) {
            this.setVisibility(GONE);
            return;
        }
        // Removing the old rows makes a repeated call replace the list instead of appending to it.
        priceListLayout.removeAllViews();
        for (int i = 0; i < priceInfoList.size(); i++) {
            final VIPInfo.VipPriceInfo vipPriceInfo = priceInfoList.get(i);
            View itemView = assembleItemView(vipPriceInfo, i);
            priceListLayout.addView(itemView, priceListLayout.getChildCount());
        }
    }

    @NonNull
    private View assembleItemView(final VIPInfo.VipPriceInfo priceInfo, final int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.vip_price_item, null);
        TextView periodView = (TextView) itemView.findViewById(R.id.tv_period);
        TextView saleDescView = (TextView) itemView.findViewById(R.id.tv_sale_desc);
        TextView salePriceView = (TextView) itemView.findViewById(R.id.tv_sale_price);
        TextView priceView = (TextView) itemView.findViewById(R.id.tv_price);
        final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);

        TextViewUtils.setTextAndVisibility(periodView, priceInfo.getPeriod());
        TextViewUtils.setTextAndVisibility(saleDescView, priceInfo.getSaleDesc());
        TextViewUtils.setTextAndVisibility(salePriceView, priceInfo.getSalePrice());
        // Without a sale price, the regular price is shown plainly; with one, the regular price is
        // shown struck through next to the sale price.
        if (TextUtils.isEmpty(priceInfo.getSalePrice())) {
            TextViewUtils.setTextAndVisibility(priceView, priceInfo.getPrice());
        } else {
            String price = priceInfo.getPrice();
            priceView.setText(StringUtils.getStrikethroughLine(price));
        }

        // Row 0 is selected by default and reported immediately, so the presenter holds a real
        // price id even if the user never taps.
        if (position == 0) {
            checkBox.setChecked(true);
            presenter.setCheckedVipPriceId(priceInfo.getId());
            checkedView = itemView;
        } else {
            checkBox.setChecked(false);
        }

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(true);
                presenter.setCheckedVipPriceId(priceInfo.getId());
                // Tapping the row that is already checked keeps it checked and only re-reports its
                // id.
                if (v != checkedView) {
                    ((CheckBox) checkedView.findViewById(R.id.checkBox)).setChecked(false);
                    checkedView = v;
                }
            }
        });
        return itemView;
    }
}
