/*
 * List footer that swaps between a tappable text and a loading layout. Tapping the text switches
 * to loading and then calls FootViewListener.onLoadMoreStart. The footer stays in loading until
 * its owner calls setLoadingState(false).
 */
package com.Dordara.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.R;

public class FootLoadView extends RelativeLayout{

    TextView nomalText;

    TextView loadingText;

    LinearLayout loadingLayout;

    boolean state;

    public FootLoadView(Context context) {
        super(context);
        initViews();
    }

    public FootLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FootLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FootLoadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor runs this, so the inflated layout is added and its three child views are
     * looked up once per instance.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.footloadview_layout, null);
        addView(view);
        nomalText = (TextView) view.findViewById(R.id.footloadview_layout_normaltext);
        loadingLayout = (LinearLayout) view.findViewById(R.id.footloadview_layout_loadinglayout);
        loadingText = (TextView) view.findViewById(R.id.footloadview_layout_loadingtext);
        nomalText.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                // Shows loading before notifying, and shows it even when no listener is set.
                setLoadingState(true);
                if (footViewListener != null) {
                    footViewListener.onLoadMoreStart();
                }
            }
        });
    }

    /**
     * true shows the loading layout and hides the text; false does the reverse, so only one of the
     * two is visible at a time.
     */
    public void setLoadingState(boolean state) {
        if (state) {
            loadingLayout.setVisibility(View.VISIBLE);
            nomalText.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            nomalText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Optional; while it is null, a tap only switches the footer to loading.
     */
    FootViewListener footViewListener;

    public interface FootViewListener {

        void onLoadMoreStart();

    }

    public void setFootViewListener(FootViewListener footViewListener) {
        this.footViewListener = footViewListener;
    }
}
