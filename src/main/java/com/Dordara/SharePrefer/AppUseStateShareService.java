/*
 * Keeps app usage flags and settings in the private "usestate" SharedPreferences file, reached
 * through one lazily created shared instance. Version tracking drives several checks: setUseState
 * stores the installed version code, and IsfirstUseState and isCurrentVersionAndOnPhoneVersionCode
 * compare it with the current code from PhoneInfoUtils. The login-alert flags build the version
 * code into the key itself. The other methods pair up as a getter and setter on one key each,
 * reading with a fixed default and writing with apply(), so a write is visible to later reads at
 * once while the disk write happens asynchronously.
 */
package com.Dordara.SharePrefer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.AlvaTor.PhoneInfoUtils;

public class AppUseStateShareService extends ShareService {
	 /**
	  * Shared instance made by getInstance; it stays null until the first call.
	  */
	 public static AppUseStateShareService ausss=null;
	 private Context mcontext=null;
	  private SharedPreferences sharedPreferences=null;
	 
	 /**
	  * The context is stored before CheckContext runs; a null context throws WelvezaError there,
	  * before the preferences lookup.
	  */
	 public AppUseStateShareService(Context context) {
		 this.mcontext = context;
		 CheckContext(context);
		 sharedPreferences=context.getSharedPreferences("usestate", Context.MODE_PRIVATE);	 
	}
	
	
	/**
	 * The first call fixes the instance around the application context, so contexts passed by
	 * later callers are ignored and no Activity is kept.
	 */
	public static AppUseStateShareService getInstance(Context context){
		   if(ausss==null){
			   ausss=new AppUseStateShareService(context.getApplicationContext());    
		   }
		   return ausss;
	  }

	/**
	 * Writes firstUse and VersionCode in one edit, so after this call IsfirstUseState returns
	 * false until the installed version changes.
	 */
	public void setUseState(){
		CheckSharePreferrence(sharedPreferences);
		Editor editor=sharedPreferences.edit();
		editor.putBoolean("firstUse", true);
		// 保存版本号到本地
		int versionCode =  PhoneInfoUtils.getInstance(mcontext).getVersionCode();
		editor.putInt("VersionCode", versionCode);
		editor.apply();
	}
	/**
	 * Returns true when firstUse was never written, when VersionCode is missing, or when it
	 * differs from the installed code. For example, a stored 12 with installed 13 gives true,
	 * while a stored 13 gives false.
	 */
	public  boolean IsfirstUseState(){
		boolean result = false;
		CheckSharePreferrence(sharedPreferences);
		if(!sharedPreferences.contains("firstUse")){  
			 result = true;
		}else{
				// 说明不是第一次
				// 判断版本号是否一致
				int versionCode =  PhoneInfoUtils.getInstance(mcontext).getVersionCode();
				if(sharedPreferences.contains("VersionCode")){
					int saveVersion=sharedPreferences.getInt("VersionCode", 0);
					if(saveVersion != versionCode){
						result = true;
					}
				}else{
					result = true;
				}
		  }
		return result;
		
	}	

	
	/**
	 * 首次收藏的登录提示
	 * @return
	 */
	public boolean isFirstAlertLoginFav(){
		CheckSharePreferrence(sharedPreferences);
		int versionCode = PhoneInfoUtils.getInstance(mcontext).getVersionCode();
		// The version code is part of the key, for example "fav_login_alert_20_key" for version
		// 20, so each new version starts again at the default true.
		String key = "fav_login_alert_" + versionCode + "_key";
		return sharedPreferences.getBoolean(key, true);
	
	}
	
	/**
	 * Sets the current version's key to false; a later version uses a different key and shows the
	 * alert again.
	 */
	public void setFirstAlertLoginFavStatus(){
		int versionCode = PhoneInfoUtils.getInstance(mcontext).getVersionCode();
		String key = "fav_login_alert_" + versionCode + "_key";
		Editor editor=sharedPreferences.edit();
		editor.putBoolean(key, false);
		editor.apply();
	}
	
	
	/**
	 * Uses the same per-version key scheme as the favorite alert, under the "book_login_alert_"
	 * prefix.
	 */
	public boolean isFirstAlertLoginBook(){
		CheckSharePreferrence(sharedPreferences);
		int versionCode = PhoneInfoUtils.getInstance(mcontext).getVersionCode();
		String key = "book_login_alert_" + versionCode + "_key";
		return sharedPreferences.getBoolean(key, true);
	}
	
	public void setFirstAlertLoginBookStatus(){
		int versionCode = PhoneInfoUtils.getInstance(mcontext).getVersionCode();
		String key = "book_login_alert_" + versionCode + "_key";
		Editor editor=sharedPreferences.edit();
		editor.putBoolean(key, false);
		editor.apply();
	}
	
	
	/**
	 * Unlike the other getters, this does not throw when the preferences are missing; it returns 0
	 * then, and also when no version was ever saved.
	 */
	public int getLastVersionCode(){
		int saveVersion=0; //默认为0
		if(sharedPreferences != null){
			if(sharedPreferences.contains("VersionCode")){
				saveVersion=sharedPreferences.getInt("VersionCode", 0);
			}
		}
		return saveVersion;
	}
	
	/**
	 * The upgrade branch and the downgrade branch both set true, so the result is false only when
	 * a saved VersionCode equals the installed one.
	 */
	public boolean isCurrentVersionAndOnPhoneVersionCode(){
		boolean result = false;
		int versionOnPhone = PhoneInfoUtils.getInstance(mcontext).getVersionCode();
		CheckSharePreferrence(sharedPreferences);
		if(sharedPreferences.contains("VersionCode")){
			int saveVersion=sharedPreferences.getInt("VersionCode", 0);
			if(saveVersion != versionOnPhone){
				if(saveVersion < versionOnPhone ){
					//升级了
					  result = true;
				}else {
					//回退了
					result = true;
				}
			}
		}else {
			result = true;
		}
		return result;
		
		
	}
	
	/**
	 * Push messages count as enabled until setPushMessageEnable(false) has been stored.
	 */
	public boolean isPushMessageEnable(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getBoolean("KEY_PUSH_MESSAGE", true);
	}
	
	public void setPushMessageEnable(boolean enable){
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("KEY_PUSH_MESSAGE", enable);
		editor.apply();
	}
	
	
	public boolean getPhoneTrafficSettingState(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getBoolean("phoneTrafficSettingState",false);
	}

	public void SetPhoneTrafficSettingState(boolean state){
		CheckSharePreferrence(sharedPreferences);
		Editor editor=sharedPreferences.edit();
		editor.putBoolean("phoneTrafficSettingState", state);
		editor.apply();
	}
	
	
	/**
	 * Returns 0 when no style was saved; SetTextSize stores whatever int it is given, with no
	 * range check.
	 */
	public int getTextSizeStyle(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getInt("TextSizeStyle",0);
	}
	
	public void SetTextSize(int checkBoxText){
		CheckSharePreferrence(sharedPreferences);
		Editor editor=sharedPreferences.edit();
		editor.putInt("TextSizeStyle", checkBoxText);
		editor.apply();
	}
	
	public int getDownLoadUpdatesNum(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getInt("downLoadUpdatesNum",0);
	}
	
	public void SetDownLoadUpdatesNum(int updateNum){
		CheckSharePreferrence(sharedPreferences);
		Editor editor=sharedPreferences.edit();
		editor.putInt("downLoadUpdatesNum", updateNum);
		editor.apply();
	}
	
	/**
	 * 判断是否已经发送克隆渠道了
	 * @return
	 */
	public boolean getChannelStaticSendState(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getBoolean("channelSend",false);
	}

	public void SetChannelStaticSendState(boolean state){
		CheckSharePreferrence(sharedPreferences);
		Editor editor=sharedPreferences.edit();
		editor.putBoolean("channelSend", state);
		editor.apply();
	}
	
	/**
	 * getCurrentSearchProductSelection returns 0 until this method has been called.
	 */
	public void saveCurrentSearchProductSelection(int productId){
		CheckSharePreferrence(sharedPreferences);
		Editor editor=sharedPreferences.edit();
		editor.putInt("currentSearchProductId",productId);
		editor.apply();
	}
	
	public int getCurrentSearchProductSelection(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getInt("currentSearchProductId",0);
	}
	
	
	public void saveCurrentEvaluteVersion(int version){
		CheckSharePreferrence(sharedPreferences);
		Editor editor=sharedPreferences.edit();
		editor.putInt("currentEvaluteVersion",version);
		editor.apply();
	}
	
	public int getCurrentEvaluteVersion(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getInt("currentEvaluteVersion",0);
	}
	
	/**
	 * Nothing here increments the count: a caller must read it, add to it and write it back, and
	 * clearCurVersionOpenTimes resets it to 0.
	 */
	public int getCurVersionOpenTimes(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getInt("curVersionOpenTimes",0);
	}

	
	public void setCurVersionOpenTimes(int times){
		CheckSharePreferrence(sharedPreferences);
		Editor editor=sharedPreferences.edit();
		editor.putInt("curVersionOpenTimes", times);
		editor.apply();
	}
	
	
	public void clearCurVersionOpenTimes(){
		setCurVersionOpenTimes(0); 
	}
	
	/**
	 *获取此版本是否打开过弹框
	 */
	public boolean getCurVersionIsOpenCommentDialog(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getBoolean("curVersionIsOpenCommentDialog",false);
	}

		/**
	 * 该值置为true表示此版本已经打开过弹框了
	 * @param isOpened
	 */
	public void setCurVersionIsOpenCommentDialog(boolean isOpened){
		CheckSharePreferrence(sharedPreferences);
		Editor editor=sharedPreferences.edit();
		editor.putBoolean("curVersionIsOpenCommentDialog", isOpened);
		editor.apply();
	}
	
	/**
	 * 返回是否为3G使用下载的限制状态
	 * 默认为false 表示不限制 
	 */
	public boolean get3GNetLimitState(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getBoolean("3GnetLimit",false);
	}

	/**
	 *设置是否为3G使用下载的限制状态
	 *false表示不限制 
	 */
	public void Open3GNetLimitState(boolean state){
		CheckSharePreferrence(sharedPreferences);
		Editor editor=sharedPreferences.edit();
		editor.putBoolean("3GnetLimit", state);
		editor.apply();
	}
	
}
