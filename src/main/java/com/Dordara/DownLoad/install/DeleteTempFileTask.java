/*
 * Deletes the folder or file at the first path given, on an AsyncTask background thread, and skips
 * null or empty paths.
 */
package com.Dordara.DownLoad.install;

import android.os.AsyncTask;

import com.AlvaTor.Util.IOUtil.FileHelper;

/**
 * 目的：解压完后再删除文件夹；
 */
public class DeleteTempFileTask extends AsyncTask<String, Integer, String>{

	@Override
	protected String doInBackground(String... params) {
		if(params[0]!=null&&!"".equals(params[0])){
			FileHelper.getInstance().DeleteFolder(params[0]);
		}
		return null;
	}
	
	

}
