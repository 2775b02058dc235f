/*
 * Builds the information needed to obtain a session key and fetches that key either on the calling
 * thread or through an async task. getSessionkeyBuildeInfo assembles the stored AES key, a fixed
 * app name and the app version. getSessionKeyFromService sends that information to the service and
 * extracts the key from the reply using the same AES key. AsyncReBuildSessionKeyFromService hands
 * the information to RebuildSessionKeyAsyncTask instead. getInstance keeps one shared instance.
 */
package com.Drarorel.netdata;

import android.app.Activity;
import android.content.Context;

import com.AlvaTor.PhoneInfoUtils;
import com.TeldeRex.RebuildSessionKeyAsyncTask;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.SessionKeyBuildInfoVO;
import com.TeldeRex.net.SessionKeyUtil;
import com.TeldeRex.net.UserInfoDataFromService;

public class MJSessionKeyUtility {
	private   static MJSessionKeyUtility sku = null;
	private Context mcontext = null;
	public MJSessionKeyUtility(Context context) {
	    mcontext = context;
    }
	
	   /**
	    * Only the context from the first call is stored; later calls get that same instance
	    * whatever context they pass.
	    */
	   public static MJSessionKeyUtility getInstance(Context context) { 
	        if (sku == null) { 
	        	sku = new MJSessionKeyUtility(context); 
	        } 
	        return sku; 
	    } 
	   
	   public void AsyncReBuildSessionKeyFromService() {
		   SessionKeyBuildInfoVO sessionBuild = getSessionkeyBuildeInfo();
			// The stored context must be an Activity, or this cast throws ClassCastException.
			new RebuildSessionKeyAsyncTask((Activity)mcontext, sessionBuild).execute();
	   }
	   public String getSessionKeyFromService() {
		   String sessionkey = null;
		   SessionKeyBuildInfoVO sessionKeyInfo = getSessionkeyBuildeInfo();
		   String deviceInfo = new SessionKeyUtil().sessionkeyNeedInfo(mcontext, sessionKeyInfo);
		   String data = UserInfoDataFromService.getInstance(mcontext).getSessionKeyFromService(null, deviceInfo, PhoneInfoUtils.getInstance(mcontext).getAppVersionNum());
		   // If the service returns null, sessionkey stays null, so callers must handle a null
		   // result.
		   if(data != null)
		   {
		       sessionkey = new SessionKeyUtil().getsessionKeyFromData(data, sessionKeyInfo.getAesKey());
		   }
			   return sessionkey;
	   }

	   public SessionKeyBuildInfoVO getSessionkeyBuildeInfo() {
		   SessionKeyBuildInfoVO sessionKeyInfo = new SessionKeyBuildInfoVO();
		   sessionKeyInfo.setAesKey(UserInfoShareprefrence.getInstance(mcontext).getAESKey());
		   sessionKeyInfo.setAppName("literature");
		   String appVersionName = PhoneInfoUtils.getInstance(mcontext).getAppVersionNum();
		   sessionKeyInfo.setAppVersionName(appVersionName);	
		   return sessionKeyInfo;
	   }

	

	 
}
