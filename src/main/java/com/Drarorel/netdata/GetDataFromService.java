/*
 * Builds form requests for a remote journal and literature service and returns each reply as a
 * string. A single shared instance comes from getInstance, which also records the caller's class
 * name in static state. Each public method fills a list of name and value pairs, led by an "m"
 * pair that names the remote operation, and passes it to a parent request helper with one of the
 * ConstantData URLs. Some fetches go through getDataFromNetByHttpPost with a two-string key pair,
 * and a matching reader method later passes the same pair to getDataFromCache. Call getInstance
 * before any method that uses mcontextName, because that name is part of the pair.
 */
package com.Drarorel.netdata;

import android.content.Context;
import android.os.Environment;

import com.Drarorel.ConstantData;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.AlvaTor.exception.LogUtil;
import com.AlvaTor.exception.WelvezaError;
import com.AlvaTor.netdata.AbstractHttpCacheDataService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/**
 * Every public request method has the same shape: datastr starts as null, a new list is built, the
 * required values go to checkNullParams, the pairs are added, and one parent helper is called. Any
 * exception from the check, the list or the request is printed and swallowed, so the caller gets
 * null rather than an exception. Callers must therefore treat null as a failed request.
 */
public class GetDataFromService extends  AbstractHttpCacheDataService {

	/**
	 * Lazily created instance that getInstance returns. No code in this class sets it back to
	 * null, so it lives as long as the class does.
	 */
	private static GetDataFromService gsfs = null;
	/**
	 * Application context of the latest caller, used for logging.
	 */
	private static Context mcontext;
	/**
	 * Simple class name of the latest context passed to getInstance. It is used as the cache
	 * directory by many network and cache methods. A cache read only finds data written while a
	 * context of the same class was the latest one passed to getInstance.
	 */
	private static String mcontextName;
	/**
	 * Private, so an instance can only be obtained through getInstance, which passes the
	 * application context rather than the caller's own context.
	 */
	private GetDataFromService(Context mContext) {
		super(mContext);
	}
	
	/**
	 * A null mContext throws NullPointerException at getClass, before either static field changes.
	 * Because the class name is read from mContext itself, an Activity and a Service calling this
	 * method give different mcontextName values even though they share the one instance.
	 */
	public static GetDataFromService getInstance(Context mContext) {
		// Every call replaces the shared context, even when the instance already exists. The
		// instance keeps the application context, but cache directory names are taken from the
		// latest caller's class.
		mcontextName = mContext.getClass().getSimpleName();
		mcontext = mContext.getApplicationContext();
		if(gsfs==null) {
			// Created once. Later calls return this instance and only swap mcontext and its name.
			gsfs = new GetDataFromService(mcontext);
		}
		return gsfs;
	}
	
	/**
	 * 初始化数据
	 * @param sessionKey
	 * @return
	 */
	public  String  getInitDataFromService(String sessionKey) {
		// The InitData request carries only the session key. It goes to ConstantData.URL through
		// getDataByHttp, with no cache pair.
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			checkNullParams(sessionKey);
			list.add(new NameValuePair("m", "InitData"));
			list.add(new NameValuePair("sessionKey", sessionKey));
			datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * No checkNullParams call is made here, so a null sessionKey or idArr goes into the list
	 * unchanged. The AppName value is a fixed string, and the request goes to ConstantData.PushURL
	 * instead of the main URL.
	 */
	public  String BannerFeedBackInfoToServcice(String sessionKey, String idArr) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			list.add(new NameValuePair("m",
					"readOneBanner"));
			list.add(new NameValuePair("idArr", idArr));
			list.add(new NameValuePair("AppName", "medicalJournals_for_android"));
			list.add(new NameValuePair("sessionKey", sessionKey));
			datastr = getDataByHttp(ConstantData.PushURL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	
	public  String getNotificationInfoFromService(String sessionKey,String appName) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			// Both values are checked. The parameter name here is lower-case appName and its value
			// comes from the caller, unlike the fixed AppName sent by
			// BannerFeedBackInfoToServcice.
			checkNullParams(sessionKey,appName);
			list.add(new NameValuePair("m",
					"GetMessage"));
			list.add(new NameValuePair("sessionKey", sessionKey));
			list.add(new NameValuePair("appName", appName));
			datastr = getDataByHttp(ConstantData.PushURL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	
	@Deprecated
	public  String SendEmailFromService(String sessionkey,String senderEmail,String receiverEmail,String itemUID) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			// senderEmail is added to the list but left out of the check, so only the session key,
			// receiver and item uid are required. A null sender is sent as a null value.
			checkNullParams(sessionkey,receiverEmail,itemUID);
			list.add(new NameValuePair("m","EmailSend"));
			list.add(new NameValuePair("senderEmail", senderEmail));	
			list.add(new NameValuePair("receiverEmail", receiverEmail));
			list.add(new NameValuePair("uid",itemUID));
			list.add(new NameValuePair("sessionKey", sessionkey));
			datastr = getDataByHttp(ConstantData.PushURL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	
	/**
	 * Builds the same five pairs in the same order as SendEmailFromService, and applies the same
	 * check that leaves the sender out. Only the m value, RecoursePDF, differs.
	 */
	public  String RecoursePDFFromService(String sessionkey,String senderEmail,String receiverEmail,String itemUID) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			checkNullParams(sessionkey,receiverEmail,itemUID);
			list.add(new NameValuePair("m","RecoursePDF"));
			list.add(new NameValuePair("senderEmail", senderEmail));	
			list.add(new NameValuePair("receiverEmail", receiverEmail));
			list.add(new NameValuePair("uid",itemUID));
			list.add(new NameValuePair("sessionKey", sessionkey));
			datastr = getDataByHttp(ConstantData.PushURL, list);
		} catch (Exception e){
			e.printStackTrace();
		}
		return datastr;
	}
	
	
	
	/**
	 * Sends updateAlert with just the session key to ConstantData.URL. The reply is returned
	 * directly, and no cache pair is given.
	 */
	public  String UpdateAlertFromService(String sessionkey) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			checkNullParams(sessionkey);
			list.add(new NameValuePair("m","updateAlert"));
            list.add(new NameValuePair("sessionKey", sessionkey));
    		datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	public  String LoadAdvertFromService(String sessionkey) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			checkNullParams(sessionkey);
			list.add(new NameValuePair("m","loadAdvert"));
            list.add(new NameValuePair("sessionKey", sessionkey));
    		// The fixed pair "ad" and "loadAdvert" is the one LoadAdvertFromCacheFile reads back,
    		// so the two strings must be changed together in both methods.
    		datastr = getDataFromNetByHttpPost(ConstantData.URL, list,true,"ad","loadAdvert");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * The pair is fixed, so the result does not depend on which context class last called
	 * getInstance. This is unlike the readers that use mcontextName.
	 */
	public  String LoadAdvertFromCacheFile() {
		
		return getDataFromCache("ad","loadAdvert");
	}
	
	/**
	 * apk升级接口
	 * @param sessionKey
	 * @param versionCode
	 * @param version
	 * @param productName
	 * @return
	 */
	public  String ApkUpdateServcice(String sessionKey, int versionCode, String version, String productName) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			// versionCode is a primitive int and cannot be null, so it is not passed to the check.
			// For example, versionCode 12 is sent as the text "12" under the name versionCode.
			checkNullParams(sessionKey, version, productName);
			list.add(new NameValuePair("m", "getAPKUpdateInfo"));
			list.add(new NameValuePair("productName", productName));
			list.add(new NameValuePair("versionCode", String.valueOf(versionCode)));
			list.add(new NameValuePair("version", version));
			list.add(new NameValuePair("sessionKey", sessionKey));
			datastr = getDataByHttp(ConstantData.PushURL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}

	/**
	 * 首页精英期刊列表
	 * @param sessionKey
	 * @param index
	 * @param size
	 * @return
	 */
	public  String getMainDataFromService(String sessionKey, int index, int size) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			// index and size are turned into text before the check, so these two values are never
			// null at that point and only sessionKey can fail it. For example, index 1 and size 20
			// send pageIndex "1" and pageSize "20".
			String pageIndex = String.valueOf(index);
			String pageSize = String.valueOf(size);
			checkNullParams(sessionKey, pageIndex, pageSize);
			list.add(new NameValuePair("m","GetLiteratureListByElite"));
			list.add(new NameValuePair("sessionKey", sessionKey));	
			list.add(new NameValuePair("pageIndex", pageIndex));
			list.add(new NameValuePair("pageSize", pageSize));
			// The last two arguments, mcontextName and the m value, form the pair that
			// getMainCacheDataFromService reads back. Fetching from one context class and reading
			// from another gives two different pairs.
			datastr = getDataFromNetByHttpPost(ConstantData.URL, list,true,mcontextName,"GetLiteratureListByElite");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	public  String getMainCacheDataFromService() {
		// Reads what getMainDataFromService stored. It only matches if the latest context passed
		// to getInstance is of the same class as during that fetch.
		return getDataFromCache(mcontextName,"GetLiteratureListByElite");
	}
	
	
	/**
	 * 获取支持的文献正文ID列表
	 * @param sessionKey
	 * @param index
	 * @param size
	 * @return
	 */
	public  String getSupportListDataFromService(String sessionKey, int index, int size) {
		// Sends the same paging pairs as the cached list fetches, but through plain getDataByHttp.
		// No pair is given, and no reader method here reads this list back.
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			String pageIndex = String.valueOf(index);
			String pageSize = String.valueOf(size);
			checkNullParams(sessionKey, pageIndex, pageSize);
			list.add(new NameValuePair("m","getLiteratureListBySupport"));
            list.add(new NameValuePair("sessionKey", sessionKey));	
            list.add(new NameValuePair("pageIndex", pageIndex));
    		list.add(new NameValuePair("pageSize", pageSize));
    		datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	

	/**
	 * 大家都在关注的文献列表
	 * @param sessionKey
	 * @param index
	 * @param size
	 * @return
	 */
	public  String getEveryOneFocusListDataFromService(String sessionKey, int index, int size) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			String pageIndex = String.valueOf(index);
			String pageSize = String.valueOf(size);
			checkNullParams(sessionKey, pageIndex, pageSize);
			list.add(new NameValuePair("m","getEveryOneFocusListData"));
            list.add(new NameValuePair("sessionKey", sessionKey));	
            list.add(new NameValuePair("pageIndex", pageIndex));
    		list.add(new NameValuePair("pageSize", pageSize));
    		// The pair is mcontextName with getEveryOneFocusListData, the same pair that
    		// getEveryOneFocusCacheDataFromService passes to getDataFromCache.
    		datastr = getDataFromNetByHttpPost(ConstantData.URL, list,true,mcontextName,"getEveryOneFocusListData");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * mcontextName is read when this method is called, not when the fetch ran. If another context
	 * class called getInstance in between, the pair no longer matches the one used by
	 * getEveryOneFocusListDataFromService.
	 */
	public  String getEveryOneFocusCacheDataFromService() {
		return getDataFromCache(mcontextName,"getEveryOneFocusListData");
	}
	
	
	public  String getGetLiteratureByUserOrDeviceIDFromService(String sessionKey, int index, int size) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			String pageIndex = String.valueOf(index);
			String pageSize = String.valueOf(size);
			checkNullParams(sessionKey, pageIndex, pageSize);
			list.add(new NameValuePair("m","GetLiteratureByUserOrDeviceID"));
            list.add(new NameValuePair("sessionKey", sessionKey));	
            list.add(new NameValuePair("pageIndex", pageIndex));
    		list.add(new NameValuePair("pageSize", pageSize));
    		// The pair is built from mcontextName and the m value.
    		// getGetLiteratureByUserOrDeviceIDCacheData uses the same two parts.
    		datastr = getDataFromNetByHttpPost(ConstantData.URL, list,true,mcontextName,"GetLiteratureByUserOrDeviceID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	public  String getGetLiteratureByUserOrDeviceIDCacheData() {
		
		// Matches the fetch only while mcontextName holds the same class name it had when
		// getGetLiteratureByUserOrDeviceIDFromService ran.
		return getDataFromCache(mcontextName,"GetLiteratureByUserOrDeviceID");
	}
	
	/**
	 * 分类界面按杂志分组接口
	 * @param sessionKey
	 * @param index
	 * @param size
	 * @return
	 */
	@Deprecated
	public  String getCategoryDataFromService(String sessionKey, int index, int size) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			String pageIndex = String.valueOf(index);
			String pageSize = String.valueOf(size);
			checkNullParams(sessionKey, pageIndex, pageSize);
			list.add(new NameValuePair("m","GetListFromLiteratureGroupByTimeMagazine"));
            list.add(new NameValuePair("sessionKey", sessionKey));	
            list.add(new NameValuePair("pageIndex", pageIndex));
    		list.add(new NameValuePair("pageSize", pageSize));
    		// The deprecated category fetch still writes its reply under the pair that
    		// getCategoryCacheDataFromService reads, mcontextName with
    		// GetListFromLiteratureGroupByTimeMagazine.
    		datastr = getDataFromNetByHttpPost(ConstantData.URL, list,true,mcontextName,"GetListFromLiteratureGroupByTimeMagazine");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	@Deprecated
	public  String getCategoryCacheDataFromService() {
		
		return getDataFromCache(mcontextName,"GetListFromLiteratureGroupByTimeMagazine");
	}
	
	/**
	 * 提交选择专业数据接口
	 * @param sessionkey
	 * @param idArr
	 * @return
	 */
	public  String UpdateSpecialistDataFromService(String sessionkey,  String idArr) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			// Both the session key and idArr must pass the check. idArr is sent as a single string
			// exactly as the caller built it, and groupName is always literature.
			checkNullParams(sessionkey, idArr);
			list.add(new NameValuePair("m", "SubmitUserDefineData"));
			list.add(new NameValuePair("sessionKey", sessionkey));
			list.add(new NameValuePair("groupName", "literature"));
			list.add(new NameValuePair("idArr", idArr));
			datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * 文献按专业ID分组的列表数据接口 (专业)已订阅
	 * @param sessionKey
	 * @param index
	 * @param size
	 * @return
	 */
	public  String getLiteratureGroupDataFromService(String sessionkey,int index,int size) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			String pageIndex = String.valueOf(index);
			String pageSize  = String.valueOf(size);
			checkNullParams(sessionkey, pageIndex, pageSize);
			list.add(new NameValuePair("m","GetLiteratureGroupList"));
            list.add(new NameValuePair("sessionKey", sessionkey));	
            list.add(new NameValuePair("pageIndex", pageIndex));
    		list.add(new NameValuePair("pageSize", pageSize));
    		// The pair is mcontextName with GetLiteratureGroupList, which
    		// getLiteratureGroupCacheData reads back.
    		datastr = getDataFromNetByHttpPost(ConstantData.URL, list,true,mcontextName,"GetLiteratureGroupList");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	public  String getLiteratureGroupCacheData( ) {
		return getDataFromCache(mcontextName,"GetLiteratureGroupList");
	}
	
	/**
	 * 根据专业Id提取 数据 （按专业分的）
	 * @param sessionkey
	 * @param index
	 * @param size
	 * @param groupId
	 * @return
	 */
	public  String getLiteratureListByGroupIDDataFromService(String sessionkey,String groupId,String index,int size) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			// index is already a String here, so String.valueOf returns it as is. A null index
			// becomes the four-letter text "null", which passes the null check and is sent as the
			// page index.
			String pageIndex = String.valueOf(index);
			String pageSize  = String.valueOf(size);
			checkNullParams(sessionkey, groupId ,pageIndex, pageSize);
			list.add(new NameValuePair("m","GetLiteratureListByGroupID"));
            list.add(new NameValuePair("sessionKey", sessionkey));	
            list.add(new NameValuePair("groupId", groupId));
            list.add(new NameValuePair("pageIndex", pageIndex));
    		list.add(new NameValuePair("pageSize", pageSize));
    		// Unlike most fetches, the m value comes first in the pair and groupId second. Each
    		// group id therefore gets its own pair, and none of it depends on mcontextName.
    		datastr = getDataFromNetByHttpPost(ConstantData.URL, list,true,"GetLiteratureListByGroupID",groupId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * 根据专业Id获取缓存 数据（按专业分的）
	 * @param cacheFileName
	 * @return
	 */
	public  String getLiteratureListByGroupIDCacheData(String cacheFileName ) {
		// cacheFileName must equal the groupId that was given to
		// getLiteratureListByGroupIDDataFromService, because the fetch used that groupId as the
		// second part of its pair.
		return getDataFromCache("GetLiteratureListByGroupID",cacheFileName);
	}
	
	
	
	
	
	/* —————————“我”界面接口————————— */
	/**
	 * "我"界面 可用的科室专业——列表获取该页面的接口（根据专业获取）
	 * @param sessionKey
	 * @param index
	 * @param size
	 * @return
	 */
	@Deprecated
	public  String getLiteraturegroupBySpecialtyFromService(String sessionKey, int index, int size) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			String pageIndex = String.valueOf(index);
			String pageSize = String.valueOf(size);
			checkNullParams(sessionKey, pageIndex, pageSize);
			list.add(new NameValuePair("m","getLiteraturegroupBySpecialty"));
            list.add(new NameValuePair("sessionKey", sessionKey));	
            // rtype is fixed to "1" here. getLiteraturegroupByLoginStatusFromService sends the
            // same paging pairs with rtype "2".
            list.add(new NameValuePair("rtype", "1"));
            list.add(new NameValuePair("pageIndex", pageIndex));
    		list.add(new NameValuePair("pageSize", pageSize));
    		// The pair is mcontextName with getLiteraturegroupBySpecialty, read back by
    		// getLiteraturegroupCacheDataBySpecialty.
    		datastr = getDataFromNetByHttpPost(ConstantData.URL, list,true,mcontextName,"getLiteraturegroupBySpecialty");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	@Deprecated
	public  String getLiteraturegroupCacheDataBySpecialty() {
		
		return getDataFromCache(mcontextName,"getLiteraturegroupBySpecialty");
	}
	
	/**
	 * "我"界面 可用的科室专业——列表获取该页面的接口（根据登录状态获取）
	 * @param sessionKey
	 * @param index
	 * @param size
	 * @return
	 */
	public  String getLiteraturegroupByLoginStatusFromService(String sessionKey, int index, int size) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			String pageIndex = String.valueOf(index);
			String pageSize = String.valueOf(size);
			checkNullParams(sessionKey, pageIndex, pageSize);
			list.add(new NameValuePair("m","getLiteraturegroupByLoginStatus"));
            list.add(new NameValuePair("sessionKey", sessionKey));	
            // rtype "2" is what sets this request apart from the deprecated by-specialty version,
            // along with its m value.
            list.add(new NameValuePair("rtype", "2"));
            list.add(new NameValuePair("pageIndex", pageIndex));
    		list.add(new NameValuePair("pageSize", pageSize));
    		// The pair is mcontextName with getLiteraturegroupByLoginStatus, matching
    		// getLiteraturegroupCacheDataByLoginStatus.
    		datastr = getDataFromNetByHttpPost(ConstantData.URL, list,true,mcontextName,"getLiteraturegroupByLoginStatus");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	public  String getLiteraturegroupCacheDataByLoginStatus() {
		
		return getDataFromCache(mcontextName,"getLiteraturegroupByLoginStatus");
	}
	
	/**
	 * "我"界面 提取收藏文献
	 * @param sessionkey
	 * @return
	 */
	public  String GetLiteratureListByUserFavFromService(String sessionkey) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			checkNullParams(sessionkey);
			list.add(new NameValuePair("m", "GetLiteratureListByUserFav"));
			list.add(new NameValuePair("sessionKey", sessionkey));
			// The first part of the pair is the fixed "Favorite" rather than mcontextName. The
			// favourites list can be read back from any context class through
			// GetLiteratureListByUserFavFromCache.
			datastr = getDataFromNetByHttpPost(ConstantData.URL, list,true,"Favorite","GetLiteratureListByUserFav");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * "我"界面 提取收藏文献
	 * @return
	 */
	public  String GetLiteratureListByUserFavFromCache() {
		// Uses the same fixed pair as GetLiteratureListByUserFavFromService, so it matches no
		// matter which context last called getInstance.
		return  getDataFromCache("Favorite","GetLiteratureListByUserFav");
	}
	
	/**
	 * 文献正文收藏/取消收藏——数据提交接口
	 * @param sessionkey
	 * @param cancelFav 取消收藏
	 * @param uid
	 * @return
	 */
	public  String submitUserFavDataFromService(String sessionkey,boolean cancelFav,String uid) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			checkNullParams(sessionkey, uid );
			list.add(new NameValuePair("m", "SubmitUserFavData"));
			list.add(new NameValuePair("sessionKey", sessionkey));
			list.add(new NameValuePair("groupName", "literature"));
			// When cancelFav is false, no type pair is added at all, rather than a type with
			// another value. For example, true adds type=cancel between groupName and uid, while
			// false sends only m, sessionKey, groupName and uid.
			if(cancelFav){
				list.add(new NameValuePair("type", "cancel"));
			}
			list.add(new NameValuePair("uid", uid));
			datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * 批量收藏
	 * @param sessionkey
	 * @param cancleFav
	 * @param uid
	 * @return
	 */
	public  String batchSubmitUserFavFromService(String sessionkey,boolean cancleFav,String uid) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			checkNullParams(sessionkey, uid );
			list.add(new NameValuePair("m", "batchSubmitUserFav"));
			list.add(new NameValuePair("sessionKey", sessionkey));
			list.add(new NameValuePair("groupName", "literature"));
			// Unlike submitUserFavDataFromService, the action is always sent: rtype "2" when
			// cancelling and "1" otherwise. uid can hold several ids in one string, since it is
			// passed through unchanged.
			if(cancleFav){
				list.add(new NameValuePair("rtype", "2"));
			}else{
				list.add(new NameValuePair("rtype", "1"));
			}
			list.add(new NameValuePair("uid", uid));
			datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	
	/**
	 * 提取关键词列表接口
	 * @param sessionkey
	 * @return
	 */
	public  String GetUserKeywordListDataFromService(String sessionkey) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			// Only the session key is needed. The keyword list comes straight back through
			// getDataByHttp and is never cached here.
			checkNullParams(sessionkey);
			list.add(new NameValuePair("m",
					"GetUserKeywordList"));
			list.add(new NameValuePair("sessionKey", sessionkey));
			datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * 添加关键词接口
	 * @param sessionkey
	 * @param keyword
	 * @return
	 */
	public  String AddKeyWordFromService(String sessionkey,String keyword) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			// Add and remove keyword requests differ only in the m value. Both require a non-null
			// keyword and send it under the name keyword.
			checkNullParams(sessionkey, keyword );
			list.add(new NameValuePair("m", "AddKeyword"));
	        list.add(new NameValuePair("sessionKey", sessionkey));
	        list.add(new NameValuePair("keyword", keyword));
	        datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * 删除关键词接口
	 * @param sessionkey
	 * @param keyword
	 * @return
	 */
	public  String RemoveKeyWordFromService(String sessionkey,String keyword) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			checkNullParams(sessionkey, keyword );
			list.add(new NameValuePair("m", "RemoveKeyword"));
	        list.add(new NameValuePair("sessionKey", sessionkey));
	        list.add(new NameValuePair("keyword", keyword));
			datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * 搜索页面——搜索结果显示接口
	 * @param sessionkey
	 * @param keyword
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public  String SearchDataFromService(String sessionkey, String keyword, String pageIndex, int pageSize ) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			// pageIndex is a String, so String.valueOf leaves it unchanged, and a null value
			// becomes the text "null" before the check. pageSize is an int and cannot be null.
			String index = String.valueOf(pageIndex);
			String size = String.valueOf(pageSize);
			checkNullParams(sessionkey, keyword ,index, size);
			list.add(new NameValuePair("m",
					"Search"));
			list.add(new NameValuePair("sessionKey", sessionkey));
			list.add(new NameValuePair("keyword", keyword));
			list.add(new NameValuePair("pageIndex", index));
			list.add(new NameValuePair("pageSize", size));
			datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * 搜索页面——在线查询接口
	 * @param sessionkey
	 * @param keyword
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public  String PubmedDataFromService(String sessionkey, String keyword, String pageIndex, int pageSize ) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			String index = String.valueOf(pageIndex);
			String size = String.valueOf(pageSize);
			checkNullParams(sessionkey, keyword ,index, size);
			list.add(new NameValuePair("m",
					"searchFromPubmed"));
			list.add(new NameValuePair("sessionKey", sessionkey));
			// The keyword goes out under the name searchKey, not keyword as in
			// SearchDataFromService, although the other pairs match.
			list.add(new NameValuePair("searchKey", keyword));
			list.add(new NameValuePair("pageIndex", index));
			list.add(new NameValuePair("pageSize", size));
			datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	
	
	/**
	 * 发现杂志——自定义接口（获取用户自定义的期刊数据列表）
	 * @param sessionkey
	 * @param index
	 * @param size 
	 * @param rtype
	 * @return
	 */
	public  String GetJournalByDefineSpecialtyDataFromService(String sessionkey, int index, int size, int rtype) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			String pageIndex = String.valueOf(index);
			String pageSize = String.valueOf(size);
			// rtype is converted and sent but not passed to the check, since as an int it can
			// never be null. For example, rtype 2 adds rtype "2" after pageSize.
			String rtypes = String.valueOf(rtype);
			checkNullParams(sessionkey, pageIndex, pageSize );
			list.add(new NameValuePair("m","getJournalByDefineSpecialty2"));
            list.add(new NameValuePair("sessionKey", sessionkey));	
            list.add(new NameValuePair("pageIndex", pageIndex));
    		list.add(new NameValuePair("pageSize", pageSize));
    		list.add(new NameValuePair("rtype", rtypes));
    		datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	
	/**
	 * 发现杂志推荐列表（根据用户设备id）
	 * @param sessionkey
	 * @param index
	 * @param size
	 * @return
	 */
	public  String getRemmendJournalByUserDeviceIDFromService(String sessionkey, int index, int size) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			String pageIndex = String.valueOf(index);
			String pageSize = String.valueOf(size);
			checkNullParams(sessionkey, pageIndex, pageSize );
			list.add(new NameValuePair("m","getRemmendJournalByUserDeviceID"));
            list.add(new NameValuePair("sessionKey", sessionkey));	
            list.add(new NameValuePair("pageIndex", pageIndex));
    		list.add(new NameValuePair("pageSize", pageSize));
    		// The fixed rtype "1" goes with this device-based list, while
    		// getRemmendJournalByLoginStatusFromService sends "3". The pair is mcontextName with
    		// the m value.
    		list.add(new NameValuePair("rtype", "1"));
    		datastr = getDataFromNetByHttpPost(ConstantData.URL, list,true,mcontextName,"getRemmendJournalByUserDeviceID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * 提取缓存数据
	 * @return
	 */
	public  String getRemmendJournalByUserDeviceIDFromCacheData() {
		// Matches only while mcontextName holds the class name it had when
		// getRemmendJournalByUserDeviceIDFromService ran.
		return getDataFromCache(mcontextName,"getRemmendJournalByUserDeviceID");
	}
	
	/**
	 * 发现杂志推荐刊物列表（根据用户的登录状态）
	 * @param sessionkey
	 * @param index
	 * @param size
	 * @return
	 */
	public  String getRemmendJournalByLoginStatusFromService(String sessionkey,int index,int size) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			String pageIndex = String.valueOf(index);
			String pageSize = String.valueOf(size);
			checkNullParams(sessionkey, pageIndex, pageSize);
			list.add(new NameValuePair("m","getRemmendJournalByLoginStatus"));
            list.add(new NameValuePair("sessionKey", sessionkey));	
            list.add(new NameValuePair("pageIndex", pageIndex));
    		list.add(new NameValuePair("pageSize", pageSize));
    		// rtype "3" is sent alongside the paging pairs. The reply is stored under mcontextName
    		// with getRemmendJournalByLoginStatus.
    		list.add(new NameValuePair("rtype", "3"));
    		datastr = getDataFromNetByHttpPost(ConstantData.URL, list,true,mcontextName,"getRemmendJournalByLoginStatus");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * 提取推荐杂志缓存数据
	 * @return
	 */
	public  String getRemmendJournalByLoginStatusFromCacheData() {
		
		return getDataFromCache(mcontextName,"getRemmendJournalByLoginStatus");
	}
	
	/**
	 * 发现杂志——按专业获取杂志数据接口
	 * @param sessionkey
	 * @param index
	 * @param size
	 * @param specialtyids
	 * @return
	 */
	public  String getJournalBySpecialtyIDFromService(String sessionkey, int index, int size, String specialtyids) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			String pageIndex = String.valueOf(index);
			String pageSize = String.valueOf(size);
			// specialtyids is required and is sent under the singular name specialtyid as one
			// string. The reply is not cached.
			checkNullParams(sessionkey, pageIndex, pageSize , specialtyids);
			list.add(new NameValuePair("m","getJournalBySpecialtyID"));
            list.add(new NameValuePair("sessionKey", sessionkey));	
            list.add(new NameValuePair("pageIndex", pageIndex));
    		list.add(new NameValuePair("pageSize", pageSize));
    		list.add(new NameValuePair("specialtyid", specialtyids));
    		datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	
	/**
	 * 发现杂志——在线搜索接口
	 * @param sessionkey
	 * @param keyword
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public  String SearchMagazineDataFromService(String sessionkey, String keyword, String pageIndex, int pageSize) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			// pageIndex is used as given, with no valueOf, so a null pageIndex reaches
			// checkNullParams as a real null. This differs from SearchDataFromService, where it
			// would first become the text "null". The keyword pair is added last here.
			String size = String.valueOf(pageSize);
			checkNullParams(sessionkey, keyword, pageIndex, size);
			list.add(new NameValuePair("m",
					"searchJournal"));
			list.add(new NameValuePair("sessionKey", sessionkey));
			list.add(new NameValuePair("pageIndex", pageIndex));
			list.add(new NameValuePair("pageSize", size));			
			list.add(new NameValuePair("keyword", keyword));
			datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 *  我的订阅——杂志分组数据接口（包含所有杂志）
	 *  分组提取的杂志，处在顶置状态的值为 0，不处于顶置状态的值为1
	 * @param sessionkey
	 * @return
	 */
	public  String GetMagazineGroupDataFromService(String sessionkey) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			checkNullParams(sessionkey);
			list.add(new NameValuePair("m",
					"journalMain"));
			list.add(new NameValuePair("sessionKey", sessionkey));
			// The pair is mcontextName with journalMain, which GetMagazineGroupCacheData reads
			// back.
			datastr = getDataFromNetByHttpPost(ConstantData.URL, list,true,mcontextName,"journalMain");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * 请求缓存文件中数据（分组提取杂志接口）
	 * @return
	 */
	public  String GetMagazineGroupCacheData( ) {
		// Only finds data if the latest caller's context class matches the one used in
		// GetMagazineGroupDataFromService.
		return getDataFromCache(mcontextName,"journalMain");
	}
	
	
	/**
	 * 我的订阅——杂志添加/取消订阅接口
	 * @param sessionkey
	 * @param cancelSubscibe
	 * @param idArray
	 * @return
	 */
	public  String subscibeJournalToService(String sessionkey, boolean cancelSubscibe, String idArray) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			
			String doWhat;
			// doWhat is worked out before the null check, so the boolean alone decides the value:
			// true sends doWhat=cancel and false sends doWhat=add. idArr must not be null.
			if(cancelSubscibe){
				doWhat = "cancel";
			}else {
			    doWhat = "add";
			}
			checkNullParams(sessionkey,idArray);
			list.add(new NameValuePair("m",  "subscibeJournal"));
			list.add(new NameValuePair("sessionKey", sessionkey));
			list.add(new NameValuePair("idArr", idArray));
			list.add(new NameValuePair("doWhat", doWhat));
			datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * 点击杂志，跳转详情界面，提取杂志列表数据接口
	 * @param sessionkey
	 * @param magazineId
	 * @param pageIndex
	 * @return
	 */
	public  String GetMagazineListDataByNameFromService(String sessionkey, String magazineId, String pageIndex) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			checkNullParams(sessionkey, magazineId, pageIndex);
			list.add(new NameValuePair("m","GetLiteratureListByMagazineName"));
			list.add(new NameValuePair("magazineId",magazineId));
			list.add(new NameValuePair("pageIndex",pageIndex));
			list.add(new NameValuePair("sessionKey",sessionkey));
			// Like the group fetch, the m value comes first and magazineId second in the pair, so
			// each magazine gets its own pair no matter which context calls.
			datastr = getDataFromNetByHttpPost(ConstantData.URL, list,true,"GetLiteratureListByMagazineName",magazineId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	
	/**
	 * cacheFileName must be the magazineId that was passed to GetMagazineListDataByNameFromService
	 * for the pair to match.
	 */
	public  String GetMagazineListCacheDataByName(String cacheFileName) {
		return getDataFromCache("GetLiteratureListByMagazineName",cacheFileName);
	}
	
	/**
	 * 正文—评分接口
	 * @param sessionkey
	 * @param itemUId
	 * @return
	 */
	public  String CommendFromService(String sessionkey, String itemUId ) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			checkNullParams(sessionkey,  itemUId);
			// Sends m=Commit with the item uid under the name id, not uid as in the favourite and
			// email requests.
			list.add(new NameValuePair("m", "Commit"));
	        list.add(new NameValuePair("id", itemUId));
	        list.add(new NameValuePair("sessionKey", sessionkey));
	        datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	
	/**
	 * 评论列表的数量统计
	 * @param sessionkey
	 * @return
	 */
	public  String getCountGroupLiteratureByUser(String sessionkey) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			checkNullParams(sessionkey);
			// Only the session key is checked and sent. The count reply is returned directly with
			// no cache pair.
			list.add(new NameValuePair("m", "getCountGroupLiteratureByUser"));
			list.add(new NameValuePair("sessionKey", sessionkey));
			datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * 我的—文献评论列表接口
	 * @param sessionkey
	 * @param index
	 * @param size
	 * @return
	 */
	public  String getLiteratureCommentByUserReview(String sessionkey, String index, int size) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			String pageSize = String.valueOf(size);
			// index is passed through as a String without conversion, so a null index is caught by
			// the check, while size is converted from int.
			checkNullParams(sessionkey, index, pageSize);
			list.add(new NameValuePair("m", "getLiteratureByUserReview"));
			list.add(new NameValuePair("pageIndex", index));
			list.add(new NameValuePair("pageSize", pageSize));
			list.add(new NameValuePair("sessionKey", sessionkey));
			datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	
	/* —————————新评论接口—————————*/
	/**
	 * 添加评论接口
	 * @param sessionkey
	 * @param title
	 * @param content
	 * @param itemid
	 * @return
	 */
	public  String AddCommentFromService(String sessionkey, String title, String content, String itemid) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			// title is sent but left out of the check, so a comment can be created with a null
			// title. The request goes to ConstantData.CommentURL with a fixed appName and source
			// Literature.
			checkNullParams(sessionkey,  content ,itemid);
            list.add(new NameValuePair("m", "CreateReview"));
            list.add(new NameValuePair("appName", "medicalJournals_for_android"));
            list.add(new NameValuePair("title", title));
            list.add(new NameValuePair("content", content));
            list.add(new NameValuePair("itemid", itemid));
            list.add(new NameValuePair("source", "Literature"));
            list.add(new NameValuePair("sessionKey", sessionkey));
            datastr = getDataByHttp(ConstantData.CommentURL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * 获取评论列表接口
	 * @param sessionkey
	 * @param itemid
	 * @param index
	 * @param size
	 * @return
	 */
	public  String GetCommentListFromService(String sessionkey, String itemid, int index , int size ) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			String pageIndex = String.valueOf(index);
			String pageSize = String.valueOf(size);
			checkNullParams(sessionkey, itemid ,pageIndex, pageSize);
            list.add(new NameValuePair("m", "GetReviewList"));
            list.add(new NameValuePair("appName", "medicalJournals_for_android"));
            list.add(new NameValuePair("itemid", itemid));
            list.add(new NameValuePair("source", "Literature"));
            list.add(new NameValuePair("pageIndex", pageIndex));
    		list.add(new NameValuePair("pageSize", pageSize));
            list.add(new NameValuePair("sessionKey", sessionkey));
            // The request runs first and datastr is set before the log url is built. If building
            // or logging the url throws, the catch still returns the reply already received.
            datastr = getDataByHttp(ConstantData.CommentURL,  list);
            // Rebuilds the full request string from the same list through getALLInterfaceUrl, for
            // the debug log written with the application context stored by getInstance.
            String url = getALLInterfaceUrl(ConstantData.CommentURL,  list) ;
            LogUtil.d(mcontext,url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	/**
	 * 评论赞或者踩的接口
	 * @param sessionkey
	 * @param commentItemId
	 * @param attitude
	 * @return
	 */
	public  String CommentAttitudeFromService(String sessionkey, String commentItemId, boolean attitude) {
		String datastr = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			// String.valueOf of a boolean is always "true" or "false", so only the first two
			// values can fail the check. The same text is then sent as attitude.
			checkNullParams(sessionkey, commentItemId, String.valueOf(attitude));
            list.add(new NameValuePair("m", "CommentAttitude"));
            list.add(new NameValuePair("commentItemId", commentItemId));
            list.add(new NameValuePair("attitude", String.valueOf(attitude)));
            list.add(new NameValuePair("sessionKey", sessionkey));
            datastr = getDataByHttp(ConstantData.CommentURL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
		
	}
	
	
	/* —————————BANNER和广告—————————*/
	/**
	 * 获取BANNER和广告轮播图接口(主界面)
	 * @param sessionKey
	 * @param index
	 * @param size
	 * @return
	 */
	public  String GetAdpicPaperSetUpListFromService(String sessionKey, int index, int size) {
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			// Only the session key is checked, and the ints are converted after it. PaperType is
			// fixed to PicUrl, and the reply is not cached.
			checkNullParams(sessionKey);
			String pageIndex = String.valueOf(index);
			String pageSize = String.valueOf(size);
			list.add(new NameValuePair("m", "GetAdpicPaperSetUpList"));
			list.add(new NameValuePair("sessionKey", sessionKey));
			list.add(new NameValuePair("pageIndex", pageIndex));
			list.add(new NameValuePair("pageSize", pageSize));
			list.add(new NameValuePair("PaperType", "PicUrl"));
			datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	public  String GetAdpicBannerListFromService(String sessionKey){
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			checkNullParams(sessionKey);
			list.add(new NameValuePair("m", "GetAdpicBannerList"));
			list.add(new NameValuePair("sessionKey", sessionKey));
			// The pair is mcontextName with GetAdpicBannerList, read back by
			// GetAdpicBannerListFromCacheData.
			datastr = getDataFromNetByHttpPost(ConstantData.URL, list,true,mcontextName,"GetAdpicBannerList");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	public  String GetAdpicBannerListFromCacheData( ) {
		// Matches only while the latest context class passed to getInstance is the same as it was
		// during the banner fetch.
		return   getDataFromCache(mcontextName,"GetAdpicBannerList");
	}
	
	/**
	 * 新广告选取接口
	 * @param sessionKey
	 * @return
	 */
	public  String GetAdpicPaperListFromService(String sessionKey){
		String datastr =null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			checkNullParams(sessionKey);
			list.add(new NameValuePair("m", "GetAdpicPaperList"));
			list.add(new NameValuePair("sessionKey", sessionKey));
			list.add(new NameValuePair("PaperType", "PicUrl"));
			// Shares the fixed first part "ad" with LoadAdvertFromService. The second parts,
			// GetAdpicPaperList and loadAdvert, keep the two replies under separate pairs.
			datastr = getDataFromNetByHttpPost(ConstantData.URL, list,true,"ad","GetAdpicPaperList");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}
	
	public  String getAdpicPaperListFromCache( ) {
		// Uses the fixed pair, so it is not affected by the latest context class passed to
		// getInstance.
		return   getDataFromCache("ad","GetAdpicPaperList");
	}
	
	
	/* —————————消息推送接口—————————*/
	/**
	 * 绑定百度的UserID
	 * @param sessionKey
	 * @param yunUserId
	 * @param channelID
	 * @return
	 */
	public  String BindBaiduUserID(String sessionKey, String yunUserId, String channelID){
		String datastr = null; 
		ArrayList<NameValuePair>  list = new ArrayList<NameValuePair>();
		try {
			// All three values are required. DeviceType is fixed to "3", and the request goes to
			// the separate message URL constant instead of the main URL.
			checkNullParams(sessionKey, yunUserId, channelID);
			list.add(new NameValuePair("m", "BindBaiduUserID"));
			list.add(new NameValuePair("sessionKey", sessionKey));
			list.add(new NameValuePair("YunUserID", yunUserId));
			list.add(new NameValuePair("ChannelID", channelID));
			list.add(new NameValuePair("DeviceType", "3"));
			datastr = getDataByHttp(ConstantData.MessageBaiduURL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}

	
	/**
	 * 检查PDF是否有效
	 * @param sessionKey
	 * @param attachId
	 * @return
	 */
	public  String CheckPdfFromService(String sessionKey, String attachId ){
		String datastr = null; 
		ArrayList<NameValuePair>  list = new ArrayList<NameValuePair>();
		try {
		// Checks the attachment by sending m=DownloadPDF with attachId, and returns the reply as
		// text for the caller to interpret.
		checkNullParams(sessionKey, attachId);
		list.add(new NameValuePair("m", "DownloadPDF"));
		list.add(new NameValuePair("sessionKey", sessionKey));
		list.add(new NameValuePair("attachId", attachId));
		datastr = getDataByHttp(ConstantData.URL, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datastr;
	}

	@Override
	public String getDataByHttp(String Url, ArrayList<NameValuePair> list) {
    	
		 // Delegates unchanged to the parent implementation. Every method here that calls
		 // getDataByHttp goes through this override, so a change here affects all of them at once.
		 return super.getDataByHttp(Url, list);
	}
	
	/**
	 * 获取全部的接口请求路径
	 * */
	@Override
	protected String getALLInterfaceUrl(String url,  List<NameValuePair> list) {
		StringBuffer sb = new StringBuffer();
		// A null url or list is rejected with WelvezaError before anything is appended.
		if(url == null) {
			throw new WelvezaError("接口地址路径不能为空");
		}
		if(list == null) {
			throw new WelvezaError("接口地址参数列表对象不能为空");
		}
		// The url is followed directly by the first name, with no separator added, so any "?" must
		// already end url. For example, url "U?" with m=Search and sessionKey=k builds
		// "U?m=Search&sessionKey=k&".
		sb.append(url) ;
		for(NameValuePair nameValue : list) {
			sb.append(nameValue.getName());
			sb.append("=");
			sb.append(nameValue.getValue());
			sb.append("&");
		}
		String urlStr = sb.toString();
		// Drops the last character, which is the trailing "&" in the example, giving
		// "U?m=Search&sessionKey=k". With an empty list, the character dropped is the url's own
		// last character, and an empty url with an empty list makes substring throw.
		return  urlStr.substring(0, urlStr.length() - 1) ;
	}
	
	/**
	 * 将接口请求路径追加到外部存储的 test.txt 文件
	 * @param urlStr
	 */
	private void SaveInterfaceUrlToFile(String urlStr) {
		FileHelper fileHelper = FileHelper.getInstance();
		try {
			// The file is named test.txt in the root of external storage. It is created empty if
			// it does not yet exist, so the read that follows finds a file.
			File file  = new File(Environment.getExternalStorageDirectory().getPath() + "/test.txt" );
			if(!file.exists()){
				file.createNewFile();
			}
			// The whole file is read, extended with a CRLF and the new url, then written back in
			// full. Each call therefore rewrites the entire file, so the cost grows with the
			// number of urls already saved.
			String fileStr  = fileHelper.read(file);
			StringBuffer   sb   =   new   StringBuffer(fileStr);
			sb.append("\r\n") ;
			sb.append( urlStr);
			fileHelper.write(file,   sb.toString());
			
			
		}catch (Exception e) {  
            // Any failure in create, read or write is printed and swallowed, so the caller is
            // never told whether the url was saved.
            e.printStackTrace();  
        } 
	}
}
