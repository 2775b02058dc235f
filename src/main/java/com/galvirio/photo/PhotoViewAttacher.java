package com.galvirio.photo;

import android.widget.ImageView;

/**
 * Zoom attacher of the app, served by the PhotoView library (uk.co.senab.photoview 1.2.4). Its
 * listener types (OnPhotoTapListener, OnViewTapListener, ...) are the library's.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

	public PhotoViewAttacher(ImageView imageView) {
		super(imageView);
	}

	public PhotoViewAttacher(ImageView imageView, boolean zoomable) {
		super(imageView, zoomable);
	}
}
