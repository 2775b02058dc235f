/*
 * Draws the rows of the expandable guide catalog from the list object the caller passes in.
 * mfilelist and the ArrayAdapter both hold that list, so the fragment's inserts and removals
 * followed by notifyDataSetChanged decide what is shown. Each row is indented by its level, gets
 * its background from its level, shows an expand or collapse icon from its child status, and shows
 * a favorite mark. Tapping the icon passes the row's entry and position to the registered
 * OnExpandViewClickListener.
 */
package com.Dordara.ProductDetail;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.POJO.GuideDirVO;

import java.util.List;

public class GuideListExpandAdapter extends ArrayAdapter<GuideDirVO> {
    private List<GuideDirVO> mfilelist;

    private LayoutInflater mInflater;

    // 缩进量
    private int levelPendding = 12;

    // 目录项的文字大小
    private int itemTextSize = 16;

    public GuideListExpandAdapter(Activity context, int textViewResourceId, List<GuideDirVO> list)
    {
        super(context, textViewResourceId, list);
        mfilelist = list;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DisplayMetrics disPlayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(disPlayMetrics);

        // Example: with a density of 2.0 the indent becomes 24 px, so a level-3 row gets 72 px of
        // left padding in getView.
        levelPendding = (int) (levelPendding * disPlayMetrics.density);
    }

    @Override
    public int getCount()
    {
        return mfilelist.size();
    }

    @Override
    public GuideDirVO getItem(int position)
    {
        return mfilelist.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as its ID, so an entry's ID changes when rows above it are
        // expanded or collapsed.
        return position;
    }

    // 二级展开项的点击事件
    private OnExpandViewClickListener onExpandViewClickListener;

    // 点击事件
    public interface OnExpandViewClickListener {
        public void onViewClick(GuideDirVO guideDir, int position);
    }
    
    /**
     * 【功能说明】: 设置导航目录的文字大小
     * 
     */
    public void setCatalogItemTextSize()
    {
        itemTextSize = 14;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.guide_list_expand_item, null);
            holder = new ViewHolder();

            holder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.guide_list_expand_item_layout);
            // 收藏标记
            holder.favFlag = (ImageView) convertView
                    .findViewById(R.id.guide_list_expand_item_flag_image);
            // 内容项
            holder.text = (TextView) convertView.findViewById(R.id.guide_list_expand_item_text);
            // 空白图片和展开收起图片
            holder.icon = (ImageView) convertView.findViewById(R.id.guide_list_expand_item_image);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The size is applied on every bind, so recycled rows also pick up a size changed by
        // setCatalogItemTextSize.
        updateTextContentSize(holder.text, itemTextSize);
        
        GuideDirVO guideDir = mfilelist.get(position);

        int level = guideDir.getDirLevel();
        holder.text.setPadding(level * levelPendding, 0, 0, 0);

        // 根据等级确定背景
        holder.layout
                .setBackgroundResource(level == 0 ? R.drawable.listitem_basebg
                        : R.drawable.list_item_child_selector);

        holder.text.setText(guideDir.getDirName());

        // A new listener is bound on each bind, so a recycled row reports the entry and position
        // it shows now, not those from its earlier use.
        holder.icon.setOnClickListener(onClickListener(guideDir, position));

        // 根据节点的类型，选择 图片的显示和点击事件
        if (guideDir.getStatus() == GuideDirVO.HasChildNode && !guideDir.isExpanded())
        {
            holder.icon.setImageResource(R.drawable.guide_list_collapse);
        } else if (guideDir.getStatus() == GuideDirVO.HasChildNode && guideDir.isExpanded())
        {
            holder.icon.setImageResource(R.drawable.guide_list_expand);
        } else if (guideDir.getStatus() == GuideDirVO.NOChildNode)
        {
            // Leaf rows get no icon, but the icon still carries the click listener.
            holder.icon.setImageBitmap(null);
        }

        // 收藏标记更新
        switch (guideDir.getIsFavorite())
        {
            case 0:
                holder.favFlag.setImageBitmap(null);
                break;
            case 1:
                holder.favFlag.setImageResource(R.drawable.list_item_indirect_fav_logo);
                break;
            case 2:
                holder.favFlag.setImageResource(R.drawable.list_item_direct_fav_logo);
                break;
            default:
                // 未定义情况不做处理
                break;
        }

        return convertView;
    }
    
    private void updateTextContentSize(TextView textView, int itemTextSize){
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize);
    }

    class ViewHolder {
        RelativeLayout layout;

        ImageView favFlag;

        TextView text;

        ImageView icon;
    }

    private View.OnClickListener onClickListener(final GuideDirVO guideDir, final int position)
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (onExpandViewClickListener != null)
                {
                    onExpandViewClickListener.onViewClick(guideDir, position);
                }
            }
        };
    }

    /**
     * 【功能说明】: 设置二级导航界面子菜单的点击事件
     * 
     * @param onExpandViewClickListener
     */
    public void setOnExpandViewClickListener(
            OnExpandViewClickListener onExpandViewClickListener)
    {
        this.onExpandViewClickListener = onExpandViewClickListener;
    }

}
