/*
 * Subclass of the PhotoView library's zoomable image view that adds only its two constructors.
 */
package com.AlvaTor.widgets.ZoomPhotoView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可双击、双指缩放的图片控件（图片浏览用），基于 PhotoView 库
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
