/*
 * A title bar that inflates a fixed layout into itself, keeps references to its title, left and
 * right parts, and forwards taps to one TopBarClickListener. Each constructor inflates first and
 * wires listeners second, because the listeners attach to views found during inflation. Taps on
 * the left layout call leftClick and taps on the right text call rightClick; the right image and
 * point views get no click handler here. Setters change text and visibility, and getters hand
 * inner views to callers.
 */
package com.welveza.usercenter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welveza.usercenter.R;
import com.obleren.base.utils.ScreenUtil;

public class TitleBar extends RelativeLayout {
    /**
     * Root of the inflated layout, added as a child of this view in initView.
     */
    private RelativeLayout view;
    private LinearLayout leftLayout;
    private TextView titleTextView;
    private TextView leftTextView;
    private TextView rightTextView;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private ImageView rightPointImageView;
    /**
     * May stay null; taps are then ignored.
     */
    private TopBarClickListener listener;
    public interface TopBarClickListener {
        void leftClick();
        void rightClick();
    }
    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        initListener();
    }
    public TitleBar(Context context) {
        super(context);
        initView();
        initListener();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListener();
    }

    public void initView(){
        // Inflated with a null parent, so the root's layout attributes from the XML are not used,
        // and addView supplies this layout's default parameters.
        view = (RelativeLayout) View.inflate(getContext(), R.layout.user_center_title_layout, null);
        addView(view);
        titleTextView = (TextView) view.findViewById(R.id.back_title_title);
        leftLayout = (LinearLayout) view.findViewById(R.id.back_title_back);
        leftTextView = (TextView) view.findViewById(R.id.back_title_left_text);
        leftImageView = (ImageView) view.findViewById(R.id.back_title_left_img);
        rightTextView = (TextView) view.findViewById(R.id.back_title_right_text);
        rightImageView = (ImageView) view.findViewById(R.id.back_title_right_img);
        rightPointImageView = (ImageView) view.findViewById(R.id.back_title_right_point);
    }

    public void initListener(){
        // The whole left layout, not just its icon, is the tap target; listener is read at tap
        // time, so it can be set after construction.
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.leftClick();
                }
            }
        });
        rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.rightClick();
                }
            }
        });
    }

    public void setOnTopBarClickListener(TopBarClickListener listener){
        this.listener = listener;
    }

    /**
     * true only makes the left text visible and leaves the icon as it is; false hides the icon and
     * pads the text's left by ScreenUtil.dip2px(context, 10) pixels.
     */
    public void setLeftIConInvisible(boolean bol,Context context) {
        if (bol) {
            leftTextView.setVisibility(View.VISIBLE);
        } else {
            leftImageView.setVisibility(View.GONE);
            leftTextView.setPadding(ScreenUtil.dip2px(context, 10.0F), 0, 0, 0);
        }
    }


    public void setLeftVisible(boolean visible) {
        if (visible) {
            leftLayout.setVisibility(View.VISIBLE);
        } else {
            leftLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Only the right text is toggled; the right image and point views keep their visibility.
     */
    public void setRightVisible(boolean visible) {
        if (visible) {
            rightTextView.setVisibility(View.VISIBLE);
        } else {
            rightTextView.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title){
        titleTextView.setText(title);
    }
    public void setLeftText(String leftText){leftTextView.setText(leftText);}
    public void setRightText(String rightText){
        rightTextView.setText(rightText);
    }

    /**
     * 返回titleBar里左侧布局控件
     * */
    public LinearLayout getLeftLayout() {
        return leftLayout;
    }
    public TextView getRightTextView(){
        return rightTextView;
    }
    public TextView getLeftTextView(){
        return leftTextView;
    }
    public TextView getTitle(){
        return titleTextView;
    }
}
