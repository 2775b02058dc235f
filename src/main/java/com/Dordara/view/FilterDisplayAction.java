/*
 * Popup window that shows a two-column category picker: the left list holds top-level groups and
 * the right list shows the children of the tapped group. The constructor's type picks which
 * preference store records the last choice: 10 for the medclip store, 4 for the literature store,
 * and any other value for none. The click listeners, the group adapter's highlight and
 * getLastSelectCata all read or write that store. groupList and childList are the same list
 * objects the adapters display, so each change is made in place and followed by
 * notifyDataSetChanged. A tap on a child, or on a group without children, saves the ids, closes
 * the popup and then reports the choice through AfterOnListItemClickCallBack.
 */
package com.Dordara.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.Medclip.MedclipCatPreferences;
import com.Dordara.literature.LiteratureCatPreferences;
import com.obleren.base.utils.ScreenUtil;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.List;

public class FilterDisplayAction extends PopupWindows {
    // MedClip分类偏好设置
    MedclipCatPreferences medclipCatPreferences;
    // 文献分类偏好设置
    LiteratureCatPreferences literatureCatPreferences;
    // 自定义回调
    AfterOnListItemClickCallBack mCallback;


    /**
     * Receives the chosen category and its parent. For a group without children, both arguments
     * are that same group. For a child, the parent is looked up in groupList and is null when no
     * group has its parentId.
     */
    public interface AfterOnListItemClickCallBack {
        void afterOnItemClick(ChildCategoryVoList clickChildCategoryVoList,
                              ChildCategoryVoList parentCategory);
    }

    View contentView;
    ListView groupListView;
    ListView childListView;
    FilterAdapter groupFilterAdapter;
    FilterChildAdapter childFilterAdapter;
    /**
     * Both lists are handed to the adapters by reference, so they are only changed with clear and
     * addAll and never reassigned.
     */
    List<ChildCategoryVoList> groupList = new ArrayList<>();
    List<ChildCategoryVoList> childList = new ArrayList<>();
    /**
     * A group tap either finishes the selection or opens the child column, depending on whether
     * the tapped group has children.
     */
    AdapterView.OnItemClickListener groupItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Moves the highlight to the tapped row at once; FilterAdapter paints the row at
            // selectedPosition white.
            groupFilterAdapter.setSelectedPosition(position);
            groupFilterAdapter.notifyDataSetChanged();
            ChildCategoryVoList parentChildCategory = (ChildCategoryVoList) parent.getItemAtPosition(position);
            // Taken when the group has no child list or an empty one.
            if (parentChildCategory == null || (parentChildCategory != null && (parentChildCategory.getChildCategoryVoList() == null || (parentChildCategory
                    .getChildCategoryVoList().size() <= 0)))) {
                childList.clear();
                // -1 clears any child highlight left over from another group.
                childFilterAdapter.setSelectedPosition(-1);
                childFilterAdapter.notifyDataSetChanged();
                // The child id is saved as -1. In medclip mode, getLastSelectCata reads a negative
                // child id as no earlier pick and falls back to the stored department.
                if (medclipCatPreferences != null) {
                    medclipCatPreferences.setLastSelectPCataId(parentChildCategory.getId());
                    medclipCatPreferences.setLastSelectCataId(-1);
                } else if (literatureCatPreferences != null) {
                    literatureCatPreferences.setLastSelectPCataId(parentChildCategory.getId());
                    literatureCatPreferences.setLastSelectCataId(-1);
                }
                // The popup is closed before the callback runs, so the callback always finds it
                // dismissed.
                dismiss();
                if (mCallback != null) {
                    mCallback.afterOnItemClick(parentChildCategory, parentChildCategory);
                }
            } else {
                // The child column starts INVISIBLE and is revealed the first time a group with
                // children is tapped.
                childListView.setVisibility(View.VISIBLE);
                childList.clear();
                // Copies the group's children into the shared list, so a later clear of childList
                // leaves the group's own list intact.
                childList.addAll(parentChildCategory.getChildCategoryVoList());
                // Resets the child highlight, because positions now point into a different group's
                // children.
                childFilterAdapter.setSelectedPosition(-1);
                childFilterAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * A child tap always ends the selection, whatever the child contains.
     */
    AdapterView.OnItemClickListener childItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChildCategoryVoList clickChildCategoryVoList = (ChildCategoryVoList) parent.getItemAtPosition(position);
            childFilterAdapter.setSelectedPosition(position);
            childFilterAdapter.notifyDataSetChanged();
            // Resolves the parent from groupList by the child's parentId; this gives null when no
            // group matches.
            ChildCategoryVoList parentMedclipCatalogVO = getPMedclipCatalogbyId(clickChildCategoryVoList.getParentId());
            // Saves both ids, so getLastSelectCata and the group row highlight can restore this
            // choice later.
            if (medclipCatPreferences != null) {
                medclipCatPreferences.setLastSelectCataId(clickChildCategoryVoList.getId());
                medclipCatPreferences.setLastSelectPCataId(clickChildCategoryVoList.getParentId());
            } else if (literatureCatPreferences != null) {
                literatureCatPreferences.setLastSelectCataId(clickChildCategoryVoList.getId());
                literatureCatPreferences.setLastSelectPCataId(clickChildCategoryVoList.getParentId());
            }
            dismiss();
            if (mCallback != null) {
                mCallback.afterOnItemClick(clickChildCategoryVoList, parentMedclipCatalogVO);
            }
        }
    };

    /**
     * Creates at most one preference store. With neither, taps are still reported, but nothing is
     * saved and setCatalogData leaves the group list empty.
     */
    public FilterDisplayAction(Context context, int type,
                               AfterOnListItemClickCallBack mCallback) {
        super(context);
        if (type == 10) {
            medclipCatPreferences = new MedclipCatPreferences(context);
        } else if (type == 6) {

        } else if (type == 4) {
            literatureCatPreferences = new LiteratureCatPreferences(context);
        }
        this.mCallback = mCallback;
        // The layout, and with it groupFilterAdapter, must exist before setCatalogData runs,
        // because setCatalogData calls notifyDataSetChanged on that adapter.
        setLayoutContentView();
        setCatalogData();
        setAnimStyle(ANIM_AUTO);

    }

    /**
     * 设置PopupWindow布局
     */
    public void setLayoutContentView() {
        // Inflated without a parent. contentView keeps the inner panel so that
        // setWindowLayoutParam can cap its height.
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.bookfilter_layout, null);
        contentView = layoutView.findViewById(R.id.panel_content_area);
        groupListView = (ListView) layoutView.findViewById(R.id.bookfilter_layout_listview1);
        // The group adapter is built with isItemShowLogo true, over the shared groupList.
        groupFilterAdapter = new FilterAdapter(mContext, groupList, true);
        groupListView.setAdapter(groupFilterAdapter);
        groupFilterAdapter.notifyDataSetChanged();
        groupListView.setOnItemClickListener(groupItemClickListener);
        // 设置点击监听
        layoutView.setOnClickListener(new OnContinuousClickListener() {

            @Override
            public void onContinuousClick(View v) {
                FilterDisplayAction.this.dismiss();
            }
        });

        childListView = (ListView) layoutView.findViewById(R.id.bookfilter_layout_listview2);
        childFilterAdapter = new FilterChildAdapter(mContext, childList);
        // INVISIBLE rather than GONE, so the right column keeps its space while it is empty.
        childListView.setVisibility(View.INVISIBLE);
        childListView.setAdapter(childFilterAdapter);
        childFilterAdapter.notifyDataSetChanged();
        childListView.setOnItemClickListener(childItemClickListener);

        setContentView(layoutView);
    }

    /**
     * Fills the group column only in medclip mode, from the repository's medical catalog list. A
     * null list leaves the current groups untouched.
     */
    private void setCatalogData() {
        if (medclipCatPreferences != null) {
            List<ChildCategoryVoList> medicalCatalogList = EPocketConfigRepository.getInstance().getMedicalCatalogList();
            if (ListUtils.isEmpty(medicalCatalogList)) {
                EPocketConfigRepository.getInstance().getMedicalCatalogList();
            }

            if (medicalCatalogList != null) {
                groupList.clear();
                // Replaced in place so the adapter sees the new items.
                groupList.addAll(medicalCatalogList);
                groupFilterAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取父分类
     */
    private ChildCategoryVoList getPMedclipCatalogbyId(int ParentMedclipCatalogId) {
        // Linear scan that returns the first group with a matching id, or null if none matches.
        for (int i = 0; i < groupList.size(); i++) {
            if (ParentMedclipCatalogId == groupList.get(i).getId()) {
                return groupList.get(i);
            }
        }
        return null;
    }

    /**
     * 设置窗口的高
     */
    @Override
    protected void setWindowLayoutParam(int height) {
        // 设置window的宽和高
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window takes the height passed in by the base class, at full width.
        mWindow.setHeight(height);
        int dip2px = ScreenUtil.dip2px(mContext, 400);
        // When that height is larger than dip2px's result for 400, only the content panel's layout
        // height is set to that result. The window itself keeps the full height.
        if (height > dip2px) {
            contentView.getLayoutParams().height = dip2px;
        }
    }

    /**
     * Only delegates to PopupWindows.show.
     */
    @Override
    public void show(View view) {
        super.show(view);
    }

    /**
     * Preselects the group whose id equals the given category's parentId and shows that group's
     * children. It neither writes to the preference stores nor highlights a child row.
     */
    public void setDefaultMedclipDepartment(ChildCategoryVoList lastSelectMedclipCata) {
        // Does nothing when no category is given or no groups are loaded yet.
        if (lastSelectMedclipCata == null || ListUtils.isEmpty(groupList)) {
            return;
        }
        // If no group matches, the child column is still shown, but empty.
        childList.clear();
        for (ChildCategoryVoList pMedclipCatalogVO : groupList) {
            if (pMedclipCatalogVO.getId() == lastSelectMedclipCata.getParentId()) {
                // indexOf finds this same object's position, which becomes the highlighted group
                // row.
                groupFilterAdapter.setSelectedPosition(groupList.indexOf(pMedclipCatalogVO));
                childList.addAll(pMedclipCatalogVO.getChildCategoryVoList());
                break;
            }
        }
        groupFilterAdapter.notifyDataSetChanged();
        childFilterAdapter.notifyDataSetChanged();
        childListView.setVisibility(View.VISIBLE);
    }

    /**
     * 通知更改数据
     */
    public void notifyDataChange() {
        // Reloads only the group column; the child column and both highlights keep their state.
        setCatalogData();
    }

    /**
     * 获取最后选择的分类
     */
    public ChildCategoryVoList getLastSelectCata() {
        // Rebuilds the last choice from the saved ids. Both ids stay 0 when neither preference
        // store exists.
        int lastSelectPCataId = 0;
        int lastSelecCataId = 0;
        ChildCategoryVoList lastSelectMedclipCata = null;
        if (medclipCatPreferences != null) {
            lastSelectPCataId = medclipCatPreferences.getLastSelectPCataId();
            lastSelecCataId = medclipCatPreferences.getLastSelectCataId();
            // 判断是否点击过分类，如果没有获得默认分类
            if (lastSelecCataId < 0) {
                // This empty category is returned only if nothing below replaces it, that is, when
                // no group matches the parent id and groupList is empty.
                lastSelectMedclipCata = new ChildCategoryVoList();
                // The department saved under KEY_INTERESTING_DEPARTMENT supplies both ids. Without
                // one, the child id falls back to 3 and the saved parent id is kept.
                DepartmentBean defaultDepartment = EPocketStorage.getInstance().getObjectForKey(
                        "KEY_INTERESTING_DEPARTMENT", DepartmentBean.class);
                if (defaultDepartment != null) {
                    lastSelectPCataId = defaultDepartment.getPid();
                    lastSelecCataId = defaultDepartment.getId();
                } else {
                    lastSelecCataId = 3;
                }
            }
        } else if (literatureCatPreferences != null) {
            lastSelectPCataId = literatureCatPreferences.getLastSelectPCataId();
            lastSelecCataId = literatureCatPreferences.getLastSelectCataId();
        }

        ChildCategoryVoList parentMedclipCatalogVO = null;
        // The first group with the parent id wins.
        for (int i = 0; i < groupList.size(); i++) {
            if (lastSelectPCataId == groupList.get(i).getId()) {
                parentMedclipCatalogVO = groupList.get(i);
                break;
            }
        }

        ChildCategoryVoList subMedclipCatalogVO = null;
        if (parentMedclipCatalogVO != null && parentMedclipCatalogVO.getChildCategoryVoList() != null && !parentMedclipCatalogVO.getChildCategoryVoList().isEmpty()) {
            // There is no break, so if several children share the id, the last one is kept.
            for (int i = 0; i < parentMedclipCatalogVO.getChildCategoryVoList().size(); i++) {
                if (lastSelecCataId == parentMedclipCatalogVO.getChildCategoryVoList().get(i).getId()) {
                    subMedclipCatalogVO = parentMedclipCatalogVO.getChildCategoryVoList().get(i);
                }
            }
        }
        // Fallback order is: the matching child, then the parent's first child, then the parent
        // itself, then the first group, else the earlier value. Example: the saved parent is 5,
        // the saved child is -1 and no department is stored, so the child id becomes 3. If group 5
        // has children 7 and 9, none matches 3, so child 7 is returned.
        if (subMedclipCatalogVO != null) {
            lastSelectMedclipCata = subMedclipCatalogVO;
        } else if (parentMedclipCatalogVO != null && parentMedclipCatalogVO.getChildCategoryVoList() != null && !parentMedclipCatalogVO.getChildCategoryVoList().isEmpty()) {
            lastSelectMedclipCata = parentMedclipCatalogVO.getChildCategoryVoList().get(0);
        } else if (parentMedclipCatalogVO != null) {
            lastSelectMedclipCata = parentMedclipCatalogVO;
        } else if (!groupList.isEmpty()) {
            lastSelectMedclipCata = groupList.get(0);
        }
        return lastSelectMedclipCata;
    }

    /**
     * Adapter for the group column. It reads the outer class's preference stores to decide which
     * row starts highlighted.
     */
    public class FilterAdapter extends BaseAdapter {

        private boolean isItemShowLogo;

        public FilterAdapter(Context context, List<ChildCategoryVoList> list) {
            this(context, list, false);
        }

        public FilterAdapter(Context context, List<ChildCategoryVoList> list, boolean isItemShowLogo) {
            this.mcontext = context;
            this.mList = list;
            this.isItemShowLogo = isItemShowLogo;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private Context mcontext;
        private LayoutInflater mInflater;
        private List<ChildCategoryVoList> mList;

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * Row views are cached in the view tag, so a recycled convertView skips findViewById.
         */
        private class MagzineFilterHolder {
            TextView titleTextView;
            ImageView imageView;
            ImageView rightView;
        }

        /**
         * -1 means nothing has been tapped in this popup yet; the highlight then follows the saved
         * parent id instead.
         */
        private int selectedPosition = -1;

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MagzineFilterHolder viewHolder;
            if (convertView != null) {
                viewHolder = (MagzineFilterHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.bookfilter_item, parent, false);
                viewHolder = new MagzineFilterHolder();
                viewHolder.titleTextView = (TextView) convertView
                        .findViewById(R.id.bookfilter_item_txt);
                viewHolder.rightView = (ImageView) convertView
                        .findViewById(R.id.bookfiter_item_img_right_view);
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.bookfiter_item_img_logo_view);
                convertView.setTag(viewHolder);

            }
            if (position < mList.size()) {

                final ChildCategoryVoList bookSpeciality = mList.get(position);
                // Every branch sets a background, so a recycled row never keeps the previous row's
                // highlight.
                if (selectedPosition == -1) {
                    if (medclipCatPreferences != null && medclipCatPreferences.getLastSelectPCataId() == bookSpeciality.getId()) {
                        convertView.setBackgroundColor(mContext.getResources().getColor(
                                com.obleren.R.color.white));
                    } else if (literatureCatPreferences != null && literatureCatPreferences.getLastSelectPCataId() == bookSpeciality.getId()) {
                        convertView.setBackgroundColor(mContext.getResources().getColor(
                                com.obleren.R.color.white));
                    } else {
                        convertView.setBackgroundResource(R.drawable.bookfilter_item_group_bg);
                    }
                } else {
                    if (position == selectedPosition) {
                        convertView.setBackgroundColor(mContext.getResources().getColor(
                                com.obleren.R.color.white));
                    } else {
                        convertView.setBackgroundResource(R.drawable.bookfilter_item_group_bg);
                    }
                }

                ImageLoaderUtils.displayImageForIv(viewHolder.imageView,
                        bookSpeciality.getCategoryImage(), ImageLoaderUtils.defaultBookCatalogOpts);
                viewHolder.titleTextView.setText(bookSpeciality.getName());
                // The arrow shows only for groups with children, the same test the group click
                // listener uses to open the child column.
                viewHolder.rightView.setVisibility(bookSpeciality.getChildCategoryVoList() != null && bookSpeciality.getChildCategoryVoList().size() > 0 ? View.VISIBLE : View.GONE);
            } else {
                // Hides the row for any position past the end of the list.
                convertView.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The category id doubles as the row id, so onItemClick receives that id.
            return mList.get(position).getId();
        }

    }

    /**
     * Adapter for the child column. It shows only each child's name, over the shared childList.
     */
    public class FilterChildAdapter extends BaseAdapter {

        private boolean isItemShowLogo;

        public FilterChildAdapter(Context context, List<ChildCategoryVoList> list) {
            this(context, list, false);
        }

        public FilterChildAdapter(Context context, List<ChildCategoryVoList> list, boolean isItemShowLogo) {
            this.mcontext = context;
            this.mList = list;
            this.isItemShowLogo = isItemShowLogo;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private Context mcontext;
        private LayoutInflater mInflater;
        private List<ChildCategoryVoList> mList;

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * Holder cached on the row's tag, as in the group adapter.
         */
        private class MagzineFilterHolder {
            TextView titleTextView;
        }

        private int selectedPosition = -1;

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MagzineFilterHolder viewHolder;
            if (convertView != null) {
                viewHolder = (MagzineFilterHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.bookfilter_child_item, parent, false);
                viewHolder = new MagzineFilterHolder();
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.bookfilter_child_item_txt);
                convertView.setTag(viewHolder);

            }
            if (position < mList.size()) {

                final ChildCategoryVoList bookSpeciality = mList.get(position);
                viewHolder.titleTextView.setText(bookSpeciality.getName());
            } else {
                convertView.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mList.get(position).getId();
        }

    }

}
