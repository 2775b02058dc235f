/*
 * A popup for picking a category at two levels: an upper list of first-level categories and a
 * lower list of the chosen one's children. The constructor copies the given categories into
 * groupList, preloads the first group's children into childList and builds the views. Each adapter
 * holds the very list object owned by this class, so the click handlers and setDefaultSelected
 * edit a list in place and then call notifyDataSetChanged. A pick dismisses the popup and passes
 * the chosen item, with its parent when it has one, to the AfterOnListItemClickCallBack.
 * setWindowLayoutParam caps the content area's height at 360dp.
 */
package com.obleren.epocket.widget;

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
import com.Dordara.view.PopupWindows;
import com.obleren.base.utils.ScreenUtil;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.List;

public class DepartmentCategoryPopupWindow extends PopupWindows {

    ListView groupListView; // 上部分 规定一级分类的listview
    ListView childListView; // 下部分 规定二级分类的listview
    BookFilterAdapter groupFilterAdapter; // 上部分 名词筛选器
    DepartmentFilterChildAdapter childFilterAdapter; // 下部分 名词筛选器
    View contentView; // 主内容 view

    List<ChildCategoryVoList> groupList = new ArrayList<>(); // 上部分 一级分类的list
    List<ChildCategoryVoList> childList = new ArrayList<>(); // 下部分 二级分类的list
    /**
     * Space in pixels between the anchor's bottom edge and the bottom of the screen, recorded by
     * show.
     */
    private int height = 0;

    // 一级分类的 ListViewonItem点击事件
    AdapterView.OnItemClickListener groupItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            groupFilterAdapter.setSelectedPosition(position);
            groupFilterAdapter.notifyDataSetChanged();
            final ChildCategoryVoList parentItem = (ChildCategoryVoList) parent.getItemAtPosition(position);
            if (ListUtils.isEmpty(parentItem.getChildCategoryVoList())) { //如果某个一级分类没有二级分类，关闭popupWindow，并给回调。
                // Emptying childList and clearing its selection keeps the lower list from still
                // holding the previously tapped group's children if the popup is shown again.
                childList.clear();
                childFilterAdapter.setSelectedPosition(-1);
                childFilterAdapter.notifyDataSetChanged();
                dismiss();
                if (mcallback != null) mcallback.afterOnItemClick(parentItem,null);
            } else {
                // A group with children reveals the lower list, which starts INVISIBLE, and
                // replaces its contents with this group's children. It also clears any earlier
                // child highlight, and the popup stays open for a second-level pick.
                childListView.setVisibility(View.VISIBLE);
                childList.clear();
                childList.addAll(parentItem.getChildCategoryVoList());
                childFilterAdapter.setSelectedPosition(-1);
                childFilterAdapter.notifyDataSetChanged();
            }
        }
    };

    // 二级级分类的 ListViewonItem点击事件
    AdapterView.OnItemClickListener childItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final ChildCategoryVoList curBookCatalogBean = (ChildCategoryVoList) parent.getItemAtPosition(position);
            childFilterAdapter.setSelectedPosition(position);
            childFilterAdapter.notifyDataSetChanged();
            dismiss();
            if (mcallback != null) {
                // The parent is found by matching the child's parentId against each group id. With
                // duplicate ids the last match wins, and with no match the callback gets null.
                // Example: with groups of id 3 and 7 and a child whose parentId is 7, the group
                // with id 7 is passed.
                ChildCategoryVoList parentBookCatalogBean = null;
                for (ChildCategoryVoList bean : groupList) {
                    if (curBookCatalogBean.getParentId() == bean.getId()) {
                        parentBookCatalogBean = bean;
                    }
                }
                mcallback.afterOnItemClick(curBookCatalogBean, parentBookCatalogBean);
            }
        }
    };

    // onItem点击的回调
    AfterOnListItemClickCallBack mcallback;

    /**
     * departmentCatalogBeanList must hold at least one entry, because its first element is read to
     * preload childList. Its elements are added into groupList, so later changes to the caller's
     * list are not seen here.
     */
    public DepartmentCategoryPopupWindow(Context context, List<ChildCategoryVoList> departmentCatalogBeanList, AfterOnListItemClickCallBack callBack) {
        super(context);

        groupList.addAll(departmentCatalogBeanList);

        // Only the first group's children are loaded here; the lower list stays hidden until a
        // group is tapped or setDefaultSelected picks one.
        if(!ListUtils.isEmpty(groupList.get(0).getChildCategoryVoList())) {
            childList.addAll(groupList.get(0).getChildCategoryVoList());
        }

        mcallback = callBack;
        setLayoutContentView();
        setAnimStyle(ANIM_AUTO);
    }

    public void setLayoutContentView() {
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.bookfilter_layout, null);
        // Clicking the root layout itself closes the popup without calling the callback.
        layoutView.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                dismiss();
            }
        });
        // Kept so setWindowLayoutParam can resize this area.
        contentView = layoutView.findViewById(R.id.panel_content_area);
        // 上半部分：initGroup
        groupListView = (ListView) layoutView.findViewById(R.id.bookfilter_layout_listview1);
        // The adapter keeps a reference to groupList itself, so changes to groupList appear after
        // notifyDataSetChanged.
        groupFilterAdapter = new BookFilterAdapter(mContext, groupList, true);
        groupListView.setAdapter(groupFilterAdapter);
        groupFilterAdapter.notifyDataSetChanged();
        groupListView.setOnItemClickListener(groupItemClickListener);
        // 下半部分：initChild
        childListView = (ListView) layoutView.findViewById(R.id.bookfilter_layout_listview2);
        childFilterAdapter = new DepartmentFilterChildAdapter(mContext, childList);
        //默认下半部分一开始隐藏
        childListView.setVisibility(View.INVISIBLE);
        childListView.setAdapter(childFilterAdapter);
        childFilterAdapter.notifyDataSetChanged();
        childListView.setOnItemClickListener(childItemClickListener);
        setContentView(layoutView);
    }

    /**
     * Highlights the group that a previously chosen category belongs to. For a child (parentId
     * above 0) that is the group whose id equals the parentId; otherwise it is the group whose id
     * equals the item's own id. Example: with groups 3 and 7, a child with parentId 7 selects
     * index 1 and fills the lower list with group 7's children, while a top-level item with id 3
     * and parentId 0 selects index 0. A null argument or an empty groupList changes nothing.
     */
    public void setDefaultSelected(ChildCategoryVoList childCategoryVoList) {
        if (!ListUtils.isEmpty(groupList) && childCategoryVoList != null) {
            for (int i = 0; i < groupList.size(); i++) {
                ChildCategoryVoList bean = groupList.get(i);
                if (bean.getId()== (childCategoryVoList.getParentId() > 0 ? childCategoryVoList.getParentId() : childCategoryVoList.getId()) ) {
                    groupFilterAdapter.setSelectedPosition(i);
                    groupListView.setSelection(groupFilterAdapter.getSelectedPosition());
                    if (!ListUtils.isEmpty(bean.getChildCategoryVoList())) {
                        childListView.setVisibility(View.VISIBLE);
                        childList.clear();
                        childList.addAll(bean.getChildCategoryVoList());
                        childFilterAdapter.setSelectedPosition(-1);
                        childFilterAdapter.notifyDataSetChanged();
                    } else {
                        childList.clear();
                        childFilterAdapter.setSelectedPosition(-1);
                        childFilterAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                // Reached only when the last group also failed to match, because a match breaks
                // out first. The highlight then falls back to the first group, without scrolling
                // or filling the lower list.
                if (i == groupList.size() - 1) {
                    groupFilterAdapter.setSelectedPosition(0);
                }
            }
        }
    }

    // 内容区高度最多为360dp
    @Override
    protected void setWindowLayoutParam(int height) {
        super.setWindowLayoutParam(height);
        // Caps the content area at the pixel value ScreenUtil.dip2px gives for 360; a smaller
        // requested height is used as is. Example: if that value is 1080, a request of 1620
        // becomes 1080 and a request of 900 stays 900.
        int maxHeight=ScreenUtil.dip2px(mContext,360);
        if(height>maxHeight){
            contentView.getLayoutParams().height=maxHeight;
        }else {
            contentView.getLayoutParams().height=height;
        }
    }
    // 重写基类show
    @Override
    public void show(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location); //获取anchor视图在窗口中的位置
        //获取剩余的高度
        height = ScreenUtil.getScreenHeight(mContext) - (location[1] + v.getHeight());
        super.show(v);
    }
    // 一级分类的 adapter
    public class BookFilterAdapter extends BaseAdapter{
        private Context mcontext;
        private LayoutInflater mInflater;
        private List<ChildCategoryVoList> mList;
        /**
         * -1 means no row is highlighted; getView compares each position against it.
         */
        private int selectedPosition = -1;
        private boolean isItemShowLogo;

        public BookFilterAdapter(Context context, List<ChildCategoryVoList> list, boolean isItemShowLogo) {
            mcontext = context;
            mList = list;
            this.isItemShowLogo = isItemShowLogo;
            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        public BookFilterAdapter(Context context, List<ChildCategoryVoList> list) {
            this(context,list,false);
        }
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mList.get(position).getId();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        private class MagzineFilterHolder {
            TextView titleTextView;
            ImageView rightView;
            ImageView imageView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MagzineFilterHolder viewHolder;
            // Recycled rows carry their holder as a tag, set when the row is first inflated, so
            // findViewById runs only once per row view.
            if (convertView != null) {
                viewHolder = (MagzineFilterHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.bookfilter_item, parent, false);
                viewHolder = new MagzineFilterHolder();
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.bookfilter_item_txt);
                viewHolder.rightView = (ImageView) convertView.findViewById(R.id.bookfiter_item_img_right_view);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.bookfiter_item_img_logo_view);
                convertView.setTag(viewHolder);
            }
            // The background is set on every call, not just on inflation, because a recycled row
            // may have been the highlighted one.
            if (getSelectedPosition() == position) {
                convertView.setBackgroundColor(mContext.getResources().getColor(com.obleren.R.color.white));
            } else {
                convertView.setBackgroundResource(R.drawable.bookfilter_item_group_bg);
            }
            if (position < mList.size()) {
                ChildCategoryVoList bean = mList.get(position);
                ImageLoaderUtils.displayImageForIv(viewHolder.imageView, bean.getCategoryImage(), ImageLoaderUtils.defaultBookCatalogOpts);
                viewHolder.titleTextView.setText(bean.getName());
                // The arrow shows only for groups that have children, which are the groups that
                // open the lower list instead of closing the popup.
                viewHolder.rightView.setVisibility(ListUtils.isEmpty(bean.getChildCategoryVoList()) ? View.GONE : View.VISIBLE);
            } else {
                // Hides a row whose position lies past the end of the list.
                convertView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    // 二级分类的 adapter
    public class DepartmentFilterChildAdapter extends BaseAdapter{

        private Context mcontext;

        private LayoutInflater mInflater;

        private List<ChildCategoryVoList> mList;
        private int selectedPosition = -1;

        private boolean isItemShowLogo;

        public DepartmentFilterChildAdapter(Context context, List<ChildCategoryVoList> list, boolean isItemShowLogo) {
            mcontext = context;
            mList = list;
            this.isItemShowLogo = isItemShowLogo;
            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        public DepartmentFilterChildAdapter(Context context, List<ChildCategoryVoList> list) {
            this(context,list,false);
        }
        @Override
        public int getCount() {
            // Reports 0 when ListUtils finds the list empty.
            return ListUtils.isEmpty(mList) ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mList.get(position).getId();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        private class MagzineFilterHolder {
            TextView titleTextView;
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
                ChildCategoryVoList bookSpeciality = mList.get(position);
                viewHolder.titleTextView.setText(bookSpeciality.getName());
            } else {
                convertView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Receives the picked category and its parent group. The parent is null when a first-level
     * category without children is picked, or when no group matches the child's parentId.
     */
    public interface AfterOnListItemClickCallBack {
        void afterOnItemClick (ChildCategoryVoList curBookCatalogBean, ChildCategoryVoList parentBookCatalogBean);
    }

}
