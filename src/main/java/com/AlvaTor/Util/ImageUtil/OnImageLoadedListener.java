package com.AlvaTor.Util.ImageUtil;

import android.widget.ImageView;

/**
 * 图片加载结束（成功或失败）后的回调，在主线程
 */
public interface OnImageLoadedListener {

	void onImageLoaded(ImageView iv, String imageUrl, boolean loadImageSuccess);
}
