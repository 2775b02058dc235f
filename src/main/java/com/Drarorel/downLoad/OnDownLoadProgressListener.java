/*
 * Receives a download task's progress values and, at the end, its result state and temp path.
 */
package com.Drarorel.downLoad;

public interface OnDownLoadProgressListener {

	//设置完成任务监听
	public void setOnDownLoadCompletedListener(DownLoadProgressTask.DownLoadInfoStateVO downLoadInfoState , String path);
	
	//设置下载进度更新监听
	public void setOnProgressUpdateChanged(Integer... values);
	
}
