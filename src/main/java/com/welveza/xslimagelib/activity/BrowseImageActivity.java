/*
 * Full-screen pager for browsing a list of images, launched with the URL list, start index and
 * display flags as intent extras. The current page index is kept in sync with the pager and drives
 * the position indicator, the mosaic edit bar and the replacement of an edited image. Tapping an
 * image toggles the bars, and the menu button opens a dynamic menu with a save-to-album item. An
 * edit returned from DrawPhotoActivity swaps the URL and rebuilds the adapter. On close or back, a
 * local broadcast with the updated list and callback id is sent only if an image was edited.
 */
package com.welveza.xslimagelib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welveza.xslimagelib.HackyViewPager;
import com.welveza.xslimagelib.R;
import com.welveza.xslimagelib.XSLImageConstants;
import com.welveza.xslimagelib.domain.DynamicMenuItem;
import com.welveza.xslimagelib.util.BaseImageUtil;
import com.welveza.xslimagelib.util.DynamicMenuHelper;
import com.welveza.xslimagelib.util.FileUtils;
import com.welveza.xslimagelib.util.ProgressDialogWrapper;
import com.welveza.xslimagelib.view.ViewPagerImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 浏览图片
 */
public class BrowseImageActivity extends FragmentActivity {

    /**
     * The same list instance is passed to the adapter, so a set() on it is seen by both.
     */
    private ArrayList<String> imgUrls = new ArrayList<>();
    /**
     * Position of the page currently shown; updated on each page selection and used to pick the
     * image to edit and the entry to replace after editing.
     */
    private int index = 0;
    private String callbackId;

    private HackyViewPager viewPager;
    private TextView indicator;
    private ViewGroup toolbar;
    private RelativeLayout editBar;

    private ImageViewPagerAdapter adapter;
    private Context context;
    /**
     * Set only when an edited image comes back, and checked on exit to decide whether to broadcast
     * the list.
     */
    private boolean hasModified = false;
    private ImageView closeButton, menu;
    private DynamicMenuHelper menuHelper;
    /**
     * Tracks whether the dynamic menu is open, so the close animation runs only when there is an
     * open menu to close.
     */
    private boolean isMenuOpen;
    private boolean shouldShowMenu;
    private boolean shouldShowMosaic;

    public static final String CALLBACK_ID = "callbackId";
    public static final String SHOW_MENU = "showMenu";
    public static final String SHOW_MOSAIC = "showMosaic";
    public static final String INDEX = "index";
    public static final String URLS = "urls";
    public static final String IMAGE_URLS = "image_urls";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = BrowseImageActivity.this;
        setContentView(R.layout.xsl_image_lib_browse_image_viewpager);

        // Missing flags default to false, so the menu button and mosaic bar stay hidden unless the
        // caller asks for them; the index defaults to 0.
        imgUrls = getIntent().getStringArrayListExtra(URLS);
        index = getIntent().getIntExtra(INDEX, 0);
        callbackId = getIntent().getStringExtra(CALLBACK_ID);
        shouldShowMenu = getIntent().getBooleanExtra(SHOW_MENU, false);
        shouldShowMosaic = getIntent().getBooleanExtra(SHOW_MOSAIC, false);

        // initView must run first, because initListener attaches listeners to the views it looks
        // up.
        initView();
        initListener();
    }

    private void initView() {

        viewPager = (HackyViewPager) findViewById(R.id.browse_image_viewpager);
        toolbar = (ViewGroup) findViewById(R.id.browse_image_toolbar);

        editBar = (RelativeLayout) findViewById(R.id.browse_image_edit_bar);

        menu = (ImageView) findViewById(R.id.menu);
        if (shouldShowMenu == false) {
            menu.setVisibility(View.GONE);
        }
        if (shouldShowMosaic) {
            editBar.setVisibility(View.VISIBLE);
        }

        closeButton = (ImageView) findViewById(R.id.close);

        FrameLayout dynamicAnim = (FrameLayout) findViewById(R.id.parent_layout);
        // The helper must exist before refreshMenu at the end of this method fills it.
        menuHelper = new DynamicMenuHelper(context, dynamicAnim);
        adapter = new ImageViewPagerAdapter(imgUrls);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);

        indicator = (TextView) findViewById(R.id.browse_image_indicator);
        // Shows a one-based position, e.g. index 0 of three images gives 1/3.
        indicator.setText((index + 1) + "/" + imgUrls.size());
        refreshMenu();
    }

    private void initListener() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitAndNotifyDataChange(v.getContext());
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                // An open menu is closed on page change, since its save item acts on whichever
                // page is current.
                if (isMenuOpen) {
                    menuHelper.endClosedMenuAnimation();
                    isMenuOpen = false;
                }
                indicator.setText((position + 1) + "/" + imgUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        editBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the mosaic editor for the current image; its result comes back in
                // onActivityResult.
                String imageUri = imgUrls.get(index);
                // get path and jump to mosaic
                DrawPhotoActivity.startByImageUri(BrowseImageActivity.this, imageUri);
            }
        });
    }

    /**
     * Uses a local broadcast, so only receivers registered with LocalBroadcastManager in this app
     * get the updated list; finish() runs whether or not anything was sent.
     */
    private void quitAndNotifyDataChange(Context context) {
        if (hasModified == true) {
            Intent intent = new Intent(XSLImageConstants.XSL_IMAGE_MODIFIED_ACTION);
            intent.putStringArrayListExtra(IMAGE_URLS, imgUrls);
            intent.putExtra(CALLBACK_ID, callbackId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        finish();
    }

    private void toggleMenu() {
        if (isMenuOpen) {
            menuHelper.endClosedMenuAnimation();
            isMenuOpen = false;
        } else {
            menuHelper.startOpenMenuAnimator();
            isMenuOpen = true;
        }
    }

    private void refreshMenu() {
        // Clearing first keeps repeated calls from adding the save item twice.
        menuHelper.clearItems();
        menuHelper.addItem(new DynamicMenuItem(getString(R.string.save_to_album), R.drawable.photo_download_btn_nor, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the menu before saving; the image is read from the pager's current item
                // rather than from the index field.
                toggleMenu();
                String imageUrl = adapter.getItem(viewPager.getCurrentItem());
                if (!TextUtils.isEmpty(imageUrl)) {
                    String realPath = FileUtils.findRealPath(imageUrl);
                    addToAlbum(realPath);
                }else {
                    Toast.makeText(context, getString(R.string.common_save_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
    * 将图片保存到相册
    * @param imageUrl 图片路径
    */
    private void addToAlbum(String imageUrl) {
        // doInBackground reads the captured imageUrl, which is why execute() is called with no
        // parameters; the dialog opens before the copy and closes on the UI thread after it.
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ProgressDialogWrapper.showLoading(BrowseImageActivity.this,"正在保存...");
            }
            @Override
            protected Boolean doInBackground(String... params) {
                return BaseImageUtil.copyToAlbumManually(context,imageUrl);
            }
            @Override
            protected void onPostExecute(Boolean saved) {
                super.onPostExecute(saved);
                ProgressDialogWrapper.dismissLoading();
                Toast.makeText(context, saved?getString(R.string.common_save_success):getString(R.string.common_save_fail), Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    /**
     * 启动查看大图
     */
    public static void go(Context context, ArrayList<String> picPaths, int index, boolean showMenu) {
        // Only the URL list, index and menu flag are set, so a viewer opened this way hides the
        // edit bar and broadcasts a null callback id.
        Intent i = new Intent(context, BrowseImageActivity.class);
        i.putStringArrayListExtra(URLS, picPaths);
        i.putExtra(INDEX, index);
        i.putExtra(SHOW_MENU, showMenu);
        context.startActivity(i);
    }

    /**
     * toggle show/hide of the top bar and bottom bar
     */
    private void toggleImageDescription() {

        // Runs on an image tap. Hiding also closes an open menu; showing restores the menu button
        // and edit bar only if their flags allow it.
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            editBar.setVisibility(View.GONE);
            menu.setVisibility(View.GONE);
            if (isMenuOpen) {
                menuHelper.endClosedMenuAnimation();
                isMenuOpen = false;
            }
        } else {
            toolbar.setVisibility(View.VISIBLE);
            if (shouldShowMenu) {
                menu.setVisibility(View.VISIBLE);
            }
            if (shouldShowMosaic) {
                editBar.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that leaving goes through quitAndNotifyDataChange;
        // other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitAndNotifyDataChange(context);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the mosaic editor is handled; other results just go to
        // super.
        if (resultCode == Activity.RESULT_OK && requestCode == DrawPhotoActivity.MOSAIC_REQUEST_CODE) {  // come from edit page
            // get image url from edit page
            String mosaicImageUrl = data.getStringExtra("mosaic_image_url");
            hasModified = true;
            // replace image at index in imgUrls ArrayList
            imgUrls.set(index, mosaicImageUrl);
            // re-new image viewpager
            adapter = new ImageViewPagerAdapter(imgUrls);
            // A new adapter forces every page to be rebuilt, because this adapter keeps the
            // default getItemPosition, so notifyDataSetChanged alone would leave the old page
            // views in place.
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(index);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 图片详情适配器
     */
    private class ImageViewPagerAdapter extends PagerAdapter {

        private ArrayList<String> urls;

        public ImageViewPagerAdapter(ArrayList<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.size();
        }

        public String getItem(int index){
            return urls.get(index);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so instantiateItem returns the view itself and
            // destroyItem can remove it directly.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returns null, so this adapter saves no pager state and restoreState has nothing to
            // apply.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new view, and its tap listener toggles the top and bottom bars.
            ViewPagerImageView img = new ViewPagerImageView(container.getContext());
            img.setImage(getItem(position), new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    toggleImageDescription();
                }
            });
            container.addView(img, 0);
            return img;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears a static reference that may still point at this activity, so the activity can be
        // collected after it is destroyed.
        fixHuaWeiGestureBoostManagerMemoryLeak();
    }


    /***
     * 释放华为 GestureBoostManager 持有的当前 Activity 引用，避免内存泄露
     */
    public void fixHuaWeiGestureBoostManagerMemoryLeak() {
        try {
            // Looks the class up by name; on devices without it, the ClassNotFoundException is
            // caught and printed.
            Class<?> GestureBoostManagerClass = Class.forName("android.gestureboost.GestureBoostManager");
            Field sGestureBoostManagerField = GestureBoostManagerClass.getDeclaredField("sGestureBoostManager");
            sGestureBoostManagerField.setAccessible(true);
            // The field is static, so the argument to get is ignored and the shared instance is
            // returned.
            Object gestureBoostManager = sGestureBoostManagerField.get(GestureBoostManagerClass);
            Field contextField = GestureBoostManagerClass.getDeclaredField("mContext");
            contextField.setAccessible(true);
            // Clears mContext only when it refers to this activity, so a reference to any other
            // context stays in place.
            if (contextField.get(gestureBoostManager) == this) {
                contextField.set(gestureBoostManager, null);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // Catches everything else, e.g. a null manager making the instance field read throw,
            // so onDestroy does not fail here.
            t.printStackTrace();
        }
    }
}
