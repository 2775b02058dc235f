/*
 * Draws each Literature in a list owned by the caller as one row: its title, a favorite marker
 * when CollectDadaListUtil reports it as collected, and dimmed text when LiteratureReadDB4oHelper
 * has it recorded as read. Rows are recycled through a viewHolder stored as the view tag. The
 * caller edits the list and then calls notifyDataSetChanged to redraw.
 */
package com.Drarorel.myliterature;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Drarorel.R;
import com.Drarorel.SelfBaseAdapter;
import com.Drarorel.db4o.LiteratureReadDB4oHelper;
import com.Drarorel.main.Literature;

import java.util.List;

/**
 * 查看某关键词的主题词对应的文献列表 的适配器类
 *
 */
public class FocusListAdapter extends SelfBaseAdapter 
{
	private Context mcontext;
	private LayoutInflater mInflater;
	private viewHolder holder;//列表项视图的控件缓存
	private List<Literature> mlist;
	private LiteratureReadDB4oHelper literatureReadDB4oHelper = null;//已读文献的数据库操作类

	/**
	 * 构造函数
	 * @param c 对应的上下文环境
	 * @param list 信息体列表
	 */
	public FocusListAdapter(Context c, List<Literature> list)
	{
		super(c);
		mcontext=c;
		// Kept by reference, so changes the caller makes to the list are seen on the next redraw.
		mlist = list;
		mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		literatureReadDB4oHelper = LiteratureReadDB4oHelper.getInstance(mcontext);//获取(已读)数据库的操作对象
		setPicNetLimit(mcontext);
	}
	
	@Override
	public int getCount() 
	{
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void removeItem(int pos) {
		mlist.remove(pos);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row already carries its viewHolder in its tag, so only new rows are inflated
		// and have their views looked up.
		if (convertView!=null) 
		{
			holder = (viewHolder) convertView.getTag();
		}
		else 
		{
			convertView = mInflater.inflate(R.layout.collectfocuslist_item, null);
			holder = new viewHolder();
			holder.imageview=(ImageView) convertView.findViewById(R.id.collectfocuslist_item_state_leftlogo);
			holder.content_text=(TextView) convertView.findViewById(R.id.collectfocuslist_item_content);
			holder.rightimg=(ImageView)convertView.findViewById(R.id.collectfocuslist_item_right_rightlogo);
			convertView.setTag(holder);
		}
		
		Literature appInfo = mlist.get(position);
		String content = getStringParam(appInfo.getItemName());//文献标题
		getStringParam(appInfo.getItemUID());//文献标识
		
		if(CollectDadaListUtil.getInstance().isContainLiterature(context, appInfo))
		{
			holder.imageview.setImageResource(R.drawable.favorite_red_logo);
			holder.imageview.setVisibility(View.VISIBLE);
		}
		
		else
		{
			holder.imageview.setImageResource(R.drawable.dot);
			// INVISIBLE rather than GONE keeps the marker's space, so titles stay aligned whether
			// or not an item is collected.
			holder.imageview.setVisibility(View.INVISIBLE);
		}
		
		holder.content_text.setText(content);
		/**修改点击过的itemview中的内容显示（改变透明度）**/
		if (literatureReadDB4oHelper.isExistLiterature(appInfo))
		{
			// Alpha 100 of 255, about 39% opacity, greys out titles already opened; all other
			// titles are fully opaque black.
			holder.content_text.setTextColor(Color.argb(100, 0, 0, 0));
		}
		else 
		{
			holder.content_text.setTextColor(Color.argb(255, 0, 0, 0));
		}
		
		return convertView;
	}
	
	private class viewHolder 
	{
		ImageView imageview;
		TextView content_text;
		ImageView rightimg;
	}

}
