/*
 * A small popup with minus and plus buttons moves a text-size level between 0 and 4. It starts
 * from the level saved in AppUseStateShareService, writes each new level back there and passes it
 * to an optional listener. The static getTextSizeByContentStyle turns a level and a title or
 * content style into a size number, so other screens can size text from the saved level without
 * this popup.
 */
package com.Drarorel.ActionBar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.Drarorel.LocalSave.SharedPrefer.AppUseStateShareService;
import com.Drarorel.R;

/**
 * 内容显示
 */
public class ContentDisplayAction extends PopupWindows implements
		View.OnClickListener {
	/**
	 * Size levels in ascending order; onClick moves by one step and stops at TYPE_TEXTSIZE_DEFAULT
	 * and TYPE_TEXTSIZE_4.
	 */
	public static final int TYPE_TEXTSIZE_DEFAULT = 0;
	public static final int TYPE_TEXTSIZE_1 = 1;
	public static final int TYPE_TEXTSIZE_2 = 2;
	public static final int TYPE_TEXTSIZE_3 = 3;
	public static final int TYPE_TEXTSIZE_4 = 4;

	/**
	 * Current level, read from the saved setting in the constructor and changed only in onClick.
	 */
	private int CurrentTextSizeStyle = TYPE_TEXTSIZE_DEFAULT;
	private Context mcontext;
	private LayoutInflater mInflater;

	private ImageButton mMinusBtn;
	private ImageButton mPlusBtn;
	private OnContentDisplayActionEventListener mContentDisplayActionListener;

	/**
	 * 文字样式
	 * 
	 */
	public enum TextStyle {
		TEXT_TITLE_STYLE, // 标题
		TEXT_CONTENT_STYLE // 内容
	}

	public ContentDisplayAction(Context context) {
		super(context);
		mcontext = context;
		// 从保存的字号开始
		CurrentTextSizeStyle = AppUseStateShareService.getInstance(context).getTextSizeStyle();
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must run after mInflater is assigned, because setRootViewId inflates the layout with it.
		setRootViewId();

	}

	/**
	 * Inflates the layout and keeps both buttons. Installs the layout as popup content and
	 * registers this object as their click listener; a second call replaces the root view and
	 * buttons.
	 */
	public void setRootViewId() {
		this.mRootView = (ViewGroup) this.mInflater.inflate(
				R.layout.contentdisplay_layout, null);
		mMinusBtn = (ImageButton) this.mRootView
				.findViewById(R.id.togglebtn_seekbar_action_minus_btn_view);
		mPlusBtn = (ImageButton) this.mRootView
				.findViewById(R.id.togglebtn_seekbar_action_plus_btn_view);
		this.mRootView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(mRootView);

		mMinusBtn.setOnClickListener(this);
		mPlusBtn.setOnClickListener(this);
	}

	@Override
	public void show(View anchor) {
		super.show(anchor);
	}

	@Override
	public void onClick(View v) {
		// Plus at level 4 or minus at level 0 leaves the level unchanged; for example, plus at
		// level 3 gives 4, and a further plus keeps 4.
		if (v.equals(mPlusBtn)) {
			if (CurrentTextSizeStyle != TYPE_TEXTSIZE_4) {
				CurrentTextSizeStyle++;
			}

		} else if (v.equals(mMinusBtn)) {
			if (CurrentTextSizeStyle != TYPE_TEXTSIZE_DEFAULT) {
				CurrentTextSizeStyle--;
			}
		}
		// After each click the button that would pass a bound stops taking clicks, and the other
		// one is enabled again.
		mPlusBtn.setClickable(CurrentTextSizeStyle != TYPE_TEXTSIZE_4);
		mMinusBtn.setClickable(CurrentTextSizeStyle != TYPE_TEXTSIZE_DEFAULT);
		// The level is saved and the listener is told on every click, even when the level did not
		// change at a bound.
		setContentTextSize(CurrentTextSizeStyle);
		if (null != mContentDisplayActionListener) {
			mContentDisplayActionListener
					.onTextSizeToggleBtnChanged(CurrentTextSizeStyle);
		}
	}

	/**
	 * 设置listener
	 * 
	 * @param mContentDisplayActionListener
	 */
	public void setmContentDisplayActionListener(
			OnContentDisplayActionEventListener mContentDisplayActionListener) {
		this.mContentDisplayActionListener = mContentDisplayActionListener;
	}

	// 设置字号状态
	private void setContentTextSize(int textSizeStyle) {
		AppUseStateShareService.getInstance(mcontext).SetTextSize(textSizeStyle);
	}

	/**
	 * 获取文字大小
	 * 
	 * @param textSizeType
	 * @param textStyle
	 */
	public static int getTextSizeByContentStyle(int textSizeType,
			TextStyle textStyle) {
		// Titles use 18 plus the level; content text is 2 smaller. For example, level 2 with
		// TEXT_CONTENT_STYLE gives 20 - 2 = 18. A level outside 0..4 keeps 0 before that
		// adjustment.
		int textSize = 0;
		switch (textSizeType) {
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
		// equals is called on textStyle, so a null style throws NullPointerException.
		if (textStyle.equals(TextStyle.TEXT_CONTENT_STYLE)) {
			textSize -= 2;
		}
		return textSize;
	}

	/**
	 * 改变字号的监听器
	 */
	public interface OnContentDisplayActionEventListener {
		public void onTextSizeToggleBtnChanged(int currTextSize);
	}
}
