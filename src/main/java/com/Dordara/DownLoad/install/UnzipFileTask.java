/*
 * Unpacks a downloaded archive as a Runnable, usually on InstallManager.unZipExecutorService, and
 * reports through a ServiceUnZIPFileCallback. It sends progress 0, unpacks into the target folder
 * if the archive exists, then sends complete. If an exception occurs, it tries the unpack once
 * more. It sends complete if that works, or failure with the second error's message if it does
 * not. The archive path goes to DeleteTempFileTask at the end of every run.
 */
package com.Dordara.DownLoad.install;

import android.content.Context;

import com.AlvaTor.Util.ZipManager;

import java.io.File;

/**
 *
 * 运行机制：文件解压的异步线程任务
 * 功能：处理文件的解压，将解压状态，回调到指定方法中，需要使用异步方法监听状态
 * 
 */
public class UnzipFileTask  implements Runnable{

	/**context****/
	Context mcontext;
	/**文件下载地址 **/
	String downLoadUrl;
	/**文件临时下载地址***/
	String tempFilePath;
	/**文件解压路径****/
	String unZipFileFolder;
	
	private ServiceUnZIPFileCallback callback;  ///异步回调函数
	
	/**
	 * 
	 * 构造方法
	 *
	 * @param mcontext
	 * @param downLoadUrl 文件下载的网络地址
	 * @param tempFilePath 文件下载之后的缓存地址
	 * @param callback 解压时候的回调函数
	 */
	public UnzipFileTask(Context mcontext,String downLoadUrl, String tempFilePath,ServiceUnZIPFileCallback callback){
		this.mcontext=mcontext;
		this.downLoadUrl=downLoadUrl;
		this.tempFilePath=tempFilePath;
		// The default folder is the archive's parent: for /data/x/pkg.zip it is /data/x. A path
		// with no separator makes lastIndexOf return -1, so substring throws.
		this.unZipFileFolder=tempFilePath.substring(0, tempFilePath.lastIndexOf(File.separator));  //默认解压到下载文件所在的目录
		this.callback=callback;
	}
	
	/**
	 * 
	 * 构造方法
	 *
	 * @param mcontext
	 * @param downLoadUrl 文件下载的网络地址
	 * @param tempFilePath 文件下载以后的缓存地址
	 * @param unZipFileFolder 文件解压之后存放的文件夹地址
	 * @param callback 解压过程中的回调函数
	 */
	public UnzipFileTask(Context mcontext,String downLoadUrl, String tempFilePath, String unZipFileFolder, ServiceUnZIPFileCallback callback) {
		this.mcontext=mcontext;
		this.downLoadUrl=downLoadUrl;
		this.tempFilePath=tempFilePath;
		this.unZipFileFolder=unZipFileFolder;
		this.callback=callback;
	}
	
	@Override
	public void run() {
		try {
			if(callback!=null){
				callback.sendLoadMessage(downLoadUrl, 0);
			}
			// If the executor has been shut down, the run ends without a complete message, but the
			// finally block still deletes the archive.
			if(InstallManager.unZipExecutorService.isShutdown()){
				return;
			}else{
				// A missing archive is not an error: the unpack is skipped and complete is still
				// sent.
				if(new File(tempFilePath).exists()){
					// A trailing separator is added so the folder is passed to ZipManager.unpack
					// as a directory path, for example /data/x becomes /data/x/.
					if(!unZipFileFolder.endsWith(File.separator)){
						unZipFileFolder=unZipFileFolder+File.separator;
					}
					/**解压文件***/
					ZipManager.unpack(tempFilePath, unZipFileFolder);			
				}							
			}
			
			if(callback!=null){
				callback.sendCompleteMessage(downLoadUrl, tempFilePath);
			}
		} catch (Exception e) {
			try {
				if (new File(tempFilePath).exists()) {
					if (!unZipFileFolder.endsWith(File.separator)) {
						unZipFileFolder = unZipFileFolder + File.separator;
					}
					// 出错后再次尝试解压
					ZipManager.unpack(tempFilePath, unZipFileFolder);
				}
				if (callback != null) {
					callback.sendCompleteMessage(downLoadUrl, tempFilePath);
				}
			} catch (Exception e1) {
				if (callback != null) {
					callback.sendFailureMessage(downLoadUrl, e1.getMessage());
				}
			}
		}finally{
			/**删除临时下载文件；***/
			new DeleteTempFileTask().execute(tempFilePath);
		}
		
	}
}
