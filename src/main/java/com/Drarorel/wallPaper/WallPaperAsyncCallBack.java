package com.Drarorel.wallPaper;

import android.graphics.Bitmap;

/**
 * 壁纸下载回调接口
 *
 */
public interface WallPaperAsyncCallBack {
	/**
	 * 从网络获取图片后回调
	 * @param imageBitmap
	 */
	public void afterImageGetFromHttp(Bitmap imageBitmap);
}
