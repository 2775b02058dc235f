/*
 * Shows a swipeable full-screen gallery of image URLs with a current/total indicator, started
 * either with a plain URL list and start index or with an EditImage that also enables a mosaic
 * edit bar. onCreate reads the launch extras, then builds the views and listeners, and the pager
 * keeps index in step with the visible page. Tapping an image toggles the toolbar and edit bar.
 * When the mosaic editor returns, the edited URL replaces the current entry in imgUrls and in the
 * EditImage path list, and the updated list is posted on the default EventBus.
 */
package com.obleren.epocket.features.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.AlvaTor.widgets.HackyViewPager;
import com.galvirio.photo.PhotoViewAttacher;
import com.welveza.discussioncircle.domain.EditImage;
import com.welveza.discussioncircle.photo.mosaic.DrawPhotoActivity;
import com.welveza.discussioncircle.photo.photoutil.StringUtils;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 带上图片预览
 */
public class BrowseImageActivity extends FragmentActivity {

    /**
     * Replaced in onCreate by the list from the launch intent; the adapter holds this same list
     * instance, so in-place changes here are what it reads.
     */
    private ArrayList<String> imgUrls = new ArrayList<>();
    private HackyViewPager viewPager;
    /**
     * Page currently on screen; set from the intent, updated on each page selection, and used by
     * the edit bar and onActivityResult to pick which URL to change.
     */
    private int index = 0;
    private ViewGroup toolbar;
    private RelativeLayout editBar;
    private TextView indicator;
    private ImageViewPagerAdapter adapter;
    private ImageView closeButton;

    public static final String EXTRA_KEY_EDIT_IMAGE = "editImage";

    public static final String EVENT_KEY_EDIT_IMAGE_RESULT = "editImageResult";
    /**
     * Non-null only for the edit launch path; its presence decides whether the edit bar is made
     * visible.
     */
    private EditImage editImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_image_viewpager);
        editImage = (EditImage) getIntent().getSerializableExtra(EXTRA_KEY_EDIT_IMAGE);
        imgUrls = getImageUrls();
        // With no images there is nothing to page through, so the activity closes before any view
        // lookup; initView and initListener run only for a non-empty list.
        if (ListUtils.isEmpty(imgUrls)) {
            finish();
        } else {
            index = getIndex();
            initView();
            initListener();
        }
    }

    private int getIndex() {
        // Plain launches read the "index" extra, defaulting to 0 when it is absent.
        return editImage == null ? getIntent().getIntExtra("index", 0) : editImage.getIndex();
    }

    private ArrayList<String> getImageUrls() {
        return editImage == null ? getIntent().getStringArrayListExtra("urls") : editImage.getImageUrls();
    }

    /**
     * Pager adapter whose page objects are the HistoryImageView instances themselves, which is why
     * isViewFromObject compares identity and destroyItem casts the object back to a View.
     */
    private class ImageViewPagerAdapter extends PagerAdapter {
        private ArrayList<String> urls;

        public ImageViewPagerAdapter(ArrayList<String> urls) {
            this.urls = urls;
        }

        /**
         * Swaps the list and notifies the pager; with PagerAdapter's default getItemPosition,
         * pages already built are not recreated by this call alone.
         */
        public void refresh(ArrayList<String> dataList) {
            this.urls = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return ListUtils.isEmpty(urls) ? 0 : urls.size();
        }

        public String getItem(int index) {
            return urls.get(index);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * No pager state is saved, and restoreState ignores its input, so pages are always rebuilt
         * from urls.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page starts loading its URL when created and forwards taps to the activity to
            // toggle the bars.
            HistoryImageView view = new HistoryImageView(container.getContext());
            view.setImage(getItem(position), new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v1) {
                    BrowseImageActivity.this.toggleImageDescription();
                }
            });
            container.addView(view, 0);
            return view;
        }
    }

    private void initView() {
        viewPager = (HackyViewPager) findViewById(com.obleren.R.id.browse_image_viewpager);
        toolbar = (ViewGroup) findViewById(com.obleren.R.id.browse_image_toolbar);
        editBar = (RelativeLayout) findViewById(com.obleren.R.id.browse_image_edit_bar);
        // The edit bar is made visible only for EditImage launches.
        if(editImage!=null){
            editBar.setVisibility(View.VISIBLE);
        }
        closeButton = (ImageView) findViewById(com.obleren.R.id.close);


        adapter = new ImageViewPagerAdapter(imgUrls);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        indicator = (TextView) findViewById(com.obleren.R.id.browse_image_indicator);
        // The indicator is one-based: index 2 of five images shows "3/5".
        indicator.setText((index + 1) + "/" + imgUrls.size());
    }


    private void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowseImageActivity.this.finish();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                BrowseImageActivity.this.index = position;
                indicator.setText((position + 1) + "/" + imgUrls.size());
            }
        });
        editBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current URL, session key and upload endpoints are handed to the mosaic
                // editor, whose result comes back through onActivityResult.
                String imageUri = imgUrls.get(index);
                String sessionKey = UserRepository.getInstance().getSessionKey();
                String keyRoot = StringUtils.getKeyRootFromImageUrl(imageUri);
                // The token upload endpoint is the configured token storage base with
                // "/uploadToken" appended.
                String tokenStorageurl = PropertyUtils.getTokenStorageUrl()+"/uploadToken";
                String serviceId = PropertyUtils.getSocialUrl();
                DrawPhotoActivity.startByImageUri(BrowseImageActivity.this, imageUri, sessionKey, keyRoot, tokenStorageurl, serviceId);
            }
        });
    }

    /**
     * Launches the plain viewer; index should lie within picPaths, since it becomes the starting
     * page and the indicator value.
     */
    public static final void
    go(Context context, ArrayList<String> picPaths, int index) {
        Intent i = new Intent(context, BrowseImageActivity.class);
        i.putStringArrayListExtra("urls", picPaths);
        i.putExtra("index", index);
        context.startActivity(i);
    }

    /**
     * Launches the edit-capable viewer; the URLs and start index both come from the EditImage.
     */
    public static final void go(Context context, EditImage editImage) {
        Intent i = new Intent(context, BrowseImageActivity.class);
        i.putExtra(EXTRA_KEY_EDIT_IMAGE, editImage);
        context.startActivity(i);
    }

    /**
     * Hiding removes both bars together, but showing restores the edit bar only when editImage is
     * set.
     */
    private void toggleImageDescription() {
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            editBar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            if(editImage!=null){
                editBar.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful mosaic edit; the edited URL arrives in the
        // "extra_key_mosaic_image_url" extra.
        if(resultCode== Activity.RESULT_OK && requestCode== DrawPhotoActivity.REQUEST_CODE_MOSAIC){
            String mosaicImageUrl = data.getExtras().getString("extra_key_mosaic_image_url");
            imgUrls.set(index, mosaicImageUrl);
            // A new adapter makes every page, including the edited one, be created again, and
            // setCurrentItem returns to the page that was edited.
            adapter = new ImageViewPagerAdapter(imgUrls);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(index);
            // editImage is expected to be non-null here, and its path list must line up with
            // imgUrls, because the same index updates both.
            ArrayList<EditImage.ImagePath> imagePathList = editImage.getImagePathList();
            imagePathList.get(index).setImageUrl(mosaicImageUrl);
            BaseEvent<String> event = new BaseEvent<>(EVENT_KEY_EDIT_IMAGE_RESULT);
            event.setData(imagePathList);
            // Subscribers on the default EventBus receive the whole updated path list, keyed by
            // EVENT_KEY_EDIT_IMAGE_RESULT.
            EventBus.getDefault().post(event);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
