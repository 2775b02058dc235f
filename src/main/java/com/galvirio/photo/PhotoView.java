package com.galvirio.photo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable ImageView of the app, served by the PhotoView library (uk.co.senab.photoview 1.2.4).
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public PhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
}
