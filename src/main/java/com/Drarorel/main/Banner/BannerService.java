/*
 * Turns server JSON into BannerVO objects and keeps the current advert's picture cached on local
 * storage. getBannerList and getBannerVO each build a Gson with BannerVODeserializer registered,
 * for a JSON array and for a single object respectively. getAdDataAsyncTask runs in the
 * background. It loads the advert with the stored session key, unwraps the reply into a
 * BaseObject, and parses its obj text with getBannerVO. It then looks for the picture in
 * ImageFileCache and downloads and saves it only when no cached copy exists.
 */
package com.Drarorel.main.Banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.Drarorel.main.BaseObject;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.AlvaTor.Util.ImageUtil.ImageFileCache;
import com.AlvaTor.Util.ImageUtil.ImageGetForHttp;
import com.AlvaTor.exception.LogUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/*************************************************************
 * 这是一个用于处理广告板块的类。
 * 可以通过getBannerList方法从接口数据中获取数据。可以通过图片url下载图片。
 ************************************************************/
public class BannerService {
    
	/**
     * 从接口返回获取广告对象。
     * @param jsons 服务器返回的数据。
     * @return 返回的广告对象。
     */
    public List<BannerVO> getBannerList(JSONArray jsons){
        //当前广告所在的文献册集合
        List<BannerVO> banners=new ArrayList<BannerVO>();
        
        //应用已有的解析规则
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Each call builds a new Gson, so every BannerVO in the array, and each one parsed by
        // getBannerVO, passes through BannerVODeserializer.
        gsonBuilder.registerTypeAdapter(BannerVO.class, new BannerVODeserializer());
        Gson gson=gsonBuilder.create();
        
        //将BannerVO集合的格式转化为标准格式
        Type listType = new TypeToken<ArrayList<BannerVO>>() {}.getType();  
        // The JSONArray is turned back into text and read as an ArrayList of BannerVO; the list
        // returned is the one Gson builds.
        return gson.fromJson(jsons.toString(), listType);
    }
    
    
    /**
     * Parses one JSON object text into a BannerVO with the same Gson setup as getBannerList;
     * getAdDataAsyncTask uses it on the obj text of the server reply.
     */
    public  BannerVO getBannerVO(String json){
        //应用已有的解析规则
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(BannerVO.class, new BannerVODeserializer());
        Gson gson=gsonBuilder.create();
        
        //将BannerVO的格式转化为标准格式
        Type listType = new TypeToken<BannerVO>() {}.getType();  
        return gson.fromJson( json, listType);
    }
    
    /**
     * Every path returns null, so the caller gets nothing through onPostExecute; the only effect
     * is the picture stored in the image cache.
     */
    public static class getAdDataAsyncTask extends AsyncTask<String, Integer, String>{
        private Context mcontext;

        public getAdDataAsyncTask(Context context) {
            this.mcontext=context;
        }

        @Override
        protected String doInBackground(String... params) {
             // With no stored session key, nothing is requested and nothing is cached.
             String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
                if (sessionkey!=null) {
                    String returnData = GetDataFromService.getInstance(mcontext).LoadAdvertFromService(sessionkey);
                    LogUtil.d(mcontext,returnData);
                    if ( returnData != null) {
                        // The raw reply is unwrapped into a BaseObject, whose obj string holds the
                        // JSON of a single banner.
                        BaseObject baseObj = LiteratureListDataUtil.getBaseObjectResult(returnData);
                        if (baseObj != null){
                            String objStr = baseObj.getObj();
                            if ( objStr != null){
                                BannerVO banner = new BannerService().getBannerVO(objStr);
                                if (banner == null) {
                                    return null;
                                }
                                String picUrl = banner.getPicUrl();
                                // Both the cache and the lookup are keyed by the app's package
                                // name, so a picture saved here is found again on the next run.
                                ImageFileCache imageFileCache = new ImageFileCache(mcontext.getPackageName());                    
                                Bitmap bitmap = imageFileCache.getImage(0,picUrl, mcontext.getPackageName());
                                if(null == bitmap){
                                    // The download happens only after a cache miss, and the
                                    // picture is saved only when it succeeded, so a failed
                                    // download leaves the cache unchanged.
                                    bitmap = ImageGetForHttp.downloadBitmap(picUrl,0);
                                    if(bitmap != null){
                                        imageFileCache.saveBmpToSd(bitmap,picUrl, mcontext.getPackageName());
                                    }                      
                                }    
                            }
                        }
                    }
                }
            return null;
        }
        
    }
}
