/*
 * A popup bar with minus and plus buttons that steps a text-size level between 0 and 4, saves each
 * new level through AppUseStateShareService and reports it to an optional listener.
 * getRootViewLayout inflates the bar and routes both button clicks to onClick, which holds the
 * level in CurrentTextSizeStyle. setCurrentContentDisplaySize reloads the saved level and reports
 * it without saving. The static getTextSizeByContentStyle turns a level into a size: 18 to 22 for
 * titles and two less for body text.
 */
package com.Dordara.ActionBar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.Drarorel.R;
import com.Dordara.SharePrefer.AppUseStateShareService;

/**
 * 正文设置的功能条
 */
public class ContentDisplayAction extends PopupWindows implements View.OnClickListener {

	/** 监听文本内容显示属性变化 */
	public interface OnContentDisplayActionEventListener {
		void onTextSizeToggleBtnChanged(int newTextSizeStyle);
	};

	/**
	 * May stay null; onClick and setCurrentContentDisplaySize both check for null before calling
	 * it.
	 */
	private OnContentDisplayActionEventListener mContentDisplayActionListener;

	/**
	 * The levels are consecutive from 0 to 4, so onClick can move one step with +1 or -1, and
	 * getTextSizeByContentStyle maps each level to one size.
	 */
	public static final int TYPE_TEXTSIZE_DEFAULT = 0;
	public static final int TYPE_TEXTSIZE_1 = 1;
	public static final int TYPE_TEXTSIZE_2 = 2;
	public static final int TYPE_TEXTSIZE_3 = 3;
	public static final int TYPE_TEXTSIZE_4 = 4;

	private ImageButton mMinusBtn;
	private ImageButton mPlusBtn;
	private SeekBar mSeekBar;

	/**
	 * Stays at the default level 0 until a click or setCurrentContentDisplaySize changes it.
	 */
	private int CurrentTextSizeStyle = TYPE_TEXTSIZE_DEFAULT;

	/**
	 * Constructor.
	 * 
	 */
	public ContentDisplayAction(Context context) {
		super(context);
	}

	@Override
	protected View getRootViewLayout() {
		// The layout is inflated without a parent, so its layout params are set by hand below.
		final ViewGroup root = (ViewGroup) LayoutInflater.from(mContext)
				.inflate(R.layout.togglebtn_seekbaraction_layout, null);

		mMinusBtn = (ImageButton) root.findViewById(R.id.togglebtn_seekbar_action_minus_btn_view);
		mPlusBtn = (ImageButton) root.findViewById(R.id.togglebtn_seekbar_action_plus_btn_view);
		mSeekBar = (SeekBar) root.findViewById(R.id.togglebtn_seekbar_action_seekbar_view);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mMinusBtn.setOnClickListener(this);
		mPlusBtn.setOnClickListener(this);

		return root;
	}

	/**
	 * Show popup callout for the action.
	 * 
	 * @param anchor Action buttonView.
	 */
	@Override
	public void show(View anchor) {
		super.show(anchor);
	}

	public enum TextStyle {
		TEXT_TITLE_STYLE,
		TEXT_CONTENT_STYLE
	};

	/**
	 * 按钮的点击事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Plus adds one unless the level is 4, and minus takes one away unless it is 0, so the
		// level stays in 0..4; for example, a plus click at 4 leaves it at 4.
		if(v.equals(mPlusBtn)){
			if(CurrentTextSizeStyle!=TYPE_TEXTSIZE_4){
				CurrentTextSizeStyle += 1;				
			}
		}else if(v.equals(mMinusBtn)){
			if(CurrentTextSizeStyle!=TYPE_TEXTSIZE_DEFAULT){
				CurrentTextSizeStyle -= 1;
			}
		}
		// Runs after every click, so a button turns unclickable once its bound is reached.
		mPlusBtn.setClickable(CurrentTextSizeStyle!=TYPE_TEXTSIZE_4);
		mMinusBtn.setClickable(!(CurrentTextSizeStyle==TYPE_TEXTSIZE_DEFAULT));
		// Saves and notifies even when a click at a bound left the level unchanged.
		setContentTextSize(CurrentTextSizeStyle);
		if(mContentDisplayActionListener!=null){
			mContentDisplayActionListener.onTextSizeToggleBtnChanged(CurrentTextSizeStyle);
		}
	}

	/**
	 * 设置功能条监听
	 * @param listener
	 */
	public void setmContentDisplayActionListener(OnContentDisplayActionEventListener listener) {
		mContentDisplayActionListener = listener;
	}
	
	/**
	 * 记录设置的字体大小
	 * @param styledSize
	 */
	private void setContentTextSize(int styledSize) {
		AppUseStateShareService.getInstance(mContext).SetTextSize(styledSize);
	}

	public void setCurrentContentDisplaySize() {
		AppUseStateShareService appUsestate = AppUseStateShareService.getInstance(mContext);
		// Only the listener is told; the buttons' clickable states are not updated here.
		CurrentTextSizeStyle = appUsestate.getTextSizeStyle();
		if(mContentDisplayActionListener!=null){
			mContentDisplayActionListener.onTextSizeToggleBtnChanged(CurrentTextSizeStyle);
		}
	}
	/**
	 * 根据设置的类型，获得字体大小
	 * @param textSizeTyp 字体样式代表的int值
	 * @param textStyle 文章的字体属性，如标题，正文等
	 * @return
	 */
	public static int getTextSizeByContentStyle(int textSizeTyp, TextStyle textStyle) {
		// A level outside 0..4 takes the default branch and keeps 0, so body text for such a level
		// comes out as -2.
		int textSize = 0;
		switch (textSizeTyp) {
		case TYPE_TEXTSIZE_DEFAULT:
			textSize = 18;
			break;
		case TYPE_TEXTSIZE_1:
			textSize = 19;
			break;
		case TYPE_TEXTSIZE_2:
			textSize = 20;
			break;
		case TYPE_TEXTSIZE_3:
			textSize = 21;
			break;
		case TYPE_TEXTSIZE_4:
			textSize = 22;
			break;
		default:
			break;
		}
		// Body text is two below the title; for example, level 2 gives 20 for a title and 18 for
		// body text.
		if (textStyle.equals(TextStyle.TEXT_CONTENT_STYLE)) {
			textSize = textSize - 2;
		}
		return textSize;
	}
}
