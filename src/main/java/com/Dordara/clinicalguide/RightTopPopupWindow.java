/*
 * A small popup menu with four items, all sending clicks to one listener that the caller passes
 * in. The constructor inflates the menu layout, wires the items, and sizes the window to its
 * content with a transparent background, an animation style and focus. Releasing a touch above the
 * bottom edge of the inner pop_layout closes the window. Every close that goes through dismiss()
 * notifies the optional PopWindowsDismiss callback before the window itself closes.
 */
package com.Dordara.clinicalguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.Drarorel.R;

public class RightTopPopupWindow extends PopupWindow
{
	private LinearLayout btn_share;
	private LinearLayout literaturePdf;
	private LinearLayout btn_feedback;
	private LinearLayout btn_error;
	private View mMenuView;
	/**
	 * Optional; may be null, in which case dismiss() only closes the window.
	 */
	private PopWindowsDismiss popWindowsDismiss;

	@SuppressWarnings("deprecation")
	public RightTopPopupWindow(Activity context, View.OnClickListener itemsOnClick, PopWindowsDismiss popWindowsDismiss)
	{
		super(context);
		this.popWindowsDismiss = popWindowsDismiss;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.right_top_alert_dialog, null);

		btn_share = (LinearLayout) mMenuView.findViewById(R.id.share);
		literaturePdf = (LinearLayout) mMenuView.findViewById(R.id.literature_pdf);
		btn_feedback = (LinearLayout) mMenuView.findViewById(R.id.feedback);
		btn_error = (LinearLayout) mMenuView.findViewById(R.id.error);

		// All four items share one listener, so the caller must tell them apart by view id.
		btn_share.setOnClickListener(itemsOnClick);
		literaturePdf.setOnClickListener(itemsOnClick);
		btn_feedback.setOnClickListener(itemsOnClick);
		btn_error.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);

		this.setAnimationStyle(R.style.AnimBottom_clinicalGuide);

		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);

		// Dismiss when the touch is released above the bottom edge of the popup content
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// The height is read at touch time and y is relative to mMenuView: with pop_layout
				// 300px tall, a release at y=120 closes the window and one at y=350 does not;
				// returning true consumes every event.
				int height = mMenuView.findViewById(R.id.pop_layout).getHeight();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < height)
					{
						dismiss();
					}
				}
				return true;
			}
		});
	}

	public void dismiss()
	{
		// Runs before super.dismiss(), so the callback sees the window while it is still showing;
		// the touch handler's close also takes this path.
		if(popWindowsDismiss != null)
		  popWindowsDismiss.dismiss();

		super.dismiss();
	}
	public void setShareVisible(int isShow)
	{
	  // isShow is a View visibility constant such as View.VISIBLE or View.GONE, passed straight
	  // through.
	  this.btn_share.setVisibility(isShow);
	}
	public void setOriginalLinkVisible(int isShow)
	{
	  this.literaturePdf.setVisibility(isShow);
	}
	public static interface PopWindowsDismiss
	{
	  public void dismiss();
	}
}
