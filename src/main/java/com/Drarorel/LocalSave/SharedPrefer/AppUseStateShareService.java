/*
 * Persists usage flags and settings in the private preference file "usestate". These cover
 * one-time markers, on/off toggles, integer states such as text size style and evaluation values,
 * and a first-use check tied to the app version code. getInstance builds one shared instance from
 * the first context it receives, and the constructor stores the opened preferences in a static
 * field. Each method checks that field through CheckSharePreferrence before reading or writing.
 * Every write ends in commit, so it is saved synchronously before the method returns.
 */
package com.Drarorel.LocalSave.SharedPrefer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.AlvaTor.PhoneInfoUtils;

public class AppUseStateShareService extends ShareService {

	/**
	 * Kept so setUseState and IsfirstUseState can reach PhoneInfoUtils for the current version
	 * code.
	 */
	private Context mcontext;
	public static SharedPreferences sharedPreferences = null;
	public static AppUseStateShareService ausss = null;

	/**
	 * Lazily creates the instance on the first call; later calls ignore their context and return
	 * the object built from the first one.
	 */
	public static AppUseStateShareService getInstance(Context context) {
		if (AppUseStateShareService.ausss == null) {
			AppUseStateShareService.ausss = new AppUseStateShareService(context);
		}
		return AppUseStateShareService.ausss;
	}
	
	/**
	 * Throws WelvezaError for a null context before touching it, then opens "usestate" and
	 * replaces the static preferences reference.
	 */
	public AppUseStateShareService(Context context) {
		this.mcontext = context;
		CheckContext(this.mcontext);
		sharedPreferences = this.mcontext.getSharedPreferences("usestate",
				Context.MODE_PRIVATE);
	}

	/**
	 * False both when the key was never written and when it holds false; setSettingClicked only
	 * ever stores true, so once set this stays true.
	 */
	public boolean SettingAlreadyClickJudge() {
		CheckSharePreferrence(sharedPreferences);
		boolean clickstate = false;
		if (sharedPreferences.contains("SettingLogoAlreadyClick")) {
			clickstate = sharedPreferences.getBoolean(
					"SettingLogoAlreadyClick", false);
		}
		return clickstate;
	}

	public void setSettingClicked() {
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("SettingLogoAlreadyClick", true);
		editor.commit();
	}

	public void SetTranstateUsed() {
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("AlreadyTranstated", true);
		editor.commit();
	}

	public boolean AlreadyTranstatedJudge() {
		CheckSharePreferrence(sharedPreferences);
		boolean alreadyTranstated = false;
		if (sharedPreferences.contains("AlreadyTranstated")) {
			alreadyTranstated = sharedPreferences.getBoolean(
					"AlreadyTranstated", false);
		}
		return alreadyTranstated;
	}

	/**
	 * Id 2 sets magazineClicked and id 3 sets packageClicked; any other id commits an empty edit
	 * and changes nothing.
	 */
	public void UpdateClickTime(int id, boolean state) {
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		if (id == 2) {
			editor.putBoolean("magazineClicked", state);
		} else if(id == 3) {
			editor.putBoolean("packageClicked", state);
		}
		editor.commit();
	}
	
    /**
     * Returns 0 until setEvaluteState has stored a value.
     */
    public int getEvaluteState(){
    	CheckSharePreferrence(sharedPreferences);	
    	return sharedPreferences.getInt("evaluteRefer", 0);
    }
    
    public void setEvaluteState(int state){
    	CheckSharePreferrence(sharedPreferences);
    	Editor editor = sharedPreferences.edit();
    	editor.putInt("evaluteRefer", state);
    	editor.commit();
    }
    
    /**
     * Marks the app as used and records the current version code in the same commit, which is the
     * value IsfirstUseState compares against.
     */
    public void setUseState(){
    	CheckSharePreferrence(sharedPreferences);
    	Editor editor = sharedPreferences.edit();
    	editor.putBoolean("firstUse", true);
    	int versionCode = PhoneInfoUtils.getInstance(this.mcontext).getVersionCode();
    	editor.putInt("VersionCode", versionCode);
    	editor.commit();
    }
    
    /**
     * Reports first use unless both firstUse and VersionCode exist and the stored code equals the
     * running one. Example: a stored 5 while the app now reports 6 gives true again, until
     * setUseState stores 6.
     */
    public boolean IsfirstUseState(){
    	CheckSharePreferrence(sharedPreferences);
    	boolean state = true;
    	if (sharedPreferences.contains("firstUse")) {
			int versionCode = PhoneInfoUtils.getInstance(this.mcontext).getVersionCode();
			if (sharedPreferences.contains("VersionCode")) {
				int saveVersion = sharedPreferences.getInt("VersionCode", 0);
				if (saveVersion == versionCode) {
					state = false;
				}
			}
		}
    	return state;
    }
    
    public boolean getPushMessageState() {
    	CheckSharePreferrence(sharedPreferences);
    	return sharedPreferences.getBoolean("pushMessageState", false);
    }
    
    public void SetPushMessageState(boolean pushState) {
    	CheckSharePreferrence(sharedPreferences);
    	Editor editor = sharedPreferences.edit();
    	editor.putBoolean("pushMessageState", pushState);
    	editor.commit();
    }
    
    public boolean getPhoneTrafficSettingState() {
    	CheckSharePreferrence(sharedPreferences);
    	return sharedPreferences.getBoolean("phoneTrafficSettingState", false);
    }
    
    public void SetPhoneTrafficSettingState(boolean phoneTrafficState) {
    	CheckSharePreferrence(sharedPreferences);
    	Editor editor = sharedPreferences.edit();
    	editor.putBoolean("phoneTrafficSettingState", phoneTrafficState);
    	editor.commit();
    }
    
    public boolean getChannelStaticSendState(){
    	CheckSharePreferrence(sharedPreferences);
    	return sharedPreferences.getBoolean("channelSend", false);
    }
    
    public void SetChannelStaticSendState(boolean send){
    	CheckSharePreferrence(sharedPreferences);
    	Editor editor = sharedPreferences.edit();
    	editor.putBoolean("channelSend", send);
    	editor.commit();
    }
    
    public void saveCurrentEvaluteVersion(int version){
    	CheckSharePreferrence(sharedPreferences);
    	Editor editor =sharedPreferences.edit();
    	editor.putInt("currentEvaluteVersion",version);
    	editor.commit();
    }
    
    public int getCurrentEvaluteVersion(){
    	CheckSharePreferrence(sharedPreferences);
    	return sharedPreferences.getInt("currentEvaluteVersion",0);
    }
    
    /**
     * Returns 0 when no style was saved.
     */
    public int getTextSizeStyle(){
    	CheckSharePreferrence(sharedPreferences);
    	return sharedPreferences.getInt("TextSizeStyle",0);
    }
    
    public void SetTextSize(int textSizeStyle){
    	CheckSharePreferrence(sharedPreferences);
    	Editor editor =sharedPreferences.edit();
    	editor.putInt("TextSizeStyle",textSizeStyle);
    	editor.commit();
    }
    
    /**
     * Null when no guide info was saved.
     */
    public String getSpecialityGuideInfo() {
    	CheckSharePreferrence(sharedPreferences);
    	return sharedPreferences.getString("SpecialityGuideInfo",null);
    }
    
    public boolean isUploadSpecialityGuideInfo(){
    	CheckSharePreferrence(sharedPreferences);
    	return sharedPreferences.getBoolean("isUpLoad", false);
    }
    
    public void setSpecialityGuideInfoUpLoaded() {
    	CheckSharePreferrence(sharedPreferences);
    	Editor editor = sharedPreferences.edit();
    	editor.putBoolean("isUpLoad", true);
    	editor.commit();
    }
    
    /**
     * Storing new info clears isUpLoad in the same commit, so isUploadSpecialityGuideInfo reports
     * false until setSpecialityGuideInfoUpLoaded runs.
     */
    public void setSpecialityGuideInfo(String SpecialityInfo){
    	CheckSharePreferrence(sharedPreferences);
    	Editor editor =sharedPreferences.edit();
    	editor.putString("SpecialityGuideInfo", SpecialityInfo);
    	editor.putBoolean("isUpLoad", false);
    	editor.commit();
    }
}
