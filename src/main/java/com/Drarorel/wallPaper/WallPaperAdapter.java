/*
 * Feeds a wallpaper grid from a list of WallPaperVO. For each cell it derives a small-picture URL
 * from the item's picture URL, starts loading that URL into the cell's ImageView through the
 * inherited getBitmap, and stores the local save path for that URL back into the item. The list is
 * held by reference, so the activity that passes it in can add or clear items and then call
 * notifyDataSetChanged.
 */
package com.Drarorel.wallPaper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Drarorel.R;
import com.Drarorel.SelfBaseAdapter;

import java.util.List;

public class WallPaperAdapter extends SelfBaseAdapter {
	
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * holder and wallPaper are overwritten on every getView call and carry no state from one cell
	 * to the next.
	 */
	private viewHolder holder;
	WallPaperVO wallPaper=null;
	private List<WallPaperVO> mlist=null;
	WallPaperService wallpaperService=new WallPaperService();

	public WallPaperAdapter(Activity context,List<WallPaperVO> list) {
		super(context);
		mContext=context;
		this.mlist=list;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setPicNetLimit(mContext);
		
	}

	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int i) {
		return mlist.get(i);
	}

	public long getItemId(int i) {
		return i;
	}
	
	public List<WallPaperVO> getMlist() {
		return mlist;
	}

	public void setMlist(List<WallPaperVO> mlist) {
		this.mlist = mlist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int current_pos=position;
		if (convertView != null) { //复用已有的视图
			holder = (viewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.wallpaper_list_item, null);
			holder = new viewHolder();
			holder.image_view = (ImageView) convertView.findViewById(R.id.wallpaper_item_image);
			convertView.setTag(holder);
		}
		wallPaper=mlist.get(current_pos);
		String localPath ="";
		//异步加载
		if(wallPaper!=null&&!TextUtils.isEmpty(wallPaper.getPicUrl()))
		{
			String smailPicUrl=smailPicUrl(wallPaper.getPicUrl());
			localPath=getWallPaperBitmap(holder.image_view,smailPicUrl);
			// Writing the path into the list item lets the grid's click handler build its browser
			// list with local files. Items that never pass through here get no path from this
			// adapter.
			mlist.get(current_pos).setLocalFilePath(localPath);
		}
		return convertView;
	}

	private class viewHolder {
		ImageView image_view;
	}
	/**
	 * 获得壁纸的本地位置
	 * @param imageView
	 * @param smailPicUrl
	 * @return
	 */
	private String getWallPaperBitmap(ImageView imageView,String smailPicUrl){
		/**
		 * 需要保存在本地，名称需要设置某个规则，使得可以根据URL能获得具体的地址
		 */
		getBitmap(imageView, smailPicUrl, true, 0);
		//返回存储的值
		return wallpaperService.getWallPaperLocalSavePath(mContext, smailPicUrl);
	}
	/**
	 * 返回所见的图片地址
	 * @param PicUrl
	 * @return
	 */
	private String smailPicUrl(String PicUrl){
		
		// Inserts ".s." plus the extension after the whole URL, so "pics/a.jpg" becomes
		// "pics/a.jpg.s.jpg". A URL with no dot, or one that ends in a dot, is returned unchanged.
		if(PicUrl!=null&&PicUrl.length()>0){
			int index=PicUrl.lastIndexOf('.');
			if(index>-1&&index<PicUrl.length()-1)
			{
				String extension=PicUrl.substring(index+1);
				PicUrl +=".s."+extension;
			}
		}
		
		return PicUrl;
	}
}
