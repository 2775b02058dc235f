/*
 * Custom view that lists popular literature as rows built in code from a list of LiteratureBean,
 * each opening the literature detail screen when tapped. Every constructor leads to the
 * three-argument one, which inflates the container layout into this view. setDate then rebuilds
 * all rows, or hides the whole view when there is nothing to show.
 */
package com.obleren.epocket.features.literature.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.features.literature.model.LiteratureBean;

import java.util.List;

public class PopularLiteratureView extends RelativeLayout {
    private Context context;

    public PopularLiteratureView(Context context) {
        this(context, null);
    }

    public PopularLiteratureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopularLiteratureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private LinearLayout popularListContainer;

    private void initView() {
        // Inflating with this as root attaches the layout as a child, so the container is found
        // inside this view.
        View view = LayoutInflater.from(context).inflate(R.layout.literature_detail_popular_list, this);
        popularListContainer = (LinearLayout) view.findViewById(R.id.popular_literature_list);
    }


    public void setDate(List<LiteratureBean> list) {
        // A null or empty list hides the view and leaves any earlier rows in the container.
        if (list == null || list.size() == 0) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        // Cleared first so repeated calls replace the rows instead of appending to them.
        popularListContainer.removeAllViews();
        for (final LiteratureBean bean : list) {
            View itemView = assembleItemView(bean);
            // Inserting at the current child count appends, so rows keep the list's order.
            popularListContainer.addView(itemView, popularListContainer.getChildCount());
        }
    }

    @NonNull
    private View assembleItemView(final LiteratureBean bean) {
        // Inflated without a parent, so the container's addView supplies its layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_subscribe_periodical_item, null);
        TextView periodicalName = (TextView) itemView.findViewById(R.id.tv_periodical_title);
        TextView publishName = (TextView) itemView.findViewById(R.id.tv_description);
        TextView publishDate = (TextView) itemView.findViewById(R.id.tv_date);
        TextView tv_is_pdf = (TextView) itemView.findViewById(R.id.tv_is_pdf);
        /*是否有pdf*/
        if (TextUtils.isEmpty(bean.getPdfLink())) {
            tv_is_pdf.setVisibility(GONE);
        }else {
            tv_is_pdf.setVisibility(VISIBLE);
        }
        periodicalName.setText(bean.getTitle());
        publishName.setText(bean.getJournalTitle());
        publishDate.setText(bean.getPublishTime());
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source label "文献详情页推荐" is passed along with the bean's id.
                context.startActivity(LiteratureDetailActivity.getStartIntent(v.getContext(), bean.getId(), "文献详情页推荐"));
            }
        });
        return itemView;
    }

}
