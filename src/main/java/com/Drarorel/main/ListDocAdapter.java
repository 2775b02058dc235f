/*
 * Adapts a caller-owned list for a ListView, drawing each row in one of four layouts (literature
 * with picture, PubMed summary, everyone-focus activity, or magazine) picked by the current
 * ItemLayoutFlag. Callers switch layouts with notifyDataSetChanged(int), which stores the flag and
 * then redraws. Literature rows check the favorites list and the read-literature database to set
 * icons and title shade. Magazine rows bind a subscribe button, whose async callback redraws in
 * the magazine layout, and a row click that opens the magazine's article list. The holder fields
 * are shared, reassigned on every row, and read by the helpers that follow.
 */
package com.Drarorel.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.ConstantData;
import com.Drarorel.MJUserRoleAuthority;
import com.Drarorel.Magazine.Magazine;
import com.Drarorel.Magazine.MagazineListActivity;
import com.Drarorel.Magazine.MagazineUtil;
import com.Drarorel.Magazine.MagazineViewHolder;
import com.Drarorel.Magazine.SubscribeMagazineCallBack;
import com.Drarorel.R;
import com.Drarorel.SelfBaseAdapter;
import com.Drarorel.db4o.LiteratureReadDB4oHelper;
import com.Drarorel.myliterature.CollectDadaListUtil;
import com.Drarorel.statistic.MJStaticEventUtility;

import java.util.List;

public class ListDocAdapter extends SelfBaseAdapter
{

	/**
	 * Starts at 0; getView compares it with ConstantData state constants, and for a value matching
	 * none of them it returns convertView untouched.
	 */
	private int ItemLayoutFlag = 0;

	private Context mContext;/* 上下文 */
	/**
	 * Kept by reference, not copied, so removeItem changes the caller's list too.
	 */
	private List<?> mlist;
	private LayoutInflater mInflater;/* 布局打气筒 */
	/**
	 * Set by getCommonListView before setImageLayoutShow reads it, so that method only works while
	 * a common row is being bound.
	 */
	private viewHolder holder;/* 可复用的视图 */
	private LiteratureReadDB4oHelper literatureReadDB4oHelper = null;// 存储用户已读的文献数据库操作类
	private pubmedViewHolder pubmedHolder;/* 可复用的视图 */
	private everyonefocusViewHolder everyonefocusViewHolder;

	/**
	 * 
	 * @param mContext 上下文
	 * @param mlist 数据源
	 */
	public ListDocAdapter(Context mContext, ListView listView, List<?> mlist)
	{
		super(mContext, listView);

		this.mContext = mContext;
		this.mlist = mlist;
		
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Used per row to dim titles of literature that has already been read.
		literatureReadDB4oHelper = LiteratureReadDB4oHelper.getInstance(mContext);

		setPicNetLimit(mContext);
	}

	public int getCount()
	{

		return mlist.size();
	}

	public Object getItem(int position)
	{

		return mlist.get(position);
	}

	/**
	 * Ids are positions, so after removeItem the rows that follow take new ids.
	 */
	public long getItemId(int position)
	{

		return position;
	}

	/**
	 * 移除指定位置的item后，更新List列表
	 * @param position 移除的item的索引
	 */
	public void removeItem(int position)
	{
		// Throws if the list is unmodifiable or the position is out of range.
		mlist.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Sets the flag before redrawing, so every row that is redrawn uses the new layout.
	 */
	public void notifyDataSetChanged(int listState)
	{
		setItemLayoutFlag(listState);
        notifyDataSetChanged();
    }
	
	public int getItemLayoutFlag()
	{
		return ItemLayoutFlag;
	}

	public void setItemLayoutFlag(int s_ItemLayoutFlag)
	{
		ItemLayoutFlag = s_ItemLayoutFlag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (getItemLayoutFlag() == ConstantData.PUBMEDSTATE)
		{
			// Recycled views are dropped so each helper always inflates; a view kept from another
			// layout would carry a different holder type in its tag, and the cast in the helper
			// would throw ClassCastException after a flag change.
			convertView = null;
			convertView = getPubmedListView(position, convertView);
		}
		else if (getItemLayoutFlag() == ConstantData.FEATUREDLISTSTATE)
		{
			convertView = null;
			convertView = getCommonListView(position, convertView);
		}
		else if(getItemLayoutFlag() == ConstantData.SEARCH_MAGAZINESTATE)
		{
			convertView = null;
			convertView = getMagazineView(position, convertView);
		}else if(getItemLayoutFlag() == ConstantData.EVERYONELISTSTATE)
		{
			convertView = null;
			convertView = getEveryoneFocusListView(position,convertView,R.layout.everyonefocus_item);
		}
		return convertView;
	}

	private View getCommonListView(int position, View convertView)
	{
		if (convertView != null)
		{
			holder = (viewHolder) convertView.getTag();
		}
		else
		{
			convertView = mInflater.inflate(R.layout.literaturelist_item_tag, null);
			holder = new viewHolder();
			holder.stateview = (ImageView) convertView.findViewById(R.id.list_item_state_imageview);
			holder.imageview = (ImageView) convertView.findViewById(R.id.list_item_imageview);
			holder.title_text = (TextView) convertView.findViewById(R.id.list_item_title_textview);
			holder.source_text = (TextView) convertView.findViewById(R.id.list_item_source_textview);
			holder.publishTime_text = (TextView) convertView.findViewById(R.id.list_item_time_textview);
			holder.hasPDF_view = (ImageView) convertView.findViewById(R.id.list_item_pdf_imageview);
			holder.praise_text = (TextView) convertView.findViewById(R.id.list_item_praise_textview);
			holder.comment_textview = (TextView) convertView.findViewById(R.id.list_item_comment_textview);
			convertView.setTag(holder);
		}

		// Casts without a check, so this layout requires every list element to be a Literature.
		Literature appInfo = (Literature) mlist.get(position);
		if (appInfo != null)
		{
			getStringParam(appInfo.getItemUID());
			String imageAddress = HasPic(appInfo.getAttachList());
			String title = getStringParam(appInfo.getItemName());
			String source = getStringParam(appInfo.getItemGroupName());
			String publish_time = getStringParam(appInfo.getShowDate());

			boolean isPdf = isPDF(appInfo.getAttachList());

			int supportNum = getIntegerParam(appInfo.getSupportNum());
			int commentNum = getIntegerParam(appInfo.getCommentNum());

			// A favorited item shows the red logo; any other item gets the dot image but hidden,
			// so the row keeps its space.
			int state_view;
			if (CollectDadaListUtil.getInstance().isContainLiterature(context, appInfo))
			{
				state_view = R.drawable.favorite_red_logo;
				holder.stateview.setVisibility(View.VISIBLE);
			}
			else
			{
				state_view = R.drawable.dot;
				holder.stateview.setVisibility(View.INVISIBLE);
			}
			holder.stateview.setImageResource(state_view);
			holder.title_text.setText(title);
			holder.source_text.setText(source);
			holder.publishTime_text.setText(publish_time);
			holder.comment_textview.setText(getStringNum(commentNum));
			holder.praise_text.setText(getStringNum(supportNum));

			// Read items get alpha 100 of 255, dimming the title; unread ones are fully opaque
			// black.
			if (literatureReadDB4oHelper.isExistLiterature(appInfo))
			// 当前文献数据已经阅读过
			{
				holder.title_text.setTextColor(Color.argb(100, 0, 0, 0));
			}
			else
			// 未阅读过
			{
				holder.title_text.setTextColor(Color.argb(255, 0, 0, 0));
			}
			// Must follow the holder assignment above, since it draws into holder.imageview.
			setImageLayoutShow(imageAddress);
			holder.imageview.setScaleType(ImageView.ScaleType.CENTER);

			if (isPdf)
			{
				holder.hasPDF_view.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.hasPDF_view.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * 获取PubmedListView列表
	 * @param position
	 * @param convertView
	 * @return View
	 */
	private View getPubmedListView(int position, View convertView)
	{
		if (convertView != null)
		{
			pubmedHolder = (pubmedViewHolder) convertView.getTag();
		}
		else
		{
			convertView = mInflater.inflate(R.layout.pubmed_list_item, null);
			pubmedHolder = new pubmedViewHolder();
			pubmedHolder.titleView = (TextView) convertView.findViewById(R.id.pubmedlist_item_title_textview);
			pubmedHolder.sourceView = (TextView) convertView.findViewById(R.id.pubmedlist_item_source_textview);
			pubmedHolder.timeView = (TextView) convertView.findViewById(R.id.pubmedlist_item_time_textview);
			pubmedHolder.contentView = (TextView) convertView.findViewById(R.id.pubmedlist_item_content_textview);
			convertView.setTag(pubmedHolder);
		}
		// Non-Literature elements leave the freshly inflated row empty rather than failing on the
		// cast.
		Object obj = mlist.get(position);
		if (obj instanceof Literature)
		{
			Literature appInfo = (Literature) obj;
			if (appInfo != null)
			{
				String title = getStringParam(appInfo.getItemName());
				String source = getStringParam(appInfo.getItemGroupName());
				String pubtime = getStringParam(appInfo.getShowDate());
				String content = getStringParam(appInfo.getDescription());
				pubmedHolder.titleView.setText(title);
				pubmedHolder.sourceView.setText(source);
				pubmedHolder.timeView.setText(pubtime);
				pubmedHolder.contentView.setText(content);
			}
		}
		return convertView;
	}

	private View getEveryoneFocusListView(int position, View convertView, int ItemLayoutID)
	{
		if (convertView != null)
		{
			everyonefocusViewHolder = (everyonefocusViewHolder) convertView.getTag();
		}
		else
		{
			convertView = mInflater.inflate(ItemLayoutID, null);
			everyonefocusViewHolder = new everyonefocusViewHolder();
			everyonefocusViewHolder.state_image = (ImageView) convertView.findViewById(R.id.everyonefocus_list_item_imageview);
			everyonefocusViewHolder.count_text = (TextView) convertView.findViewById(R.id.everyonefocus_list_item_textview);
			everyonefocusViewHolder.title_text = (TextView) convertView.findViewById(R.id.everyonefocus_list_item_title_view);
			everyonefocusViewHolder.userinfo_text = (TextView) convertView.findViewById(R.id.everyonefocus_list_item_userinfo_view);
			everyonefocusViewHolder.time_text = (TextView) convertView.findViewById(R.id.everyonefocus_list_item_time_view);
			everyonefocusViewHolder.operate_text = (TextView) convertView.findViewById(R.id.everyonefocus_list_item_operate_view);
			convertView.setTag(everyonefocusViewHolder);
		}
		Object obj = mlist.get(position);
		if (obj instanceof Literature)
		{
			Literature appInfo = (Literature) obj;
			if (appInfo != null)
			{
				appInfo.getItemUID();
				String title = appInfo.getItemName();
				int ufdcount = appInfo.getUserCollectNum();
				int commentNum = appInfo.getCommentNum();
				int localStatus = appInfo.getLocalStatus();
				String userInfoSource = appInfo.getUserInfoSource();
				String localTime = appInfo.getLocalTime();
				
				everyonefocusViewHolder.title_text.setText(title);
				// Null time or user info falls back to string resources instead of an empty field.
				everyonefocusViewHolder.time_text.setText(localTime==null?context.getString(R.string.listdocadapter_0_time):localTime);
				everyonefocusViewHolder.userinfo_text.setText(userInfoSource==null?context.getString(R.string.listdocadapter_0_unknow):(userInfoSource + ""));
				
				// Status 1 shows the favorites count with a red or grey icon, and 0 shows the
				// comment count; any other status leaves these three views as the layout inflates
				// them.
				if(localStatus == 1){
					everyonefocusViewHolder.operate_text.setText(context.getText(R.string.listdocadapter_0_fav));
					everyonefocusViewHolder.count_text.setText(getStringNum(ufdcount));
					if (CollectDadaListUtil.getInstance().isContainLiterature(context, appInfo))
					{
						everyonefocusViewHolder.state_image.setImageResource(R.drawable.favorite_red_logo);
					}
					else{
						everyonefocusViewHolder.state_image.setImageResource(R.drawable.favorite_grey_logo);
					}
				}else if(localStatus == 0){
					everyonefocusViewHolder.operate_text.setText(context.getText(R.string.listdocadapter_0_comment));
					everyonefocusViewHolder.count_text.setText(getStringNum(commentNum));
					everyonefocusViewHolder.state_image.setImageResource(R.drawable.comment_png_logo);
				}
				
				if (literatureReadDB4oHelper.isExistLiterature(appInfo))
				// 当前文献数据已经阅读过
				{
					everyonefocusViewHolder.title_text.setTextColor(Color.argb(100, 0, 0, 0));
				}
				else
				// 未阅读过
				{
					everyonefocusViewHolder.title_text.setTextColor(Color.argb(255, 0, 0, 0));
				}
			}
		}
		return convertView;
	}
	
	public View getMagazineView(int position, View convertView)
	{
		MagazineViewHolder magazineViewHolder;
		
		if (convertView != null)
		{
			magazineViewHolder = (MagazineViewHolder) convertView.getTag();
		}
		else
		{
			convertView = mInflater.inflate(R.layout.subscribe_magazine_item, null);
			magazineViewHolder = new MagazineViewHolder();
			magazineViewHolder.imageView = (ImageView) convertView.findViewById(R.id.magazine_item_image);
			magazineViewHolder.imageViewFlag = (ImageView) convertView.findViewById(R.id.magazine_item_image_flag);
			magazineViewHolder.titleTextView = (TextView) convertView.findViewById(R.id.magazinelist_item_title_textview);
			magazineViewHolder.factorsLayout = (LinearLayout) convertView.findViewById(R.id.subscribe_magazine_factors_layout);
			magazineViewHolder.factorsView = (TextView) convertView.findViewById(R.id.subscribe_magazine_factors_textview);
			magazineViewHolder.readCountView = (TextView) convertView.findViewById(R.id.subscribe_magazine_readcount_textview);
			magazineViewHolder.button = (Button) convertView.findViewById(R.id.magazinelist_item_subscribe_btn);
			convertView.setTag(magazineViewHolder);
		}
		
		Object data = mlist.get(position);
		
		if(data instanceof Magazine){
			Magazine magazine = (Magazine)data;
			bindViewData(magazineViewHolder, convertView, magazine);
		}
		
		return convertView;
	}
	
	
	/**
	 * Fills a magazine row: cover image, new flag, title, impact factor, subscriber count,
	 * subscribe button, and row click.
	 */
	private void bindViewData(MagazineViewHolder magazineViewHolder, View convertView, Magazine itemData) {
		if(magazineViewHolder != null){
			String picUrl = itemData.getPicUrl();
			if(!TextUtils.isEmpty(picUrl)){
				// Clears an image left from an earlier binding before the network load starts.
				magazineViewHolder.imageView.setImageBitmap(null);
				getBitmap(magazineViewHolder.imageView , picUrl);
			}
			
			boolean dataIsNew = itemData.isNew();
			if(dataIsNew){
				magazineViewHolder.imageViewFlag.setImageResource(R.drawable.flag_new_logo);
			}else{
				magazineViewHolder.imageViewFlag.setImageBitmap(null);
			}
			
			magazineViewHolder.titleTextView.setText(itemData.getItemName());
			
			// An impact factor whose string form is "0.0" hides the factor layout with INVISIBLE,
			// so the row's layout does not shift.
			String factorStr = String.valueOf(itemData.getImpact_factor());
			if(factorStr!=null && !"0.0".equals(factorStr)){
				magazineViewHolder.factorsView.setText(factorStr);
				magazineViewHolder.factorsLayout.setVisibility(View.VISIBLE);
			}else{
				magazineViewHolder.factorsLayout.setVisibility(View.INVISIBLE);
			}
			
			magazineViewHolder.readCountView.setText("" + itemData.getSubscibe());
			// Writes the locally stored subscription state back onto the item, so the button
			// listener's isSubscibe() check matches what the button shows.
			boolean isSubscibe = MagazineUtil.getInstance().isContainMagazine(mContext, itemData);
			itemData.setSubscibe(isSubscibe);
			magazineViewHolder.button.setSelected(isSubscibe);
			magazineViewHolder.button.setText( isSubscibe ? context.getText(R.string.listdocadapter_0_text)  : context.getText(R.string.listdocadapter_0_text1));
			magazineViewHolder.button.setOnClickListener(onclickListener(itemData));
			
			convertView.setOnClickListener(onLayoutClickListener(itemData));
		}
	}
	

	/**
	 * Passes the magazine as a Serializable under "MagazineVO", inside a bundle stored under
	 * "MagazineBundle"; the receiving activity must read those same keys. The event is logged with
	 * the magazine name as label before the activity starts.
	 */
	private View.OnClickListener onLayoutClickListener(final Magazine item)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("MagazineVO", item);
				intent.putExtra("MagazineBundle", bundle);
				String eventLabel = item.getItemName();
				intent.setClass(mContext, MagazineListActivity.class);
				MJStaticEventUtility.onEvent(mContext, R.string.listdocadapter_0_periodical_list, eventLabel);
				mContext.startActivity(intent);
			 }
		};
	}
	

	/**
	 * Logs the click first, then subscribes only when the item is not already subscribed and the
	 * user role check passes; an item already subscribed gets a toast instead.
	 */
	private View.OnClickListener onclickListener(final Magazine magazine)
	{
		return new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				MJStaticEventUtility.onEvent(mContext, R.string.listdocadapter_0_periodical_module, R.string.listdocadapter_0_periodical_text);
				//订阅按钮
				if(!magazine.isSubscibe()){
					boolean isLogin = MJUserRoleAuthority.getInstance().JudgeUserRole(mContext);
					if(isLogin){
						MagazineUtil.getInstance().SubscribeMagazineAsyncTask(mContext, ListDocAdapter.this, magazine , new SubscribeMagazineCallBack() {
							@Override
							public void afterSubScribeCallBack() {
								// Redraws in the magazine layout so the button picks up the new
								// subscription state.
								notifyDataSetChanged(ConstantData.SEARCH_MAGAZINESTATE);
							}
						}).execute();
					}
				}else{
					Toast.makeText(mContext, R.string.listdocadapter_0_periodical_already, Toast.LENGTH_LONG).show();
				}
			 
			}
		};
	}
	
	//设置图片区域布局的显示.
	private void setImageLayoutShow(String url)
	{
		if(!TextUtils.isEmpty(url)){
			url = reformImageName(url);
			holder.imageview.setVisibility(View.VISIBLE);
			holder.imageview.setImageResource(R.drawable.list_pic_bg);
			getBitmap(holder.imageview, url,R.drawable.list_loading,R.drawable.list_pic_bg);
		}else{
			holder.imageview.setVisibility(View.GONE);
		}
	}
	
	@SuppressWarnings("unused")
	private String getImageName(String uri)
	{
		// For example "dir/p.png?v=2" gives "p.png": the text after the last slash, cut at the
		// first question mark.
		String name = uri.substring(uri.lastIndexOf("/") + 1, uri.length());
		if (name.contains("?")) name = name.substring(0, name.indexOf("?"));
		return name;
	}

	/**
	 * 获得图片的后缀名
	 * @param name
	 * @return
	 */
	private String getImageNameSuffix(String name)
	{
		String imageNameSuffix = null;
		if (name != null)
		{
			// With no dot, lastIndexOf gives -1, so the whole string becomes the suffix.
			imageNameSuffix = name.substring(name.lastIndexOf(".") + 1, name.length());
		}
		return imageNameSuffix;
	}

	/**
	 * 获得缩略图路径
	 * @param atturl
	 * @return
	 */
	private String reformImageName(String atturl)
	{
		String imageNameSuffix = getImageNameSuffix(atturl);
		// Appends ".m." and the suffix to the full path: "a/b.jpg" becomes "a/b.jpg.m.jpg", and
		// "abc" becomes "abc.m.abc".
		return (atturl != null) ? atturl + ".m." + imageNameSuffix : atturl;
	}

	/**
	 * 返回字符串类型的数字
	 * @return
	 */
	private String getStringNum(int num)
	{
		String strCount;
		int N = 100000;
		// Integer division is nonzero only from 100000 up: 123456 gives "99999+", and 99999 stays
		// "99999"; negative counts print as they are.
		if (num / N > 0)
		{
			strCount = "99999+";
		}
		else
		{
			strCount = String.valueOf(num);
		}
		return strCount;
	}

	private String HasPic(List<MediaAttach> attachlist)
	{
		String imagePath = null;
		// Returns the path of the first attachment typed "image", or null when the list is null or
		// has no such entry.
		if (attachlist != null) for (MediaAttach s : attachlist)
			if (s.getAttachtype().equals("image"))
			{
				imagePath = s.getAttachpath();
				break;
			}
		return imagePath;
	}

	private boolean isPDF(List<MediaAttach> attachlist)
	{
		boolean HasPDF = false;
		// True as soon as any attachment is typed "pdf"; a null list gives false.
		if (attachlist != null) for (MediaAttach s : attachlist)
			if (s.getAttachtype().equals("pdf"))
			{
				HasPDF = true;
				break;
			}
		return HasPDF;
	}

	private class viewHolder
	{
		ImageView stateview;
		ImageView imageview;
		TextView title_text;
		TextView source_text;
		TextView publishTime_text;
		ImageView hasPDF_view;
		TextView praise_text;
		TextView comment_textview;
	}

	private class pubmedViewHolder
	{
		TextView titleView;
		TextView sourceView;
		TextView timeView;
		TextView contentView;
	}
	
	private class everyonefocusViewHolder{
		ImageView state_image;
		TextView count_text;
		TextView title_text;
		TextView userinfo_text;
		TextView time_text;
		TextView operate_text;
	}
}
