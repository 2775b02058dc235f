package com.Dordara;

/**
 * 下载完成之后的回调函数
 *
 */

public interface DownloadFinishCallBack {
		/**
		 * 下载完成
		 */
		public void downloadFinishCallBack();
		/**
		 * 下载失败
		 */
		public void downloadErrorCallBack();
}
