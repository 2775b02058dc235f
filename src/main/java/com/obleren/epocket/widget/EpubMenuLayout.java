/*
 * Overlay menu of an epub reader. Its toolbar buttons and search panel forward to a Callback, the
 * font button toggles a panel with bigger and smaller buttons, and the mode button switches day
 * and night styling. Each press of a size button reads getCurrentFontSize from the callback and
 * asks for that value plus or minus 2. The buttons' enabled states come from updateFontViewStatus
 * or from opening the panel. A click on the layout itself hides it, and any hide through
 * setVisibility reports onDismiss.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

/**
 * 阅读器（Epub Viewer）的浮层
 */
public class EpubMenuLayout extends RelativeLayout {

    /**
     * The 16 to 24 range, stepped by 2 in the font buttons, allows 16, 18, 20, 22 and 24.
     */
    public static final int MINIMUM_FONT_SIZE = 16;
    public static final int MAXIMUM_FONT_SIZE = 24;
    public static final int DEFAULT_FONT_SIZE = 18;

    private TextView mTvCatalog;
    private TextView mTvFont;
    private TextView mIvMode;
    private TextView mTvShare;
    private View     mPanelSearch;
    private TextView     mTvSearch;
    private ImageView    mIvSearch;
    private View     mPanelSearchInputArea;
    private View     mPanelBottomMenu;
    private Callback mCallback;

    /**
     * 开关跟踪
     */
    private boolean isNightMode;

    private LinearLayout fontSizeSetting;
    private View divider;
    private TextView fontSmall;
    private TextView fontBig;
    /**
     * Last size read from the callback; it stays 0 until a callback supplies one, which
     * initButtons treats as unknown.
     */
    private int currentFontSize;

    public EpubMenuLayout(Context context) {
        super(context);
        init(context);
    }

    public EpubMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EpubMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Hides the font panel first, then restyles the menu. The mode button shows the mode it would
     * switch to, so night mode shows the day icon and label. The search panel, its icon, its hint
     * colour and its input background follow the new mode.
     */
    public void setNightMode(boolean isNightMode) {
        hideFontSettings();
        this.isNightMode = isNightMode;
        Drawable drawable = getResources().getDrawable(
                isNightMode ? R.drawable.icon_mode_day : R.drawable.icon_mode_night);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mIvMode.setCompoundDrawables(null, drawable, null, null);
        mIvMode.setText(isNightMode ? R.string.epub_tool_bar_mode_day
                : R.string.epub_tool_bar_mode_night);
        mPanelSearch.setBackgroundColor(getResources().getColor(
                isNightMode ? R.color.epub_menu_night_bg : R.color.epub_menu_day_bg));
        mIvSearch.setImageResource(
                isNightMode ? R.drawable.icon_epub_search_night : R.drawable.icon_epub_search_day);
        mTvSearch.setTextColor(getResources().getColor(
                isNightMode ? R.color.epub_search_hint_night : R.color.epub_search_hint_day));
        mPanelSearchInputArea.setBackgroundResource(isNightMode ? R.drawable.round_epub_search_night_bg
                : R.drawable.round_epub_search_day_bg);
    }

    private void init(Context context) {
        // The two-argument inflate attaches the layout to this view, so the lookups below find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_epub_menu, this);
        mTvCatalog = (TextView) findViewById(R.id.iv_epub_catalog);
        mIvMode = (TextView) findViewById(R.id.iv_epub_mode);
        mTvShare = (TextView) findViewById(R.id.iv_epub_share);
        mTvFont = (TextView) findViewById(R.id.iv_epub_font);
        mPanelSearch = findViewById(R.id.panel_search);
        mPanelSearchInputArea = findViewById(R.id.panel_search_input_area);
        mTvSearch = (TextView) findViewById(R.id.tv_search_content);
        mIvSearch = (ImageView) findViewById(R.id.iv_epub_search);
        mPanelBottomMenu = findViewById(R.id.panel_bottom_menu);
        fontSizeSetting = (LinearLayout) findViewById(R.id.font_size_settings);
        divider = (View) findViewById(R.id.divider);
        fontSmall = (TextView) findViewById(R.id.font_small);
        fontBig = (TextView) findViewById(R.id.font_big);
        mTvFont.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                if(fontSizeSetting.getVisibility() == View.VISIBLE){
                    hideFontSettings();
                }else{
                    showFontSettings();
                }
            }
        });
        mTvShare.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                if (mCallback != null) {
                    mCallback.onShare();
                }
            }
        }
        );
        mIvMode.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                // Flips the mode and restyles before reporting, so onModeChanged gets the new
                // value.
                setNightMode(!isNightMode);
                if (mCallback != null) {
                    mCallback.onModeChanged(isNightMode);
                }
            }
        }
        );
        mTvCatalog.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                if (mCallback != null) {
                    mCallback.onCatalogCalled();
                }
            }
        }
        );
        mPanelSearch.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                if (mCallback != null) {
                    mCallback.onSearch();
                }
            }
        });
        // A click on the layout itself, not on a button, closes the font panel and hides the
        // overlay. The GONE passes through setVisibility below, which calls onDismiss.
        setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                hideFontSettings();
                EpubMenuLayout.this.setVisibility(View.GONE);
            }
        });

        fontSmall.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                // The size is read fresh on each press and the request is that value minus 2, so
                // 18 gives onFontSizeDecrease(16). Staying at or above 16 relies on the enabled
                // state set by updateFontViewStatus or initButtons.
                if (mCallback != null) {
                    currentFontSize = mCallback.getCurrentFontSize();
                    mCallback.onFontSizeDecrease(currentFontSize - 2);
                }
            }
        });
        fontBig.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                // Same as the smaller button but plus 2, so 22 gives onFontSizeIncrease(24).
                if (mCallback != null) {
                    currentFontSize = mCallback.getCurrentFontSize();
                    mCallback.onFontSizeIncrease(currentFontSize + 2);
                }
            }
        });
    }


    /**
     * Strict comparisons: at 24 the bigger button is disabled, at 16 the smaller one, and at 20
     * both stay enabled.
     */
    public void updateFontViewStatus(int currentTextSize){
        setStatus(fontBig, currentTextSize < MAXIMUM_FONT_SIZE);
        setStatus(fontSmall, currentTextSize > MINIMUM_FONT_SIZE);
    }

    /**
     * Disabled buttons also get the unselected tab text colour, so the state is visible as well as
     * enforced.
     */
    public void setStatus(TextView view, boolean enabled) {
        view.setEnabled(enabled);
        view.setTextColor(enabled ? Color.WHITE : getResources().getColor(R.color.tab_un_selected_text_color));
    }

    /**
     * Shows the panel and divider, swaps in the pressed font icon and refreshes the button states.
     */
    private void showFontSettings() {
        fontSizeSetting.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_font_p);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvFont.setCompoundDrawables(null, drawable, null, null);
        initButtons();
    }
    /**
     * Reads the size from the callback if one is set, otherwise keeps the last value. A size of 0
     * disables both buttons; otherwise only the button at its limit is disabled, so 16 leaves
     * bigger enabled and smaller disabled.
     */
    private void initButtons() {
        if(mCallback != null) {
            currentFontSize = mCallback.getCurrentFontSize();
        }
        setStatus(fontBig, currentFontSize != 0 && currentFontSize != MAXIMUM_FONT_SIZE);
        setStatus(fontSmall, currentFontSize != 0 && currentFontSize != MINIMUM_FONT_SIZE);
    }

    /**
     * Reverses showFontSettings and restores the white font icon. It is called when night mode
     * changes and when the overlay closes.
     */
    private void hideFontSettings() {
        fontSizeSetting.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_font_white);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvFont.setCompoundDrawables(null, drawable, null, null);
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        /**
         * 隐藏的情况要调用callback的onDismiss
         */
        if ((visibility == View.GONE || visibility == View.INVISIBLE) && mCallback != null) {
            mCallback.onDismiss();
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Implemented by the host. The two font methods receive the proposed next size, and
     * getCurrentFontSize is read before every size change and when the panel opens.
     */
    public static interface Callback {

        void onDismiss();

        void onCatalogCalled();

        void onModeChanged(boolean isNightMode);

        void onShare();

        void onSearch();

        void onFontSizeIncrease(int nextFontSize);

        void onFontSizeDecrease(int nextFontSize);

        int getCurrentFontSize();
    }

}
