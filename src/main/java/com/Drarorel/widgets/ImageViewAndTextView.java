/*
 * A compound widget that inflates one layout holding an image, a caption, and a flag icon with a
 * count, then adds it to itself at full width. Callers fill it through either setImageAndTextData
 * overload: one loads the image from a URL, the other takes a Drawable. Both set the caption and
 * route image clicks to the listener given to setImageOnClicklistener. setFlagImage sets the flag
 * icon and the count, which is hidden for 0 or 1.
 */
package com.Drarorel.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.Drarorel.detail.DetailActDataUtil;
import com.AlvaTor.exception.WelvezaException;

public class ImageViewAndTextView extends LinearLayout {

	/**
	 * Callback for image clicks; it is invoked from the click handlers installed by both
	 * setImageAndTextData overloads.
	 */
	public interface ImageOnClickListener {
		public void OnClick(View v);
	}

	private Context mcontext = null;
	private TextView textview = null;
	private ImageView imageView = null;

	private ImageOnClickListener imageOnClicklistener = null;

	/**
	 * 小红旗与红旗数
	 */
	private ImageView moreFlagView = null;
	private TextView moreFlagNumView = null;

	public ImageViewAndTextView(Context context) {
		super(context);
		initView(context);
	}

	public ImageViewAndTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.mcontext = context;

		// Inflated without a parent, so its layout parameters are set by hand below before it is
		// added.
		View view = LayoutInflater.from(context).inflate(
				R.layout.porterduffview, null);

		this.imageView = (ImageView) view
				.findViewById(R.id.porterduffview_image);
		this.textview = (TextView) view.findViewById(R.id.porterduffview_text);

		this.moreFlagView = (ImageView) view
				.findViewById(R.id.porterduffview_image_more_flag_image);
		this.moreFlagNumView = (TextView) view
				.findViewById(R.id.porterduffview_image_more_flag_text);

		view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		this.addView(view);
	}

	/**
	 * Does nothing if the caption view was not found in the layout.
	 */
	public void setText(CharSequence text) {
		if (this.textview != null) {
			this.textview.setText(text);
		}
	}

	public void setFlagImage(int imageResid, int picNum) {
		if (moreFlagView != null) {
			moreFlagView.setImageResource(imageResid);
			setFlagCountText(picNum);
		}
	}

	private void setFlagCountText(int picNum) {
		if (moreFlagNumView != null) {
			// A count of 0 or 1 hides the number. Any other value is shown as text, so 3 shows
			// "3", and negative values are shown too.
			if (picNum == 0 || picNum == 1) {
				moreFlagNumView.setVisibility(View.GONE);
			} else {
				moreFlagNumView.setText(picNum + "");
				moreFlagNumView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setImageAndTextData(String pictureURL, CharSequence text) {
		try {
			if (this.imageView != null && this.textview != null) {
				// Passes the context, the target ImageView, the package_pic_bg resource and the
				// URL to DetailActDataUtil, which sets the image.
				DetailActDataUtil detailActDataUtil = new DetailActDataUtil();
				detailActDataUtil
						.asyncGetAdUrlPic(this.mcontext, this.imageView,
								R.drawable.package_pic_bg, pictureURL);
				this.imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener is read at click time, so setImageOnClicklistener must have
						// been called with a non-null listener before the image is clicked.
						imageOnClicklistener.OnClick(v);
					}
				});
				// A null caption is shown as empty text.
				setText((text == null ? "" : text));
			} else if (this.imageView == null) {
				throw new WelvezaException(mcontext
						.getString(R.string.porterduffviewandtextview_0_text));
			} else {
				throw new WelvezaException(mcontext
						.getString(R.string.porterduffviewandtextview_0_text1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setImageAndTextData(Drawable imageDrawable, CharSequence text) {
		try {
			if (this.imageView != null && this.textview != null) {
				this.imageView.setImageDrawable(imageDrawable);
				this.imageView.invalidate(); // 刷新，便于显示
				this.imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						imageOnClicklistener.OnClick(v);
					}
				});
				// Unlike the URL overload, the text is passed to setText without a null check.
				setText(text);
			} else if (this.imageView == null) {
				throw new WelvezaException(mcontext
						.getString(R.string.porterduffviewandtextview_0_text));
			} else {
				throw new WelvezaException(mcontext
						.getString(R.string.porterduffviewandtextview_0_text1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ImageOnClickListener getImageOnClicklistener() {
		return imageOnClicklistener;
	}

	public void setImageOnClicklistener(
			ImageOnClickListener imageOnClicklistener) {
		this.imageOnClicklistener = imageOnClicklistener;
	}

}
