/*
 * Builds the speciality picker as a scrolling column of rows. Each row has a weighted strip of
 * category cells and a hidden panel beneath it for that category's sub-items. Tapping a cell
 * deselects the other cells and clears every panel. A category with one sub-item toggles that item
 * directly. A category with several sub-items opens its panel under the row, with the sub-item
 * chips wrapped into lines by measured width. Chip clicks toggle the checked flag on the item
 * objects, refresh the cell's "checked/total" label and highlight through a callback, and notify
 * mClickListener. The checked flags set here are what the owning activity later reads.
 */
package com.Drarorel.more.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Drarorel.R;
import com.AlvaTor.DensityUtil;
import com.AlvaTor.exception.LogUtil;
import com.TeldeRex.SpecialClass.NewSpecialClassItemVO;
import com.TeldeRex.SpecialClass.NewSpecialClassVO;
import com.TeldeRex.SpecialClass.SpecialClassLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 通过代码加载数据的科室布局
 */
public class SpecialityGuideLayout extends ScrollView {
    /**
     * Optional listener told about each sub-item chip click, after the checked flag and count have
     * been updated; it is null unless set from outside.
     */
    public SpecialClassLayout.SpecialClassItemClickListener mClickListener;
    private LinearLayout baseLayout = null; //底层线性布局
    /**
     * Zero means not yet computed; initData fills it once from the first row's group layout, and
     * every chip-wrapping decision subtracts from it.
     */
    private int avaiableSpaceWidth = 0; //行布局可用空间
    /**
     * Cells currently marked selected; clearAllLayoutSelectState uses it to deselect every cell
     * other than the tapped one.
     */
    private List<View> groupLayoutSelectedList = new ArrayList<View>(); //保存当前处于选中状态的Item布局
    /**
     * One sub-item panel per row, in row order, so a cell click can empty and hide every panel
     * before opening its own.
     */
    private List<ViewGroup> childItemLayoutList = new ArrayList<ViewGroup>(); //保存每行数据的Item布局的集合


    public SpecialityGuideLayout(Context context) {
        this(context, null, 0);
    }

    public SpecialityGuideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        baseLayout = new LinearLayout(getContext());
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setPadding(0, DensityUtil.dip2px(getContext(), 5), 0, 0);
        addView(baseLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void initData(List<LinkedList<NewSpecialClassVO>> list) {
        // Rebuilding starts from an empty column and panel list, so calling initData again
        // replaces the rows instead of appending to them.
        baseLayout.removeAllViews();
        childItemLayoutList.clear();
        for (LinkedList<NewSpecialClassVO> specialClassList : list) {
            LogUtil.d(getContext(), "" + specialClassList.size());
            View rowView = LayoutInflater.from(getContext()).inflate(R.layout.specialityguide_row_item, null);
            LinearLayout groupLayout = (LinearLayout) rowView.findViewById(R.id.specialityguide_row_item_group_layout);
            LinearLayout childLayout = (LinearLayout) rowView.findViewById(R.id.specialityguide_row_item_child_layout);
            childItemLayoutList.add(childLayout);
            baseLayout.addView(rowView);
            // The width is computed from the first row only and then reused, which assumes every
            // inflated row has the same padding.
            if (avaiableSpaceWidth == 0) {
                avaiableSpaceWidth = getAvaiableSpaceWidth(groupLayout);
            }
            // Each cell gets zero width and its category weight, and the row's weight sum is the
            // total; for example, weights 1, 1 and 2 give the cells 1/4, 1/4 and 1/2 of the row.
            int sumWeight = 0;
            for (NewSpecialClassVO specialClass : specialClassList) {
                final LinearLayout itemLayout = getSpecialityItemView(specialClass, childLayout);
                sumWeight += specialClass.getWeight();
                LogUtil.i(getContext(), "" + specialClass.getWeight());
                groupLayout.addView(itemLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, specialClass.getWeight()));
            }
            groupLayout.setWeightSum(sumWeight);
        }
    }

    /**
     * 获取一行显示的布局
     */
    private LinearLayout getRowLinearLayout(LinearLayout groupLayout) {
        // Creates an empty horizontal line inside a sub-item panel; the wrapping loop calls it
        // again whenever the next chip does not fit.
        LinearLayout itemRowLayout = new LinearLayout(getContext());
        itemRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        LogUtil.i(getContext(), "" + groupLayout.getPaddingLeft() + groupLayout.getPaddingRight());
        groupLayout.addView(itemRowLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return itemRowLayout;
    }


    /**
     * 获取显示的条目
     */
    private LinearLayout getSpecialityItemView(final NewSpecialClassVO specialClass, final LinearLayout childLayout) {
        // Each cell is drawn unhighlighted at first; its logo drawable is looked up by name with
        // the "_n" suffix.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.specialityguide_group_item, null);
        final RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.specialityguide_group_item_layout);
        final ImageView logoView = (ImageView) view.findViewById(R.id.specialityguide_group_item_image);
        final TextView titleView = (TextView) view.findViewById(R.id.specialityguide_group_item_text);
        final TextView childCountView = (TextView) view.findViewById(R.id.specialityguide_group_item_count);
        logoView.setImageResource(getCurrentGroupImageLogo(specialClass.getLogoImg(), false));
        titleView.setText(specialClass.getMedialName());

        final int childCount = specialClass.getSpecialties().size();
        // A single-item category shows no counter; otherwise the label starts at "0/n" and is only
        // updated when the panel is opened or a chip is clicked.
        if (childCount == 1) {
            childCountView.setVisibility(View.GONE);
        } else {
            childCountView.setText("0/" + childCount);
            childCountView.setVisibility(View.VISIBLE);
        }
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Order matters: other cells are deselected first, then this cell toggles, and
                // then all panels are emptied, so the panel reopened below is the only one
                // visible.
                clearAllLayoutSelectState(itemLayout); // 清除其他选择的布局
                itemLayout.setSelected(!itemLayout.isSelected());
                clearAllChildLayoutShowState(); //清除布局内部其他子类view显示状态
                // With one sub-item there is no panel: the tap flips that item's checked flag and
                // sets the cell's background, logo and text colours to match.
                if (childCount == 1) {
                    NewSpecialClassItemVO specialClassItem = specialClass.getSpecialties().get(0); //保存当前选中数据信息
                    specialClassItem.setChecked(!specialClassItem.isChecked());
                    if (!specialClassItem.isChecked()) {
                        itemLayout.setBackgroundResource(R.drawable.speciality_group_item_bg);
                        logoView.setImageResource(getCurrentGroupImageLogo(specialClass.getLogoImg(), false));
                        setViewSelected(titleView, false);
                        setViewSelected(childCountView, false);
                    } else {
                        itemLayout.setBackgroundResource(R.drawable.speciality_group_item_selected);
                        logoView.setImageResource(getCurrentGroupImageLogo(specialClass.getLogoImg(), true));
                        setViewSelected(titleView, true);
                        setViewSelected(childCountView, true);
                    }
                } else {
                    // The tag holds the last checked count from the callback; null (never opened)
                    // or 0 gives the normal look, anything else the highlighted look.
                    if (itemLayout.getTag() == null || ((Integer) itemLayout.getTag()) == 0) {
                        logoView.setImageResource(getCurrentGroupImageLogo(specialClass.getLogoImg(), false));
                        setViewSelected(titleView, false);
                        setViewSelected(childCountView, false);
                    } else {
                        logoView.setImageResource(getCurrentGroupImageLogo(specialClass.getLogoImg(), true));
                        setViewSelected(titleView, true);
                        setViewSelected(childCountView, true);
                    }

                    if (itemLayout.isSelected()) { // 选中添加到集合中
                        // Opening rebuilds the chips from the current checked flags; closing needs
                        // nothing more, because clearAllChildLayoutShowState has already emptied
                        // and hidden the panel.
                        childLayout.setVisibility(View.VISIBLE);
                        groupLayoutSelectedList.add(itemLayout);
                        getChildItemListView(childLayout, specialClass, new SepcialClassGroupViewCallBack() {
                            @Override
                            public void viewCallBack(int count) {
                                // Runs once when the panel opens and again on every chip click, so
                                // the label, tag and highlight all follow the live count; for
                                // example, 2 of 5 checked shows "2/5" highlighted.
                                childCountView.setText(count + "/" + childCount);
                                itemLayout.setTag(count);
                                if (count == 0) {
                                    itemLayout.setBackgroundResource(R.drawable.speciality_group_item_bg);
                                    logoView.setImageResource(getCurrentGroupImageLogo(specialClass.getLogoImg(), false));
                                    setViewSelected(titleView, false);
                                    setViewSelected(childCountView, false);
                                } else {
                                    itemLayout.setBackgroundResource(R.drawable.speciality_group_item_selected);
                                    logoView.setImageResource(getCurrentGroupImageLogo(specialClass.getLogoImg(), true));
                                    setViewSelected(titleView, true);
                                    setViewSelected(childCountView, true);
                                }
                            }
                        });
                    } else {
                        childLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        return view;
    }

    /**
     * 设置textView的选中状态
     */
    private void setViewSelected(final TextView view, final boolean isHigh) {
        // True gives white text, false gives grey.
        view.setTextColor(getResources().getColor(isHigh ? R.color.white : R.color._AAAAAA));
    }

    /**
     * 获取当前科室logo的图片资源id
     */
    private int getCurrentGroupImageLogo(String logoImageName, final boolean isHigh) {
        // A logo name such as "heart" becomes "heart_p" when highlighted or "heart_n" when normal;
        // getIdentifier returns 0 if no drawable has that name.
        String s = isHigh ? logoImageName + "_p" : logoImageName + "_n";
        return getResources().getIdentifier(s, "drawable", getContext().getPackageName());
    }

    /**
     * 清除其他选择的数据
     */
    private void clearAllLayoutSelectState(final View currentItemLayout) {
        final Iterator<View> iterator = groupLayoutSelectedList.iterator();
        while (iterator.hasNext()) {
            View layout = iterator.next();
            // The tapped cell is skipped and stays in the list; every other entry is deselected
            // and removed through the iterator, which avoids a concurrent-modification error.
            if (!currentItemLayout.equals(layout)) {
                layout.setSelected(false);
                iterator.remove();
            }
        }
    }

    /**
     * 清除布局中的childGroupLayout的显示状态
     */
    private void clearAllChildLayoutShowState() {
        for (ViewGroup childItemLayout : childItemLayoutList) {
            // The chip views are removed, not just hidden, so each opening builds fresh chips.
            childItemLayout.removeAllViews();
            childItemLayout.setVisibility(GONE);
        }
    }

    /**
     * 获取显示的子类view
     */
    private void getChildItemListView(final LinearLayout childGroupLayout, final NewSpecialClassVO newSpecialClass, final SepcialClassGroupViewCallBack callBack) {
        List<View> viewList = new ArrayList<View>();
        final List<NewSpecialClassItemVO> specialClassItemList = newSpecialClass.getSpecialties();
        // With one sub-item, its checked flag is toggled and the panel stays hidden; the callback
        // below still reports the count.
        if (specialClassItemList.size() == 1) { // 只有一种内容，不显示Child View的布局
            NewSpecialClassItemVO specialClassItem = specialClassItemList.get(0);
            specialClassItem.setChecked(specialClassItem.isChecked() ? false : true);
            childGroupLayout.setVisibility(View.GONE);
        } else {
            for (NewSpecialClassItemVO specialClass : specialClassItemList) {
                viewList.add(getChildItemView(newSpecialClass, specialClass, callBack));
            }
            // Lays chips out greedily: a chip joins the current line if the remaining width is at
            // least its measured width, and otherwise starts a new line. With 1000 px available
            // and chips of 300, 300 and 300, 100 px are left, so a 250 px chip opens a second
            // line.
            LinearLayout itemRowLayout = getRowLinearLayout(childGroupLayout);
            for (int i = 0; i < viewList.size(); i++) {
                View childView = viewList.get(i);
                if (getReleaseRowLayoutWidth(itemRowLayout) >= getViewMeasureWidth(childView)) {
                    itemRowLayout.addView(childView);
                } else {
                    itemRowLayout = getRowLinearLayout(childGroupLayout);
                    itemRowLayout.addView(childView);
                }
            }
            childGroupLayout.setVisibility(View.VISIBLE);
        }
        if (callBack != null) {
            // Reports the count as it is right after the panel is built, so an opened cell shows
            // its existing selections at once.
            callBack.viewCallBack(getChildSelectCount(specialClassItemList));
        }
    }


    /**
     * 科室具体子条目
     */
    private View getChildItemView(final NewSpecialClassVO specialClass, final NewSpecialClassItemVO newSpecialClassItem, final SepcialClassGroupViewCallBack callBack) {
        View childItemView = LayoutInflater.from(getContext()).inflate(R.layout.specialityguide_item_child_item, null);
        final TextView title_text = (TextView) childItemView.findViewById(R.id.specialityguide_item_child_item_text_view);
        if (newSpecialClassItem != null) {
            title_text.setText(newSpecialClassItem.getSpecialtyName());
            title_text.setSelected(newSpecialClassItem.isChecked());
        }
        childItemView.setTag(title_text.getText().length());
        childItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The new checked flag is the opposite of the chip's current selected state, so
                // the data and the chip's look flip together.
                newSpecialClassItem.setChecked(title_text.isSelected() ? false : true);
                title_text.setSelected(!title_text.isSelected());
                if (callBack != null) {
                    callBack.viewCallBack(getChildSelectCount(specialClass.getSpecialties()));
                }
                if (mClickListener != null) {
                    mClickListener.onItemLayoutClick(specialClass, newSpecialClassItem);
                }
            }
        });
        return childItemView;
    }

    /**
     * 获得行布局的可用空间
     */
    private int getAvaiableSpaceWidth(View view) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Uses the full screen width minus twice the view's combined horizontal padding; for
        // example, 1080 px with 20 px on each side gives 1080 - 80 = 1000. The new DisplayMetrics
        // is not used.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        return screenWidth - (view.getPaddingLeft() + view.getPaddingRight()) * 2;
    }

    // 获取选中子类的个数
    private int getChildSelectCount(List<NewSpecialClassItemVO> specialClasItemList) {
        int count = 0;
        for (NewSpecialClassItemVO specialClassItem : specialClasItemList) {
            if (specialClassItem.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取View的宽度
     */
    private int getViewMeasureWidth(View view) {
        // Unspecified specs give the view's natural width before it is attached to a layout, which
        // is the width the wrapping compares against.
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        LogUtil.i(getContext(), "\n@@@@@@" + height + "," + width);
        return width;
    }

    /**
     * 通过控件的MeasureSpec计算出剩余的布局的宽度
     */
    private int getReleaseRowLayoutWidth(LinearLayout itemRowLayout) {
        // Starts from the row's full available width and subtracts each chip's measured width; it
        // can go negative, which forces the next chip onto a new line.
        int totalSize = avaiableSpaceWidth;
        if (itemRowLayout.getChildCount() > 0) {
            for (int i = 0; i < itemRowLayout.getChildCount(); i++) {
                int childViewWidth = getViewMeasureWidth(itemRowLayout.getChildAt(i));
                totalSize -= childViewWidth;
            }
        }
        return totalSize;
    }

    /**
     * 子条目选中数量变化时的回调
     */
    private interface SepcialClassGroupViewCallBack {
        void viewCallBack(int count);
    }
}
