/*
 * Feeds a Gallery-style banner strip by turning each BannerVO into an image cell sized to the
 * screen width. The constructor measures the screen once, builds one shared LayoutParams and
 * decodes a placeholder bitmap. getView reuses those objects for every new cell, then loads the
 * item's picture through the inherited getBitmap or falls back to a local drawable. The title text
 * is set on each cell but always hidden.
 */
package com.Drarorel.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.Drarorel.SelfBaseAdapter;
import com.Drarorel.main.Banner.BannerVO;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends SelfBaseAdapter {
	private viewHolder holder;
	private Context mcontext;
	private Bitmap bannerBitmap = null;
	private List<BannerVO> mlist = new ArrayList<BannerVO>();
	private LayoutInflater mInflater;
	/**
	 * Built once in the constructor and shared by every inflated image view, so all banner cells
	 * have the same width and height.
	 */
	RelativeLayout.LayoutParams imageParam = null; 

	public BannerAdapter(Context context, List<BannerVO> bannerDataList) {
		super(context);
		mcontext = context;
		mlist = bannerDataList;
		mInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The context must be an Activity, because the cast fails with a ClassCastException for
		// any other context.
		int  ScreenWidth = ((Activity) mcontext).getWindowManager().getDefaultDisplay()
				.getWidth();
		imageParam = new RelativeLayout.LayoutParams(ScreenWidth,calculateScaleHeight(ScreenWidth));
		// Decoded once and set as the initial image of each newly inflated cell before its own
		// picture is resolved.
		bannerBitmap = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.banner_logo_bg);
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the BannerVO at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	/**
	 * 根据手机屏幕宽度和将要显示imageview的图片的原始宽度和高度
	 * 等比例(保持图片长宽比例不变)缩放后的图片高度。
	 */
	private int calculateScaleHeight(int ScreenWidth){
		float bitmapWidth = 640f;
		float bitmapHeight = 220f;
		// Scales the fixed 640x220 ratio to the screen width: for a width of 1080, 1080/640 =
		// 1.6875, times 220 = 371.25, truncated to 371.
		return (int)((ScreenWidth/bitmapWidth)*bitmapHeight);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps its holder in its tag, so the layout, scale type and placeholder
		// setup below only run for freshly inflated cells.
		if (convertView != null) {
			holder = (viewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.banner_gallery_item, null);
			holder = new viewHolder();
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.banner_gallery_item_imageview);
			holder.imageview.setLayoutParams(imageParam);
			holder.imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageview.setAdjustViewBounds(true);
			holder.imageview.setImageBitmap(bannerBitmap);
			holder.textview = (TextView) convertView
					.findViewById(R.id.banner_gallery_item_textview);
			convertView.setTag(holder);
		}
		BannerVO banner = mlist.get(position);
		String picUrl = super.getStringParam(banner.getPicUrl());
		// A non-empty URL is loaded with banner_logo_bg passed as both drawable arguments; an
		// empty one shows the distinct banner_logo drawable instead.
		if (!TextUtils.isEmpty(picUrl)) {
			getBitmap(holder.imageview, picUrl,
					R.drawable.banner_logo_bg,R.drawable.banner_logo_bg);
		}else{
			holder.imageview.setImageResource(R.drawable.banner_logo);
		}
		String adImgName = super.getStringParam(banner.getItemName());
		holder.textview.setText(adImgName);
		// The item name is still written into the text view, but the view is hidden on every bind,
		// so no title is ever shown.
		holder.textview.setVisibility(View.GONE);
		return convertView;
	}
	private class viewHolder {
		ImageView imageview;
		TextView textview;
	}
}
