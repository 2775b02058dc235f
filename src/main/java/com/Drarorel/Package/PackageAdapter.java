/*
 * Binds Package objects to list rows that show an image, title, read count, description and a
 * new-flag icon. It keeps the caller's list rather than a copy, so its count and items follow the
 * caller's changes after notifyDataSetChanged. Pictures load through the inherited getBitmap, with
 * the network limit set once in the constructor. The new icon shows only when the package is
 * marked new and the NewColumnFlagDAO record for its id is still flagged new.
 */
package com.Drarorel.Package;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Drarorel.OrmSqlite.DAO.NewColumnFlagDAO;
import com.Drarorel.R;
import com.Drarorel.SelfBaseAdapter;
import com.AlvaTor.widgets.UpFreshListView;

import java.util.ArrayList;

public class PackageAdapter extends SelfBaseAdapter 
{
	private  Context mContext;
	private  ArrayList<Package> mlist;
	private LayoutInflater mInflater;
	private NewColumnFlagDAO newColumnFlag = null;
	
	
	public PackageAdapter(Context c, UpFreshListView listView,
			ArrayList<Package> list) {
		super(c, listView);
		mContext = c;
		mlist = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		newColumnFlag = NewColumnFlagDAO.getInstance(c);
		// Sets the inherited picture-loading network limit once for this adapter.
		setPicNetLimit(mContext);
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change whenever the list order changes.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Reassigned at the start of every getView call, so it always holds the views of the row being
	 * bound.
	 */
	private viewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView != null) {
				holder = (viewHolder) convertView.getTag();
		} else {
			// The three-line limit is set only when a row is first inflated; the placeholder image
			// is also set again (and a load still running for the row's old address dropped) when
			// a row without a picture address is bound.
			convertView = mInflater.inflate(R.layout.package_item, null);
			holder = new viewHolder();
			holder.image_view = (ImageView)convertView.findViewById(R.id.packagelist_item_imageview);
			holder.image_view.setImageResource(R.drawable.package_pic_bg);
			holder.title_text = (TextView)convertView.findViewById(R.id.packagelist_item_title_textview);
			holder.readCount_text = (TextView)convertView.findViewById(R.id.packagelist_item_readcount_textview);
			holder.content_text = (TextView)convertView.findViewById(R.id.packagelist_item_content_textview);
			holder.content_text.setMaxLines(3);
			holder.IsNew_view = (ImageView) convertView.findViewById(R.id.packagelist_item_isnewview);
			convertView.setTag(holder);
		}
		
		Package packagevo = mlist.get(position);
		if(packagevo != null){
			String imageAddress = packagevo.getPicUrl();
			String title = packagevo.getItemName();
			int readCount = packagevo.getReadNum();
			String content = packagevo.getDescription();
			boolean isNew = packagevo.isNew();
			int itemId = packagevo.getItemID();
			
			holder.title_text.setText(title);
			// Appending "" turns the count into text; setText with a bare int would be read as a
			// resource id.
			holder.readCount_text.setText(readCount+"");
			holder.content_text.setText(content);
			if (!TextUtils.isEmpty(imageAddress)) {
				getBitmap(holder.image_view, imageAddress, R.drawable.package_loading,
						R.drawable.package_pic_bg);
			} else {
				holder.image_view.setTag(null);
				holder.image_view.setImageResource(R.drawable.package_pic_bg);
			}
			
			// The DAO looks packages up by a string id, so the numeric itemId is converted first.
			if (JudgeIsNewState(newColumnFlag, String.valueOf(itemId), isNew)) {
				holder.IsNew_view
				.setImageResource(R.drawable.flag_new_logo);
			}else{
				holder.IsNew_view
				.setImageResource(R.drawable.default_logo);
			}
		}
		return convertView;
	}
	
	private class viewHolder {
		ImageView image_view;
		TextView title_text;
		TextView readCount_text;
		TextView content_text;
		ImageView IsNew_view;
	}
	
	/**
	 * For example, isNew true with a stored record whose flag is false gives false; isNew false
	 * returns false without touching the database.
	 */
	private boolean JudgeIsNewState(NewColumnFlagDAO newColumFlagDao,
			String itemID,boolean isNew){
		if(isNew){
			// The record's existence is checked before its new state is queried.
			if (newColumFlagDao.isExistThisPackageID(itemID)) {
				if(newColumFlagDao.QueryThisPackageIsNewState(itemID)){
					return true;
				}
			}
		}
		//都不是的时候
		return false;
	}


}
