/*
 * Shows a list of images full screen in a swipeable pager, starting at the page index given in the
 * launching intent. Both the list and the index arrive as intent extras, and each page downloads
 * its image with a DownloadImgTask while a spinner shows. A page-change listener keeps
 * currentPosition and the "n/total" title in step with the pager. The share button opens a popup
 * TabMenu in place of the system menu. Choosing save or share there acts on the image at
 * currentPosition, through a local temp file path derived from its picture URL.
 */
package com.Drarorel.ImageBrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.Drarorel.MJAbsBaseActivity;
import com.Drarorel.MJUserRoleAuthority;
import com.Drarorel.R;
import com.Drarorel.main.Literature;
import com.Drarorel.share.BaiduSocialShareUtil;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Util.ImageUtil.LoadImage;
import com.AlvaTor.menu.TabMenu;
import com.AlvaTor.widgets.HackyViewPager;
import com.AlvaTor.widgets.ZoomPhotoView.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowseActivity extends MJAbsBaseActivity {

	/**
	 * Replaced in onCreate by the list from the intent; onMenuItemClick also reads it to find the
	 * current image.
	 */
	private List<ImageBrowserVO> list = new ArrayList<ImageBrowserVO>();
	private ViewPager mViewPager;
	private WallPaperBrowseAdapter wallPaperAdapter = null;
	public static final String WALLPAPERBROWSE_INTENT_LIST = "wallPaperList";
	public static final String WALLPAPERBROWSE_INTENT_PAGEINDEX = "pageIndex";
	/**
	 * Index of the page shown now: set from the intent, then by onPageSelected, and used to pick
	 * the image for save and share.
	 */
	private int currentPosition = 0;
	private Context mcontext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		// Must run before the adapter is set, since it creates mViewPager.
		initView();
		Intent intent = getIntent();
		// The list extra must be present, because a null list fails at list.size() below and in
		// the adapter's getCount().
		list = (List<ImageBrowserVO>) intent.getSerializableExtra(WALLPAPERBROWSE_INTENT_LIST);
		currentPosition = intent.getIntExtra(WALLPAPERBROWSE_INTENT_PAGEINDEX, 0);
		this.wallPaperAdapter = new WallPaperBrowseAdapter(this, list);
		mViewPager.setAdapter(this.wallPaperAdapter);
		mViewPager.setCurrentItem(currentPosition, true);
		// The title is 1-based, so index 0 of 5 images shows "1/5".
		top_textview.setText((currentPosition + 1) + "/" + list.size());
	}

	private void initView() {
		mViewPager = new HackyViewPager(this);
		mViewPager.setBackgroundColor(Color.BLACK);
		mainlayout.addView(mViewPager);

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onFinishResult();
			}
		});

		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.common_navigate_share_btn);
		rightButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		// onPageScrolled rewrites the title while the pager moves, with File.separator serving as
		// the slash; only onPageSelected updates currentPosition.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int pos) {
				currentPosition = pos;
			}

			public void onPageScrolled(int pos, float arg1, int arg2) {
				String text = (pos + 1) + File.separator + mViewPager.getAdapter().getCount();
				top_textview.setText(text);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this);

	}

	@Override
	protected void onPause() {
		super.onStaticPause(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onFinishResult() {
		finish();
	}

	/**
	 * Creates one page view per image on demand and hands that view back as the page key. That is
	 * why isViewFromObject compares by identity and destroyItem removes the object itself as a
	 * view. mcontainer only remembers the last container passed in.
	 */
	class WallPaperBrowseAdapter extends PagerAdapter {
		List<ImageBrowserVO> mlist = new ArrayList<ImageBrowserVO>();
		private LayoutInflater inflater;
		private ViewGroup mcontainer;
		private LoadImage loadImage;

		public WallPaperBrowseAdapter(Context context, List<ImageBrowserVO> list) {
			mlist = list;
			inflater = ((Activity) context).getLayoutInflater();
			if (loadImage == null) {
				loadImage = LoadImage.getInstance(ImageBrowseActivity.this);
			}
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View imageLayout = inflater.inflate(R.layout.wallpaper_browse_layout, container, false);
			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.wallpaper_image_layout_image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.wallpaper_image_layout_loading);
			ImageBrowserVO wallPaper = mlist.get(position);
			new DownloadImgTask(mcontext,loadImage, imageView, spinner, R.drawable.package_loading, wallPaper).execute();// 添加到新线程队列中开启线程
			container.addView(imageLayout, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
			this.mcontainer = container;
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			this.mcontainer = container;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public ViewGroup getMcontainer() {
			return mcontainer;
		}

		public void setMcontainer(ViewGroup mcontainer) {
			this.mcontainer = mcontainer;
		}
	}

	/**
	 * Adds a single placeholder item so the options menu is not empty; its title is never shown,
	 * because onMenuOpened draws a TabMenu and returns false.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	/**
	 * Returning false suppresses the system menu, and a fresh TabMenu popup is shown instead at
	 * the bottom of the focused view, or of the window when no view has focus (touch mode).
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {

		// The order of these arrays sets the positions used in onMenuItemClick: position 0 saves
		// to the album and position 1 shares.
		int[] menu_body_texts = { R.string.save_to_album, R.string.pic_socal_share };
		int[] menu_body_icons = { R.drawable.menu_download_btn, R.drawable.menu_imageshare_btn };
		TabMenu.MenuBodyAdapter bodyAdapter = new TabMenu.MenuBodyAdapter(this, menu_body_texts, menu_body_icons,15);
		bodyAdapter.setMenuImageSize(32);
		TabMenu tabMenu = new TabMenu(this, 0xffdddddd, R.style.PopupAnimation, bodyAdapter.getCount());
		tabMenu.update();
		tabMenu.SetBodyAdapter(bodyAdapter);
		if (tabMenu != null) {

			if (tabMenu.isShowing()) {
				tabMenu.dismiss();
			} else {
				View anchor = this.getCurrentFocus() != null ? this.getCurrentFocus() : getWindow().getDecorView();
				tabMenu.showAtLocation(anchor, Gravity.BOTTOM, -1, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Item clicks go to onMenuItemClick with their position, and closeMenu dismisses
				// the popup only if it is still showing.
				tabMenu.setOnBodyItemClickListener(new TabMenu.OnBodyItemClickListener() {

					@Override
					public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
						onMenuItemClick(parent, view, position, id);
					}

					@Override
					public void closeMenu(TabMenu menu) {
						if (menu.isShowing()) {
							menu.dismiss();
						}
					}
				});
			}
		}
		return false;
	};

	/**
	 * Both actions use the image at currentPosition and the temp file path that ImageBrowseUtil
	 * maps its picture URL to.
	 */
	public void onMenuItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
		ImageBrowserVO wallPaper = list.get(currentPosition);
		String bitmapFileName = ImageBrowseUtil.getTempBitmapFileName(mcontext,wallPaper.getPicUrl());
		String localImageUrl = ImageBrowseUtil.getTempBitmapFilePath(mcontext,bitmapFileName);

		switch (position) {
		case 0:
			boolean userRole=MJUserRoleAuthority.getInstance().JudgeUserRole(mcontext);
			// Saving happens only when the role check passes; otherwise this click does nothing
			// here.
			if (userRole){
				new BaiduSocialShareUtil(this).SavePicAlbumAsyncTask(localImageUrl);
			}
			break;

		case 1:
			BaiduSocialShareUtil baiduShare = new BaiduSocialShareUtil(this);
			// An image whose attached object is a Literature is shared as that literature; any
			// other image is shared as generic content with a fixed download page link.
			if (wallPaper.getObject() != null && wallPaper.getObject() instanceof Literature) {
				baiduShare.ShareLiterature((Literature) wallPaper.getObject(), localImageUrl,wallPaper.getPicUrl());
			}else{
				baiduShare.ShareContent(this.getString(R.string.imagebrowseactivity_0_share_from), "http://www.app-vendor.example/products/mobileDownload.html", localImageUrl, wallPaper.getPicUrl());
			}
			break;
		}
	}

}
