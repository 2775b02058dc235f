/*
 * The constructor builds the whole window in code, a white column of title row, content area and
 * one button row, before any subclass constructor body runs. Subclasses then put their own view
 * into the content area with setContentView(view, true), and callers set the title, button texts
 * and listeners afterwards in any order. Each button's click handler reads its listener field at
 * click time, so a listener set after show still takes effect.
 */
package com.AlvaTor.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 公共对话框的基类：标题（图标+文字）、内容区、底部按钮。
 * 底部按钮有两种排列：单个的"上"按钮，或左右两个按钮；setBtnName 中传 null 的按钮不显示。
 * 点击任一按钮先关闭对话框，再回调对应的监听。
 * type 为对话框类型：0 为普通对话框，点击对话框外部可关闭；其他值的对话框只能通过按钮或返回键关闭。
 */
public abstract class AbsBaseDialog extends Dialog {

	public interface DialogUpBtnOnClickListener {
		void onButtonClick(View view);
	}

	public interface DialogLeftBtnOnClickListener {
		void onButtonClick(View view);
	}

	public interface DialogRightBtnOnClickListener {
		void onButtonClick(View view);
	}

	protected Context mContext;
	protected int type;

	private LinearLayout titleLayout;
	private ImageView titleImage;
	private TextView titleView;
	private LinearLayout contentLayout;
	private Button upBtn;
	private Button leftBtn;
	private Button rightBtn;

	private DialogUpBtnOnClickListener upListener;
	private DialogLeftBtnOnClickListener leftListener;
	private DialogRightBtnOnClickListener rightListener;

	public AbsBaseDialog(Context context) {
		this(context, 0);
	}

	public AbsBaseDialog(Context context, int type) {
		super(context);
		this.mContext = context;
		this.type = type;
		// The plain window title is dropped before buildView sets the content, since window
		// features cannot be requested after that; titles go to titleView instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		buildView();
		// Example: type 0 closes on an outside touch, while type 1 ignores it, though the back key
		// still cancels because cancelable is left unchanged.
		setCanceledOnTouchOutside(type == 0);
	}

	private int dp(int value) {
		// Converts to pixels and truncates: 16dp at density 1.5 gives 24px, and 12dp at density
		// 1.33 gives 15.96, stored as 15.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}

	private void buildView() {
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(dp(16), dp(12), dp(16), dp(12));

		titleLayout = new LinearLayout(mContext);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleImage = new ImageView(mContext);
		titleImage.setVisibility(View.GONE);
		titleLayout.addView(titleImage, new LinearLayout.LayoutParams(dp(28), dp(28)));
		titleView = new TextView(mContext);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setPadding(dp(8), 0, 0, 0);
		titleLayout.addView(titleView);
		// The whole title row stays hidden until a title is set, so an untitled dialog shows no
		// empty space.
		titleLayout.setVisibility(View.GONE);
		root.addView(titleLayout);

		contentLayout = new LinearLayout(mContext);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(0, dp(12), 0, dp(12));
		root.addView(contentLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout btnLayout = new LinearLayout(mContext);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		leftBtn = newButton(btnLayout);
		// Left, up and right share one row with weight 1 each, and hidden buttons are GONE and
		// take no width: the single up button fills the row, while two side buttons split it in
		// half.
		upBtn = newButton(btnLayout);
		rightBtn = newButton(btnLayout);
		root.addView(btnLayout);

		upBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs, so a listener may show another
				// dialog or reopen this one.
				dismiss();
				if (upListener != null) {
					upListener.onButtonClick(v);
				}
			}
		});
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (leftListener != null) {
					leftListener.onButtonClick(v);
				}
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (rightListener != null) {
					rightListener.onButtonClick(v);
				}
			}
		});
		// Until setBtnName is called a single confirm button closes the dialog.
		setBtnName("确定", null, null);

		setContentView(root);
		// A transparent window background removes the platform dialog frame, so only the root's
		// white background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private Button newButton(LinearLayout parent) {
		Button button = new Button(mContext);
		parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	/**
	 * 标题：图标 + 文字
	 */
	public void setTitle(int imgResId, String title) {
		titleImage.setImageResource(imgResId);
		titleImage.setVisibility(View.VISIBLE);
		setTitleText(title);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Routes the standard Dialog title call into the custom title row; a null title shows the
		// row with empty text.
		setTitleText(title == null ? null : title.toString());
	}

	public void setTitleText(String title) {
		titleView.setText(title);
		titleLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 内容区显示的View，替换之前的内容
	 */
	protected void setContentView(View view, boolean replace) {
		if (replace) {
			// With replace false the new view is appended under what is already there.
			contentLayout.removeAllViews();
		}
		contentLayout.addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	protected TextView newContentTextView(String text) {
		TextView textView = new TextView(mContext);
		textView.setTextColor(Color.DKGRAY);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setText(text);
		return textView;
	}

	/**
	 * 按钮文字：upName 单个按钮；leftName / rightName 左右两个按钮。为 null 的按钮隐藏。
	 */
	public void setBtnName(String upName, String leftName, String rightName) {
		setButton(upBtn, upName);
		setButton(leftBtn, leftName);
		setButton(rightBtn, rightName);
	}

	private void setButton(Button button, String name) {
		// Empty text hides a button just as null does.
		if (TextUtils.isEmpty(name)) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
			button.setText(name);
		}
	}

	/**
	 * 单个按钮的显示或隐藏（View.VISIBLE / View.GONE）
	 */
	public void setUpBtnVisible(int visibility) {
		// Overrides what setBtnName decided for the up button only; a later setBtnName call sets
		// it again.
		upBtn.setVisibility(visibility);
	}

	public void setDialogUpBtnOnClickListener(DialogUpBtnOnClickListener listener) {
		this.upListener = listener;
	}

	public void setDialogLeftBtnOnClickListener(DialogLeftBtnOnClickListener listener) {
		this.leftListener = listener;
	}

	public void setDialogRightBtnOnClickListener(DialogRightBtnOnClickListener listener) {
		this.rightListener = listener;
	}
}
