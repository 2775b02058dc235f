/*
 * Shows one picture full-screen, loaded either from the web or from a local file path given in the
 * launching intent. onCreate builds the layout with a ViewScroll and zoom buttons. Each onResume
 * reads picUrl and picSource from the intent and starts GetPicDataAsyncTask, which shows a
 * progress dialog, loads the bitmap off the main thread and, on success, replaces the ViewScroll
 * with one showing it. The back button sends the same intent back as the result, with a flag set.
 */
package com.AlvaTor.picShow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.AlvaTor.BaseActivity;
import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.ImageUtil;
import com.AlvaTor.R;
import com.AlvaTor.exception.WelvezaError;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能：用于显示图片
 */
@Deprecated
public class PicDealActivity extends BaseActivity
{
	/**
	 * Assigned in onResume and reused by the back button as the result intent, so it is already
	 * filled before any click can reach that handler.
	 */
	private Intent intent=null;
	private Context mcontext=null;
	private ViewScroll viewscroll;
	private RelativeLayout bigpic_show_layout=null;
	private Bitmap bm;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		mcontext=this;
		InitView();
	}

	// 初始化控件
	private void InitView()
	{
		top_textview.setText("大图展示");
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		View mainView=LayoutInflater.from(mcontext).inflate(R.layout.common_bigpic_show_main, null);
		mainlayout.addView(mainView);
		bigpic_show_layout=(RelativeLayout) findViewById(R.id.common_bigpic_show_layout);
		// This first ViewScroll is built from the bm field; onPostExecute later removes this view
		// and adds a new one holding the loaded bitmap.
		viewscroll=new ViewScroll(this,bm);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		viewscroll.setLayoutParams(lp);
		bigpic_show_layout.addView(viewscroll);
		ZoomControls zoomControls=(ZoomControls) findViewById(R.id.common_bigpic_show_zoomcontrol);
		zoomControls.setOnZoomInClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				viewscroll.SetScale(3);
			}
		});

		zoomControls.setOnZoomOutClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				viewscroll.SetScale(4);
			}
		});
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				intent.putExtra("returnFromPicDeal", true);
				PicDealActivity.this.setResult(11, intent);
				PicDealActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		
		// 加载图片URL
		intent=getIntent();
		final String picUrl=intent.getStringExtra("picUrl");
		final String picSource=intent.getStringExtra("picSource");
		// Runs again on every resume, so coming back to this screen reloads the picture.
		new GetPicDataAsyncTask().execute(picUrl,picSource);
	}
	
	@Override
	protected void onPause()
	{
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	private class GetPicDataAsyncTask extends AsyncTask<String,Integer,Bitmap>
	{
		ProgressDialog spd=new ProgressDialog(mcontext);

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			spd.show();
		}

		@Override
		public Bitmap doInBackground(String... params)
		{
			String data=String.valueOf(params[0]);
			String picSource=params[1];
			try
			{
				Bitmap bit=null;
				// A missing source counts as web; any value other than "Web" or "Local" leaves bit
				// null, which onPostExecute reports with a toast.
				if(picSource==null||picSource.equals("Web"))
				{
					bit=ImageUtil.getBitmapFromUrl(data);
				}else if(picSource.equals("Local"))
				{
					bit=BitmapFactory.decodeFile(data);
				}
				return bit;
			}catch(Exception e)
			{
				// A load failure is rethrown, wrapped in WelvezaError, on the background thread,
				// so onPostExecute does not run for that case.
				throw new WelvezaError(e);
			}
		}

		@Override
		public void onPostExecute(final Bitmap result)
		{
			if(result!=null)
			{
				bigpic_show_layout.removeView(viewscroll);
				viewscroll=new ViewScroll(PicDealActivity.this,result);
				bigpic_show_layout.addView(viewscroll);
			}else
			{
				Toast.makeText(mcontext,"图片加载失败",Toast.LENGTH_SHORT).show();
			}
			spd.dismiss();
		}
	}
}
