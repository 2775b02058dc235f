/*
 * Fetches a wallpaper list from a service, downloads every picture in the background into a folder
 * named after the app package on external storage, and rebuilds the list from a cached response.
 * getWallPaperDataAsyncTask gets a session key and the list JSON, then hands the list to
 * AsyncDownLoadPicFromNet, which saves each bitmap at the path built by getWallPaperLocalSavePath.
 * readWallPaperListFromFile parses the cached response through the same getWallPaperList path and
 * keeps only entries whose cached file is on disk. getWallPaperByPath then decodes one such file
 * scaled to the display.
 */
package com.Drarorel.wallPaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.Drarorel.MJUtils;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.MJSessionKeyUtility;
import com.AlvaTor.ImageUtil;
import com.AlvaTor.JSONDataUtils;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 壁纸服务类
 */
public class WallPaperService {
	//壁纸文件后缀名
	private final static String CacheSuffix=".cach";
	/**
	 * 替代本地壁纸信息，已去除已删除的
	 *  文件位置路径
	 * @param wallPaperList
	 * @return
	 */
	private ArrayList<WallPaperVO> replaceWallPaperByLocalFile(Context context,
			List<WallPaperVO> wallPaperList) {
		// Returns null for a null list; otherwise a new list holding only entries whose cache file
		// exists, each given its localFilePath.
		ArrayList<WallPaperVO> tempWallPaperList = null;
		if(wallPaperList==null){
			tempWallPaperList=null;
		}else{
			tempWallPaperList=new ArrayList<WallPaperVO>();
			for(WallPaperVO wallPaper:wallPaperList){
				String picUrl=wallPaper.getPicUrl();
				if(!TextUtils.isEmpty(picUrl)){
					// The name keeps its leading separator, unlike getWallPaperLocalSavePath,
					// which skips it with +1. A URL with no separator makes lastIndexOf return -1
					// and substring throw, which readWallPaperListFromFile's catch turns into
					// null.
					String picName=picUrl.substring(picUrl.lastIndexOf(File.separator));
					if(picName!=null){
						String localFilePath=getWallPaperFolder(context)+File.separator+picName+CacheSuffix;
						if(new File(localFilePath).exists()){
							wallPaper.setLocalFilePath(localFilePath);
							tempWallPaperList.add(wallPaper);
						}
					}
				}
			}
		}
		return tempWallPaperList;
	}
	/**
	 * 从本地缓存文件读取壁纸数据
	 * @param context
	 * @return
	 */
	public ArrayList<WallPaperVO> readWallPaperListFromFile(Context context) {
		try {
			// Returns null when the cache is empty, when the response object is null, or on any
			// exception. Returns an empty list when no cached picture file is present.
			String cacheData = GetDataFromService.getInstance(context).getAdpicPaperListFromCache();
			if (!TextUtils.isEmpty(cacheData)) {
				BaseObjectVO baseObject = ReturnDataUtil
						.getBaseObjectResult(cacheData);
				String wallPaperData = baseObject.getObj();
				if (wallPaperData != null) {
					List<WallPaperVO> wallPaperList = getWallPaperList(wallPaperData);
					return replaceWallPaperByLocalFile(context,wallPaperList);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getWallPaperFolder(Context context){
		// Called each time a path is built, so the folder is created if needed before a save.
		String wallPaperFolder= Environment.getExternalStorageDirectory()+File.separator+context.getPackageName();
		if(!new File(wallPaperFolder).exists()){
			new File(wallPaperFolder).mkdirs();
		}
		return wallPaperFolder;
	}
	/**
	 * 通过本地文件路径获取壁纸图像图片
	 * @param localPicPath 
	 * @return bitmap为壁纸图片,若没有获取到壁纸图片则返回null
	 */
	public Bitmap getWallPaperByPath(Context context,String localPicPath) {
		Bitmap bitmap=null;
		if(localPicPath!=null){
			File picFile=new File(localPicPath);
			if(picFile.exists()){
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
				bitmap = ImageUtil.decodeBitmapFromFile(localPicPath,
						dm.widthPixels,dm.heightPixels);
			}
		}
		return bitmap;
	}


	/**
	 * 获取壁纸List数据
	 * @param jsonStr
	 * @return ArrayList
	 */
	public List<WallPaperVO> getWallPaperList(String jsonStr){
		List<WallPaperVO> list=null;
		if(jsonStr==null){
			list=null;
		}else{
			JSONArray jsons=JSONDataUtils.StringToJSONArray(jsonStr);
			list=getWallPaperList(jsons);
		}
		return list;
	}
	/**
	 * 将jsonArry转化为List
	 * @param jsons
	 * @return
	 */
	public List<WallPaperVO> getWallPaperList(JSONArray jsons){
		List<WallPaperVO> list=new ArrayList<WallPaperVO>();
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(WallPaperVO.class, new WallPaperVODeserializer());
		Gson gson = gsonBuilder.create();
		Type listType = new TypeToken<List<WallPaperVO>>(){}.getType();
		// Gson's list binding calls WallPaperVODeserializer for each element. A JSON text of "[]"
		// yields an empty list.
		list = gson.fromJson(jsons.toString(), listType);
		return list;
	}

	/**
	 * 异步从网络下载保存图片资源
	 * @param wallPaperData
	 */
	public void AsyncDownLoadPicFromNet(final Context context,String wallPaperData){
		List<WallPaperVO> wallPaperList=getWallPaperList(wallPaperData);
		AsyncDownLoadPicFromNet(context,wallPaperList);
	}

	/**
	 * 异步从网络下载保存图片资源
	 * @param list
	 */
	public void AsyncDownLoadPicFromNet(final Context context,List<WallPaperVO> list){
		if(list!=null&&!list.isEmpty()){
			for(int i=0;i<list.size();i++){
				// Declared final because the download callback below reads it later, when the
				// bitmap arrives.
				final String url=list.get(i).getPicUrl();
				// Entries with an empty URL are skipped; the loop goes on with the rest.
				if(TextUtils.isEmpty(url)){
					continue;
				}else{
					WallPaperImageGetForHttp.downloadBitmap(url, new WallPaperAsyncCallBack() {

						@Override
						public void afterImageGetFromHttp(Bitmap bitmap) {
							// The save path is computed in the callback, so the folder check runs
							// at save time.
							String savePath=getWallPaperLocalSavePath(context,url);
							MJUtils.saveBitmap(savePath, bitmap);
						}
					});
				}
			}
		}
	}
	
	public String getWallPaperLocalSavePath(Context context,String picUrl){
		String savePath=null;
		if(context!=null&&picUrl!=null) {
			savePath=getWallPaperFolder(context)+File.separator+picUrl.substring(picUrl.lastIndexOf(File.separator)+1)+CacheSuffix;
		}
		return savePath;
	}

	/**
	 * Runs on a background thread, so the session-key and list requests stay off the main thread.
	 * It always returns null, so the result carries no data.
	 */
	public static class getWallPaperDataAsyncTask extends AsyncTask<String, Integer, String>{

		private Context mcontext;

		public getWallPaperDataAsyncTask(Context context) {
			super();
			this.mcontext = context;
		}

		@Override
		protected String doInBackground(String... params) {
			// The locally stored session key is used first; the service is asked only when none is
			// stored.
			String sessionkey=UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
			if(sessionkey==null){
				sessionkey=MJSessionKeyUtility.getInstance(mcontext).getSessionKeyFromService();
			}
			if(sessionkey!=null){
				String returnData=GetDataFromService.getInstance(mcontext).GetAdpicPaperListFromService(sessionkey);
				if(returnData!=null){
					BaseObjectVO baseObject=ReturnDataUtil.getBaseObjectResult(returnData);
					String wallPaperData=baseObject.getObj();
					// An empty or null list payload ends the task without downloading anything.
					if(!TextUtils.isEmpty(wallPaperData)){
						WallPaperService wallPaperService=new WallPaperService();
						wallPaperService.AsyncDownLoadPicFromNet(mcontext,wallPaperData);
					}
				}
			}
			return null;
		}
	}
}
