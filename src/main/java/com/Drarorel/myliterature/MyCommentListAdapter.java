/*
 * Binds each Literature in the shared list to a row holding a comment-count icon, a count text, a
 * title and a container with one inflated sub-view per nested comment. Rows are recycled through a
 * mainViewHolder kept as the view's tag. The nested comment views, by contrast, are discarded and
 * rebuilt on every getView call. The view-id arrays set in the constructor are read by index, so
 * their order must match the holder fields filled from them.
 */
package com.Drarorel.myliterature;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.Drarorel.SelfBaseAdapter;
import com.Drarorel.main.Literature;

import java.util.List;

public class MyCommentListAdapter extends SelfBaseAdapter
{
	private Context mcontext;
	private List<Literature> mlist;
	private LayoutInflater mInflater;
	private mainViewHolder mainHolder;
	private itemViewHolder commentItemHolder;
	private String[] mainKeyString=null;//需要传递的key值的数组（第一层 ）
	private String[] itemKeyString=null;//需要传递的key值的数组（第二层 ）
	private int mainitem;
	private int[] mainValueViewID;
	private int[] itemValueViewID;
	private int mcommentitem;
	private View commentItemView=null;

	
	/**
	 * Keeps the caller's list by reference, so edits the activity makes show up after
	 * notifyDataSetChanged without passing a new list.
	 */
	public MyCommentListAdapter(Context c,List<Literature> list)
	{
		super(c);
		mcontext=c;
		mlist=list;
		mainitem=R.layout.mycomment_list_item;
		mInflater = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//需要在JsonObject中获取的值
		mainKeyString=new String[]{"commentNum","itemName","itemList"};
		itemKeyString=new String[]{"description","dateStr","supportNum","oppose"};
		
		//需要展示在视图中的View
		mainValueViewID=new int[]{R.id.mycomment_list_item_commentscount_imageview,R.id.mycomment_list_item_commentscount_view,R.id.mycomment_list_item_title_view,R.id.mycomment_list_item_comments_layout};
		// Both id arrays are read by position in getView. Main ids are icon, count, title and
		// comment container; item ids are content, publish time, support and oppose.
		itemValueViewID=new int[]{R.id.mycomment_list_comment_item_content,R.id.mycomment_list_comment_item_publishtime,R.id.mycomment_list_comment_item_support,R.id.mycomment_list_comment_item_oppose};
		
		mcommentitem=R.layout.mycomment_list_comment_item;	
		setPicNetLimit(mcontext);
	}
	
	public int getCount()
	{
		// Size is read live from the shared list.
		return mlist.size();
	}

	public Object getItem(int position)
	{
		return mlist.get(position);
	}

	public long getItemId(int position)
	{
		// Every row reports id 0; the activity gets rows through getItemAtPosition instead.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		// A recycled row already carries its holder as a tag, so the findViewById lookups run only
		// when a row is first inflated.
		if (convertView!=null) {
			mainHolder=(mainViewHolder) convertView.getTag();
		}else {
			convertView = mInflater.inflate(mainitem, null);
			mainHolder=new mainViewHolder();
			mainHolder.commentCounts_view=(ImageView) convertView.findViewById(mainValueViewID[0]);
			mainHolder.commentscountview=(TextView) convertView.findViewById(mainValueViewID[1]);
			mainHolder.titleView=(TextView) convertView.findViewById(mainValueViewID[2]);
			mainHolder.comments_layout=(LinearLayout) convertView.findViewById(mainValueViewID[3]);
			convertView.setTag(mainHolder);
		}		
		Literature itemInfo=mlist.get(position);
		//Main 
		
		String commentsCount=getStringParam(itemInfo.getCommentNum());
		String itemName=getStringParam(itemInfo.getItemName());
		List<Literature> commentsList=itemInfo.getItemList();
		   mainHolder.commentCounts_view.setImageResource(R.drawable.comment_png_logo);
		   mainHolder.commentscountview.setText(""+commentsCount);
		   mainHolder.titleView.setText(itemName);
		   
		   // Emptied first because a recycled row still holds the comment views of the item it
		   // showed before.
		   mainHolder.comments_layout.removeAllViews();
		   // A null item list leaves the container empty. Otherwise each comment gets a fresh
		   // sub-view, so a row with 3 comments inflates 3 sub-views every time it is bound.
		   if (commentsList!=null) {
			   int len=commentsList.size();
			   for (int i = 0; i < len; i++) {
				     Literature comment=commentsList.get(i);
				     String content=getStringParam(comment.getDescription());				    
				     String publishTime=getStringParam(comment.getDateStr());				     
					 String supportNum=getStringParam(comment.getSupportNum());
					 String opposeNum=getStringParam(comment.getOppose());
					    
					    //Item 
					    commentItemView=mInflater.inflate(mcommentitem, null);
			    		commentItemHolder=new itemViewHolder();
				    	commentItemHolder.commentContentView=(TextView) commentItemView.findViewById(itemValueViewID[0]);
				    	commentItemHolder.publishTimeView=(TextView) commentItemView.findViewById(itemValueViewID[1]);
				    	commentItemHolder.supportView=(TextView) commentItemView.findViewById(itemValueViewID[2]);
				    	commentItemHolder.opposeView=(TextView) commentItemView.findViewById(itemValueViewID[3]);
				    	
				    	commentItemHolder.commentContentView.setText(content);
				    	commentItemHolder.publishTimeView.setText(publishTime);
				    	// A trailing space is added after both the support and oppose counts.
				    	commentItemHolder.supportView.setText(supportNum+" ");
				    	commentItemHolder.opposeView.setText(opposeNum+" ");
				    	mainHolder.comments_layout.addView(commentItemView);
			  }
			}
		   
		
		return convertView;
	}
	
	/**
	 * The four views of a main row, stored as that row's tag so recycled rows skip the lookups.
	 */
	private class mainViewHolder{
		 ImageView commentCounts_view;
		 TextView commentscountview;
		 TextView titleView;
		 LinearLayout comments_layout;
	}
	private class itemViewHolder{
		TextView supportView;
		TextView opposeView;
    	TextView commentContentView;
    	TextView publishTimeView;

	}

}
