/*
 * Runs a full-screen guide of splash videos in a pager with a row of indicator dots, then opens
 * the main tab screen. onCreate inflates the layout and calls initView, which wires the views,
 * attaches the adapter and registers this activity as the page listener. The adapter builds one
 * SplashVideoFragment per entry of VIDEO_ARRAY and passes it the raw video id and its page index.
 * The page callbacks keep the dots and the jump button in step with the selected page. Tapping the
 * jump button, swiping past the last page, or a call from the fragment all end in goToMain.
 */
package com.obleren.epocket.features.launch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Drarorel.R;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.widget.SwipeOutViewPager;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

/**
 * <p/>
 * 启动引导页
 */

public class OperationGuideActivity extends EPocketBaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * The length of this array sets the adapter's page count, the number of dots, and the
     * last-page checks here and in SplashVideoFragment, so adding a video here updates all of
     * them.
     */
    public static final int[] VIDEO_ARRAY = {R.raw.splash1, R.raw.splash2, R.raw.splash3};
    private SwipeOutViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImageView ivJump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_guide);
        initView();
    }

    @Override
    protected boolean isFullScreenEnable() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in initView; viewPager is assigned there during
        // onCreate.
        viewPager.removeOnPageChangeListener(this);
    }

    private void initView() {
        viewPager = (SwipeOutViewPager) findViewById(R.id.splash_view_pager);
        indicatorLayout = (LinearLayout) findViewById(R.id.viewpager_indicator);
        ivJump = (ImageView) findViewById(R.id.iv_jump);
        // A tap on the jump button leaves the guide the same way as swiping past the end.
        ivJump.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                goToMain();
            }
        });
        // The adapter is a field initializer, so it already exists when onCreate runs.
        viewPager.setAdapter(fragmentPagerAdapter);
        hideToolbar();
        // The dots must exist before any page change, because setSelectedIndicator walks the
        // children of indicatorLayout.
        initIndicator();
        viewPager.addOnPageChangeListener(this);
        // A swipe out at the start is ignored; a swipe out past the last page leaves the guide.
        viewPager.setOnSwipeOutListener(new SwipeOutViewPager.OnSwipeOutListener() {
            @Override
            public void onSwipeOutAtStart() {
                // 在第一页向右滑动
            }

            @Override
            public void onSwipeOutAtEnd() {
                // 在最后一页向左滑动
                goToMain();
            }
        });
    }

    /**
     * Adds one dot per video, with only the first marked as selected to match the pager's starting
     * page 0. Every dot shares one params object with 5dp on each side, so neighbouring dots sit
     * 10dp apart.
     */
    private void initIndicator() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = ScreenUtils.dpToPxInt(this, 5);
        params.setMargins(margin, 0, margin, 0);
        for (int i = 0; i < VIDEO_ARRAY.length; i++) {
            ImageView img = new ImageView(this);
            if (i == 0) {
                img.setImageResource(R.drawable.viewpager_indicator_selected);
            } else {
                img.setImageResource(R.drawable.viewpager_indicator_unselected);
            }
            img.setLayoutParams(params);
            indicatorLayout.addView(img);
        }
    }

    /**
     * Marks only the dot at index as selected; an index outside the children leaves every dot
     * unselected.
     */
    private void setSelectedIndicator(int index) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            if (i == index) {
                ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.viewpager_indicator_selected);
            } else {
                ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.viewpager_indicator_unselected);
            }
        }
    }

    /**
     * getItem creates a new fragment only when the pager needs a page it does not yet hold;
     * position runs from 0 to VIDEO_ARRAY.length - 1.
     */
    FragmentPagerAdapter fragmentPagerAdapter = new
            FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    SplashVideoFragment fragment = new SplashVideoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt(SplashVideoFragment.EXTRA_SPLASH_VIDEO_RAW_ID, VIDEO_ARRAY[position]);
                    bundle.putInt(SplashVideoFragment.EXTRA_INDEX, position);
                    fragment.setArguments(bundle);
                    return fragment;
                }

                @Override
                public int getCount() {
                    return VIDEO_ARRAY.length;
                }
            };

    /**
     * Calling finish after startActivity removes the guide, so Back from the main screen does not
     * return here.
     */
    public void goToMain() {
        Intent intent = new Intent(this, MainTabActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position == VIDEO_ARRAY.length - 1 && positionOffset < 0) {
            ivJump.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setSelectedIndicator(position);
        // With three videos, selecting position 2 shows the jump button; positions 0 and 1 hide
        // it.
        if (position == VIDEO_ARRAY.length - 1) {
            ivJump.setVisibility(View.VISIBLE);
        } else {
            ivJump.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
