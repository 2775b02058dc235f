/*
 * Queues archive unpacking on a single background thread and keeps lists of URLs being unpacked or
 * installed, so callers can check for duplicates. A caller must register a
 * ServiceUnZIPFileCallback with setUnzipFileCallBack before calling addUnZipTask. addUnZipTask
 * records the URL and submits an UnzipFileTask to unZipExecutorService, and the task reports back
 * through that callback. Both executors are static and are created together with the singleton, so
 * getInstance must run before anything reads them.
 */
package com.Dordara.DownLoad.install;

import android.content.Context;

import com.AlvaTor.exception.WelvezaError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InstallManager {
	/**异步解压文件监听****/
	private ServiceUnZIPFileCallback unzipfileCallback;
	
	private static InstallManager installManager; 
	
	/**脚本文件执行线程池，粗粒度线程池，用单线程池****/
	public static ExecutorService executorService;
	/**异步文件解压线程池，用单线程池***/
	public static ExecutorService unZipExecutorService;
	
	/**文件待解压集合****/
	private List<String> unZipManagerList=new ArrayList<String>();
	
	/**安装脚本集合***/
	private List<String> installManagerList=new ArrayList<String>();
	
	
	public static InstallManager getInstance(){
		if(installManager==null){
			installManager=new InstallManager();
			// A single-thread executor runs its tasks one at a time in submission order, so two
			// archives are never unpacked at the same time.
			executorService = Executors.newSingleThreadExecutor(); //单线程
			unZipExecutorService = Executors.newSingleThreadExecutor();  //单线程
		}
		return installManager;
	}
	
	
	public void setUnzipFileCallBack(ServiceUnZIPFileCallback unzipfileCallback){
		this.unzipfileCallback=unzipfileCallback;
	}

	/**
	 *
	 * 功能：往异步文件解压线程池中，添加一个异步文件解压任务；
	 *
	 * @param url
	 * @param filePath
	 */
	public void addUnZipTask(Context context,String url, String filePath) {
		if(unzipfileCallback==null){
			// With no callback the call throws before the URL is recorded or anything is queued.
			throw new WelvezaError("回调方法不能为空");
		}else{
			addUnZIPTaskTOInstallList(url);
			UnzipFileTask unzipFileTask=new UnzipFileTask(context,url, filePath,unzipfileCallback);
			unZipExecutorService.execute(unzipFileTask);
		}
	}
	
	
	/**
	 * Only the two URL lists are cleared here; neither executor is shut down.
	 */
	public void CloseExcutorThreadPool() {
		if (unZipManagerList != null) {
			unZipManagerList.clear();
		}
		if (installManagerList != null) {
			installManagerList.clear();
		}
	}
	
	
	/**
	 * Compares with equals against URLs added by addUnZipTask that have not yet been removed.
	 */
	public boolean isContainUnZipTaskByUrl(String url){
		return unZipManagerList.contains(url);
	}		
	
	public boolean isContainInstallTaskByUrl(String url){
		return installManagerList.contains(url);
	}
	
	private void addUnZIPTaskTOInstallList(String url){
		unZipManagerList.add(url);
	}	
	
	private void addInstallTaskTOInstallList(String url)	{		
		installManagerList.add(url);
	}
	
	public void removeUnZipTaskFromInstallList(String url) {
		if(unZipManagerList!=null){
			if (unZipManagerList.contains(url)) {
				unZipManagerList.remove(url);
			}
		}
	}
	
	public void removeInstallTaskFromInstallList(String url) {
		if(installManagerList!=null){
			if (installManagerList.contains(url)) {
				installManagerList.remove(url);
			}
		}
	} 	
	
	private InstallFileVO getInstallFileVO(String downLoadUrl, String scriptFilePath,int tsransactionNum){
		InstallFileVO installFile = new InstallFileVO();
		installFile.setDownLoadUrl(downLoadUrl);
		installFile.setScriptFilePath(scriptFilePath);
		installFile.setTransactionNum(tsransactionNum);
		return installFile;
	}
}
