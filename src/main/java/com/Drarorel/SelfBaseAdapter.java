/*
 * Base for list and grid adapters that converts loosely typed row values, queues asynchronous
 * image loads through one lazily created LoadImage per adapter, and toggles an auto-loading footer
 * on UpFresh list or grid views. A static image network-limit switch is shared by all adapters.
 * setPicNetLimit sets it from the current connection and a stored traffic preference, and every
 * image request applies it.
 */
package com.Drarorel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.Drarorel.LocalSave.SharedPrefer.AppUseStateShareService;
import com.AlvaTor.Authority.AppNetAuthority;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.Util.ImageUtil.LoadImage;
import com.AlvaTor.widgets.UpFreshGridView;
import com.AlvaTor.widgets.UpFreshListView;

import java.util.List;

public abstract class SelfBaseAdapter extends BaseAdapter

{
	public Context context;
	public ListView mlistView;
	public LoadImage loadImage=null;
	/**
	 * Static, so one setPicNetLimit call affects image loads in every adapter instance.
	 */
	static public boolean isNetLimit=false;
	public SelfBaseAdapter(Context context)
	{
		super();
		this.context = context;
	}

	public SelfBaseAdapter(Context context, ListView listView)
	{
		this.context = context;
		this.mlistView = listView;
	}

	protected int getIntegerParam(Object object)
	{
		// A null becomes 0; any other value is parsed from its string form, so non-numeric text
		// throws NumberFormatException.
		return Integer.valueOf(String.valueOf(object == null ? 0 : object));
	}

	protected String getStringParam(Object object)
	{
		return object != null ? String.valueOf(object) : null;
	}

	protected Boolean getBooleanParam(Object object)
	{
		// Null maps to the text "0", which Boolean.valueOf reads as false; only text equal to
		// "true", ignoring case, gives true.
		return Boolean.valueOf(String.valueOf(object == null ? 0 : object));
	}

	protected void getBitmap(ImageView imageView, String picUrl)
	{
		// The shorter overloads pass false for density scaling and 0 for any resource they are not
		// given, then delegate to the five-argument version.
		this.getBitmap(imageView, picUrl, false, 0, 0);
	}

	protected void getBitmap(ImageView imageView, String picUrl,
			int imageResource)
	{
		this.getBitmap(imageView, picUrl, false, 0, imageResource);
	}

	protected void getBitmap(ImageView imageView, String picUrl,
			boolean isScaleDensity, int defaultImageResource)
	{
		this.getBitmap(imageView, picUrl, isScaleDensity, 0, defaultImageResource);
	}

	protected void getBitmap(ImageView imageView, String picUrl,
			int loadingImageSource, int defaultImageResource)
	{
		this.getBitmap(imageView, picUrl, false, loadingImageSource,
				defaultImageResource);
	}

	protected synchronized void getBitmap(final ImageView imageView,
			final String picUrl, boolean isScaleDensity,
			int loadingImageSource, int defaultImageResource)
	{ // synchronized 锁 锁住方法 防止不同的线程去同步执行
		// An empty or null URL leaves the ImageView untouched and queues nothing.
		if (TextUtils.isEmpty(picUrl))
		{
		} else
		{
			imageView.setImageResource(loadingImageSource);
			if (loadImage == null)
			{
				// Created once per adapter on first use; the context must be an Activity or this
				// cast throws ClassCastException.
				loadImage = LoadImage.getInstance((Activity) context);
			}
			// The loader is shared by every call on this adapter, so these settings are
			// overwritten per request; synchronization keeps one call's settings together with its
			// addTask.
			loadImage.setNetLimit(isNetLimit);
			loadImage.setDefaultImageResource(defaultImageResource);
			loadImage.setScaleDensity(isScaleDensity);
			loadImage.addTask(picUrl, imageView);
			loadImage.doTask();
		}
	}

	/**
	 * 判断footview 占位是否显示
	 * @param absListview  
	 * @param packagelist
	 * @param numRows 界面每次加载多少个
	 */
	public void FooterViewDeal(View absListview, List<?> packagelist,int numRows)
	{
		if (absListview instanceof UpFreshListView)
		{
			// The footer shows only when a non-empty page is shorter than numRows, e.g. numRows 20
			// with 7 items adds it, while 0 or 20 items removes it; views of other types are left
			// alone.
			if (packagelist.size() < numRows && packagelist.size() != 0)
			{
				((UpFreshListView) absListview).addAutoFooterView();
			} else
			{
				((UpFreshListView) absListview).removeAutoFooterView();
			}
		} else if (absListview instanceof UpFreshGridView)
		{
			if (packagelist.size() < numRows && packagelist.size() != 0)
			{
				((UpFreshGridView) absListview).addFooterView();
			} else
			{
				((UpFreshGridView) absListview).removeFooterView();
			}
		}
	}
	
	protected void setPicNetLimit(Context context)
	{
		AppNetAuthority.NetAuthority netAuthor=CheckInternet.getInstance(context).JudgeCurrentNetState();
		switch (netAuthor)
		{
		case unNetConnect:
			isNetLimit=true;
			break;
		case WifiConnect:
			isNetLimit=false;
			break;
		default:
			// Connection states other than no connection and Wi-Fi fall back to the user's stored
			// traffic setting.
			isNetLimit=AppUseStateShareService.getInstance(context).getPhoneTrafficSettingState();
			break;
		}
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
}
