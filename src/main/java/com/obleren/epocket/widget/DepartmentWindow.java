/*
 * A popup for filtering by department with two lists: top-level groups, and the children of the
 * highlighted group. The constructor copies the groups and preloads the first group's children,
 * and setLayoutContentView wires both ListViews to DepartmentAdapter instances. The choice reaches
 * the SelectDepartmentCallback in three ways: setDefaultSelected reports a preselection, a click
 * on a group without children dismisses the popup and reports that group, and a click on a child
 * dismisses it and reports the child with its parent. childList is the very list the child adapter
 * shows, so it is always cleared and refilled in place rather than replaced.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.util.ScreenUtils;
import com.Dordara.view.PopupWindows;
import com.obleren.base.utils.ScreenUtil;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 文 件 名: DepartmentWindow<br>
 * 功能描述: 科室筛选
 */
public class DepartmentWindow extends PopupWindows {
    List<DepartmentBean> groupList = new ArrayList<>();
    /**
     * Shared with childFilterAdapter by reference; assigning a new list to the field would leave
     * the adapter showing the old one.
     */
    List<DepartmentBean> childList = new ArrayList<>();

    DepartmentAdapter groupFilterAdapter;
    DepartmentAdapter childFilterAdapter;

    ListView groupListView;
    ListView childListView;
    View contentView;

    SelectDepartmentCallback mCallback;

    public DepartmentWindow(Context context, List<DepartmentBean> groupList, SelectDepartmentCallback callBack) {
        super(context);
        // A null or empty group list leaves both lists empty. The first group may be null, hence
        // the check before reading its children.
        if (!ListUtils.isEmpty(groupList)) {
            this.groupList.addAll(groupList);

            DepartmentBean department = this.groupList.get(0);
            if (department != null && !ListUtils.isEmpty(department.getChildList())) {
                childList.addAll(department.getChildList());
            }
        }

        mCallback = callBack;
        setLayoutContentView();
        setAnimStyle(ANIM_AUTO);
    }

    public void setLayoutContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_department_list, null);

        // A click on the root view that no child view consumes dismisses the popup.
        view.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                dismiss();
            }
        });

        contentView = view.findViewById(R.id.panel_content_area);
        groupListView = (ListView) view.findViewById(R.id.lv_parent_department);
        // Both adapters start at -1, so no row is highlighted until a selection is made.
        groupFilterAdapter = new DepartmentAdapter(mContext, groupList, -1);
        groupListView.setAdapter(groupFilterAdapter);
        groupFilterAdapter.notifyDataSetChanged();
        groupListView.setOnItemClickListener(groupItemClickListener);

        childListView = (ListView) view.findViewById(R.id.lv_child_department);
        childFilterAdapter = new DepartmentAdapter(mContext, childList, -1);
        childListView.setAdapter(childFilterAdapter);
        childFilterAdapter.notifyDataSetChanged();
        childListView.setOnItemClickListener(childItemClickListener);
        setContentView(view);
    }

    public void setDefaultSelected(DepartmentBean department) {
        // With no groups this does nothing. Otherwise childList is cleared here and refilled by
        // onDepartmentSelected only when a child position is chosen.
        if (!ListUtils.isEmpty(groupList)) {
            if (department != null) {
                childList.clear();

                // Defaults used when no group matches: group 0 with no child, so the callback
                // still receives group 0 or its first child.
                int groupPosition = 0;
                int childPosition = -1;
                for (int i = 0; i < groupList.size(); i++) {
                    DepartmentBean group = groupList.get(i);
                    if (group != null) {
                        // A pid of 0 or below marks a top-level department. A top-level match that
                        // has children selects that group and its first child.
                        if (department.getPid() <= 0) {
                            //父类

                            if (group.getId() == department.getId()) {

                                if (!ListUtils.isEmpty(group.getChildList())) {
                                    childPosition = 0;
                                }

                                groupPosition = i;
                                break;
                            }
                        } else if (group.getId() == department.getPid()) {
                            // The parent group is found by id, and indexOf, which compares with
                            // equals, gives the child's position. Example: if pid is 5, group 2
                            // has id 5 and the department is its third child, the result is group
                            // 2, child 2. If the department is not among the children, the loop
                            // still stops, leaving group 0 and child -1.
                            if (!ListUtils.isEmpty(group.getChildList())) {
                                int index = group.getChildList().indexOf(department);
                                if (index >= 0) {
                                    groupPosition = i;
                                    childPosition = index;
                                }
                            }

                            break;
                        }
                    }
                }

                onDepartmentSelected(groupPosition, childPosition);

            } else {
                childList.clear();
                // A null department selects the first group and its first child.
                onDepartmentSelected(0, 0);
            }
        }
    }

    /**
     * Refills childList only when childPosition is 0 or more and the group has children, then
     * marks both adapters, which redraw at once. When the group has no children, the callback gets
     * the group as both values. Otherwise it gets the child at childPosition, with -1 raised to 0
     * for the callback only, so the child adapter keeps -1 while the first child is reported.
     * Callers clear childList first and pass a groupPosition within groupList.
     */
    private void onDepartmentSelected(int groupPosition, int childPosition) {
        if (childPosition >= 0 && !ListUtils.isEmpty(groupList.get(groupPosition).getChildList())) {
            childList.addAll(groupList.get(groupPosition).getChildList());
        }
        groupFilterAdapter.setSelectedPosition(groupPosition);
        childFilterAdapter.setSelectedPosition(childPosition);

        DepartmentBean groupBean = groupList.get(groupPosition);

        if (ListUtils.isEmpty(groupBean.getChildList())) {
            if (mCallback != null) {
                mCallback.onDepartmentSelectedListener(groupBean, groupBean);
            }
        } else {
            if (childPosition < 0) {
                childPosition = 0;
            }

            DepartmentBean childBean = groupBean.getChildList().get(childPosition);
            if (mCallback != null) {
                mCallback.onDepartmentSelectedListener(childBean, groupBean);
            }
        }
    }

    /**
     * A group with children shows the child list and refills it with no child selected, keeping
     * the popup open. A group without children empties the child list, dismisses the popup and
     * reports the group with a null parent.
     */
    AdapterView.OnItemClickListener groupItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            groupFilterAdapter.setSelectedPosition(position);
            groupFilterAdapter.notifyDataSetChanged();
            DepartmentBean department = (DepartmentBean) parent.getItemAtPosition(position);
            if (!ListUtils.isEmpty(department.getChildList())) {
                childListView.setVisibility(View.VISIBLE);
                childList.clear();
                childList.addAll(department.getChildList());
                // setSelectedPosition notifies the adapter, which is also what makes the refilled
                // childList appear.
                childFilterAdapter.setSelectedPosition(-1);
            } else {
                childList.clear();
                childFilterAdapter.setSelectedPosition(-1);
                dismiss();
                if (mCallback != null) {
                    mCallback.onDepartmentSelectedListener(department, null);
                }
            }
        }
    };

    AdapterView.OnItemClickListener childItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DepartmentBean departmentBean = (DepartmentBean) parent.getItemAtPosition(position);
            childFilterAdapter.setSelectedPosition(position);
            dismiss();
            if (mCallback != null) {
                // The parent is the group whose id equals the child's pid. The loop does not stop
                // at a match, so the last match wins, and the parent stays null when none matches.
                DepartmentBean parentDepartment = null;
                for (DepartmentBean departmentGroup : groupList) {
                    if (departmentBean.getPid() == departmentGroup.getId()) {
                        parentDepartment = departmentGroup;
                    }
                }
                mCallback.onDepartmentSelectedListener(departmentBean, parentDepartment);
            }
        }
    };

    /**
     * A requested height under a quarter of the screen height is replaced by 360dp, and the
     * content area is capped at 360dp. Example on a 1920px screen at density 3, where 360dp is
     * 1080px: a request of 400 becomes 1080 for both the window and the content, while 1500 keeps
     * the window at 1500 with the content at 1080.
     */
    @Override
    protected void setWindowLayoutParam(int height) {
        int defaultHeight = ScreenUtils.dpToPxInt(mContext, 360.0F);
        if (height < ScreenUtil.getScreenHeight(mContext) / 4) {
            height = defaultHeight;
        }

        super.setWindowLayoutParam(height);

        if (height > defaultHeight) {
            contentView.getLayoutParams().height = defaultHeight;
        } else {
            contentView.getLayoutParams().height = height;
        }
    }

    @Override
    public void show(View anchor) {
        int[] position = new int[2];
        anchor.getLocationInWindow(position);
        super.show(anchor);
    }

    /**
     * Adapter over a list held by reference that highlights the row at selectedPosition; -1
     * highlights none.
     */
    private static class DepartmentAdapter extends BaseAdapter {
        private List<DepartmentBean> departmentList;

        private int selectedPosition = -1;

        private Context context;

        public DepartmentAdapter(Context context, List<DepartmentBean> caseList, int selectedPosition) {
            this.departmentList = caseList;
            this.selectedPosition = selectedPosition;
            this.context = context;
            int[] ids = new int[]{1, 3, 5};
        }

        @Override
        public int getCount() {
            return departmentList.size();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Notifies on every change, so callers need no separate notifyDataSetChanged.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so each call resets the background and, for a non-null department,
            // the logo, arrow, pressed state and text; a reused row would otherwise carry the
            // previous row's state.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_department, null);
            }

            TextView tvName = (TextView) convertView.findViewById(R.id.tv_department_name);
            ImageView ivRightArrow = (ImageView) convertView.findViewById(R.id.iv_right_arrow);
            ImageView ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);

            convertView.setBackgroundResource(position == selectedPosition ? R.color.listSelector_s : R.drawable.listitem_basebg);

            DepartmentBean department = departmentList.get(position);
            if (department != null) {
                ivLogo.setVisibility(!TextUtils.isEmpty(department.getImageUrl()) ? View.VISIBLE : View.GONE);
                if (!TextUtils.isEmpty(department.getImageUrl())) {
                    ImageLoaderUtils.displayImageForIv(ivLogo, department.getImageUrl(), ImageLoaderUtils.defaultBookCatalogOpts);
                }

                // The arrow appears only for departments that have at least one child.
                ivRightArrow.setVisibility(department.getChildList() != null && department.getChildList().size() != 0 ? View.VISIBLE : View.GONE);

                convertView.setPressed(selectedPosition == position);
                tvName.setText(department.getName());
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return departmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return departmentList.get(position).getId();
        }
    }


    /**
     * parent can be null, when a childless group is clicked or a child's pid matches no group. It
     * can also equal the selected department, when onDepartmentSelected reports a childless group.
     */
    public interface SelectDepartmentCallback {
        void onDepartmentSelectedListener(DepartmentBean selectedDepartment, DepartmentBean parent);
    }
}
