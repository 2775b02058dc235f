/*
 * A bottom bar with a favourite button, a share button and a configurable right-hand button, built
 * from layout_bottom_view when it is constructed. All three constructors end in initView, which
 * inflates the layout into this LinearLayout, binds the fields and makes this view the click
 * listener of each button. onClick turns each click into the matching OnViewClickListener call, so
 * setOnViewClickListener must be called before any button is clicked. The other public methods
 * only restyle the right button or the favourite icon.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;

public class BottomActionbar extends LinearLayout implements View.OnClickListener {
    @Bind(R.id.tv_detail_fav)
    TextView mFav;
    @Bind(R.id.tv_detail_share)
    TextView mShare;
    @Bind(R.id.tv_button)
    TextView mRightButton;
    private LayoutInflater inflater;
    public BottomActionbar(Context context) {
        this(context, null);
    }

    public BottomActionbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_bottom_view, this);
        ButterKnife.bind(view);
        mFav.setOnClickListener(this);
        mShare.setOnClickListener(this);
        // Share starts hidden, and no method in this class makes it visible again.
        mShare.setVisibility(GONE);
        mRightButton.setOnClickListener(this);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and passes it straight to the
     * button.
     */
    public void setRightButtonVisible(int visible) {
        mRightButton.setVisibility(visible);
    }

    public void setRightButtonText(String rightButtonText) {
        mRightButton.setText(rightButtonText);
    }

    /**
     * Unlike the other two presets, this text is a literal rather than a string resource. Read and
     * download share the orange background, while read-origin uses grey.
     */
    public void setRightButtonTextByRead() {
        mRightButton.setText("阅读");
        mRightButton.setBackgroundResource(R.drawable.shape_btn_soild_orange_bg);
    }

    public void setRightButtonTextByDownload() {
        mRightButton.setText(getContext().getString(R.string.download_literature));
        mRightButton.setBackgroundResource(R.drawable.shape_btn_soild_orange_bg);
    }
    public void setRightButtonTextByReadOrigin() {
        mRightButton.setText(getContext().getString(R.string.read_literature));
        mRightButton.setBackgroundResource(R.drawable.shape_btn_soild_grey_bg);
    }

    public void updateFavStatus(boolean isFav) {
        // True shows the pressed collect icon and false the normal one, placed left of the text at
        // its intrinsic size.
        Drawable favDrawable = isFav ? getResources().getDrawable(R.drawable.icon_collect_toolsbar_p) :
                getResources().getDrawable(R.drawable.icon_collect_toolsbar_n);
        mFav.setCompoundDrawablesWithIntrinsicBounds(favDrawable, null, null, null);
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    OnViewClickListener onViewClickListener;
    public interface OnViewClickListener {
        void onFavClick();

        void onShareClick();

        void onRightButtonClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_detail_fav:
                onViewClickListener.onFavClick();
                break;
            case R.id.tv_detail_share:
                onViewClickListener.onShareClick();
                break;
            case R.id.tv_button:
                onViewClickListener.onRightButtonClick();
        }
    }
}
