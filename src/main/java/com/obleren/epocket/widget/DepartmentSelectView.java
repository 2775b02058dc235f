/*
 * A LinearLayout row for one parent department: a title and icon, plus a panel of child department
 * rows that unfolds and folds. setParentDepartment fills the title and icon and picks the arrow
 * drawable that child rows use later. setChildDepartmentList stores the children, and
 * toggleChildItemList switches between showChildItemList and hideChildItemList. Child rows are
 * inflated lazily when the panel is shown, and a click on one passes its DepartmentBean to the
 * OnDepartmentSelectedListener. setParentDepartment should run before the first unfold, since
 * ivArrowSrc stays 0 until it matches a name.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.List;

/**
 * 文 件 名: DepartmentSelectView<br>
 * 功能描述: 书库筛选条件科室选择item
 */

public class DepartmentSelectView extends LinearLayout {
    /**
     * Filled by ButterKnife in initView; package-private so the generated binder in this package
     * can assign them.
     */
    @Bind(R.id.v_unfold_line)
    View vUnfoldLine;
    @Bind(R.id.iv_unfold_flag)
    ImageView ivUnfoldFlag;
    @Bind(R.id.iv_department)
    ImageView ivDepartment;
    @Bind(R.id.tv_department_name)
    TextView tvParentTitle;
    @Bind(R.id.panel_child_content)
    LinearLayout panelChildContent;

    private LayoutInflater inflater;
    private DepartmentBean parentDepartment;
    private List<DepartmentBean> childList;
    /**
     * Expanded state. toggleChildItemList flips it, and the show and hide methods also set it, so
     * an outside call to hideChildItemList keeps the next toggle correct.
     */
    private boolean isShowChildContent = false;
    private int tvTitleColor;
    /**
     * Drawable id for the arrow in each child row; only the six names matched in
     * setParentDepartment set it.
     */
    private int ivArrowSrc;

    private OnDepartmentSelectedListener listener;

    public DepartmentSelectView(Context context) {
        super(context);
        initView(context);
    }

    public DepartmentSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DepartmentSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        // With this as root, inflate attaches the layout and returns this view, so the bind call
        // fills this view's @Bind fields.
        View contentView = inflater.inflate(R.layout.view_department_select, this);
        ButterKnife.bind(contentView);
    }

    public void setParentDepartment(DepartmentBean parentDepartment) {
        this.parentDepartment = parentDepartment;
        // A null bean or name still replaces parentDepartment, but leaves the title, colour and
        // icon as they were.
        if (parentDepartment != null && parentDepartment.getName() != null) {
            tvParentTitle.setText(parentDepartment.getName());
            // Names are matched exactly. Each known name gives the same grey title colour and grey
            // arrow and differs only in its icon; for example, "外科" shows pic_wk. Any other name
            // keeps only its text.
            switch (parentDepartment.getName()) {
                case "内科":
                    tvParentTitle.setTextColor(getResources().getColor(R.color.item_title_color));
                    ivArrowSrc = R.drawable.unfold_right_grey;
                    ivDepartment.setImageResource(R.drawable.pic_nk);
                    break;
                case "外科":
                    tvParentTitle.setTextColor(getResources().getColor(R.color.item_title_color));
                    ivArrowSrc = R.drawable.unfold_right_grey;
                    ivDepartment.setImageResource(R.drawable.pic_wk);
                    break;
                case "妇产科 & 儿科":
                    tvParentTitle.setTextColor(getResources().getColor(R.color.item_title_color));
                    ivArrowSrc = R.drawable.unfold_right_grey;
                    ivDepartment.setImageResource(R.drawable.pic_fck);
                    break;
                case "其他专科":
                    tvParentTitle.setTextColor(getResources().getColor(R.color.item_title_color));
                    ivArrowSrc = R.drawable.unfold_right_grey;
                    ivDepartment.setImageResource(R.drawable.pic_qt);
                    break;
                case "口腔科":
                    tvParentTitle.setTextColor(getResources().getColor(R.color.item_title_color));
                    ivArrowSrc = R.drawable.unfold_right_grey;
                    ivDepartment.setImageResource(R.drawable.pic_kq);
                    break;
                case "中西医结合 & 中医科":
                    tvParentTitle.setTextColor(getResources().getColor(R.color.item_title_color));
                    ivArrowSrc = R.drawable.unfold_right_grey;
                    ivDepartment.setImageResource(R.drawable.pic_zxy);
                    break;
                default:
                    break;
            }
        }
    }

    public void setOnDepartmentSelectedListener(OnDepartmentSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * @param childList 父Item下的子Item
     */
    public void setChildDepartmentList(List<DepartmentBean> childList) {
        // A null or empty list is ignored, keeping the old list and rows. A non-empty list
        // replaces the old one and empties the panel, so the next unfold rebuilds the rows.
        if (!ListUtils.isEmpty(childList)) {
            this.childList = childList;
            panelChildContent.removeAllViews();
        }
    }

    /**
     * 子Item展开和收起
     */
    public void toggleChildItemList() {
        isShowChildContent = !isShowChildContent;
        if (isShowChildContent) {
            showChildItemList();
        } else {
            hideChildItemList();
        }
    }

    private void showChildItemList() {
        vUnfoldLine.setVisibility(VISIBLE);
        ivUnfoldFlag.setImageResource(R.drawable.unfold_n);
        tvParentTitle.setTextColor(getResources().getColor(R.color.main_color));
        isShowChildContent = true;
        panelChildContent.setVisibility(VISIBLE);
        // Rows are built only when the list size differs from the panel's child count. After
        // setChildDepartmentList the panel holds 0 views, so unfolding with 3 children adds 3
        // rows; later unfolds see 3 == 3 and reuse them.
        if (childList != null && childList.size() != panelChildContent.getChildCount()) {
            for (DepartmentBean child : childList) {
                View childView = inflate(getContext(), R.layout.item_department_child, null);
                // This id comes from the com.obleren resource class, not com.Drarorel.R.
                TextView tvTitle = (TextView) childView.findViewById(com.obleren.R.id.tv_title);
                ImageView ivArrow = (ImageView) childView.findViewById(R.id.arrow);
                ivArrow.setImageResource(ivArrowSrc);
                tvTitle.setText(child.getName());
                // The tag carries the bean, so the click handler reads the department from the row
                // itself.
                childView.setTag(child);
                panelChildContent.addView(childView);
                childView.setOnClickListener(new OnContinuousClickListener() {
                    @Override
                    public void onContinuousClick(View v) {
                        // listener is read at click time, so a listener set after the rows were
                        // built still receives the selection.
                        if (listener != null) {
                            listener.onSelected((DepartmentBean) childView.getTag());
                        }
                    }
                });
            }
        }
    }

    public void hideChildItemList() {
        vUnfoldLine.setVisibility(GONE);
        ivUnfoldFlag.setImageResource(R.drawable.unfold_right_grey);
        tvParentTitle.setTextColor(getResources().getColor(R.color.item_title_color));
        isShowChildContent = false;
        panelChildContent.setVisibility(GONE);
    }

    public interface OnDepartmentSelectedListener {
        void onSelected(DepartmentBean selectedDepartement);
    }
}
