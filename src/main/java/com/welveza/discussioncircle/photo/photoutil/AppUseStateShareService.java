/*
 * Keeps app-wide settings and usage state in one private SharedPreferences file named "usestate",
 * with a typed getter and setter for each key. getInstance creates one shared instance lazily and
 * keeps the Context from that first call. The constructor passes that context to the inherited
 * CheckContext before opening the file. Every accessor first hands the preferences object to the
 * inherited CheckSharePreferrence, then reads with a fixed default or writes through an Editor
 * that is committed synchronously. The getter and setter of a pair must use the identical key
 * string, so a key such as "savevPhotoAlbum" must keep its exact spelling in both.
 */
package com.welveza.discussioncircle.photo.photoutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class AppUseStateShareService extends ShareService{
	
	private SharedPreferences sharedPreferences = null;
	private Context mcontext;
	/**
	 * Holds the instance that getInstance returns; because it is public and non-final, code
	 * elsewhere can replace it.
	 */
	public static AppUseStateShareService ausss = null;
	/**
	 * Only the first call's context is used; later calls get the same instance whatever context
	 * they pass. The public constructor can still create more instances, and they all read and
	 * write the same "usestate" file.
	 */
	public static AppUseStateShareService getInstance(Context context){
		if (ausss == null) {
			ausss =  new  AppUseStateShareService(context);
		}
		return ausss;
	}
	
	public AppUseStateShareService(Context context) {
		mcontext = context;
		CheckContext(mcontext);
		sharedPreferences =context.getSharedPreferences("usestate", Context.MODE_PRIVATE); 
	}
	
	/**
	 * 设置APP使用的状态
	 */
	public void setUseState(){
		// Later reads check only that "firstUse" is present, so the stored true value itself is
		// never read; storing the current version code marks the state for this build only.
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("firstUse", true);
		editor.putInt("VersionCode", getVersionCode());
		// commit writes synchronously and returns a success flag, which is ignored here and in
		// every setter below.
		editor.commit();
	}
	
	/**
	 * Returns false only when both keys exist and the saved version equals the installed one. A
	 * fresh install, a cleared file, or an upgrade from saved 5 to current 6 all return true until
	 * setUseState runs again.
	 */
	public boolean IsfirstUseState(){
		CheckSharePreferrence(sharedPreferences);
		if(sharedPreferences.contains("firstUse")){
			int currentversionCode = getVersionCode();
			if (sharedPreferences.contains("VersionCode")) {
				// The default 0 is never used, since the key was just checked to exist.
				int saveVersion = sharedPreferences.getInt("VersionCode",0);
				if (saveVersion==currentversionCode) {
					return false;
				}
			}
		}
		return true;
	}
	
	
	public int getVersionCode() {
		// Falls back to 1 when the package lookup throws, so on that path a saved version 1 would
		// count as current.
		int currentversionCode = 1;
		try {
			PackageManager manager = mcontext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mcontext.getPackageName(), 0);
			currentversionCode = info.versionCode;// 版本号
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentversionCode;
	}
	
	/**
	 * 获取手机流量使用状态
	 * @return
	 */
	public boolean getPhoneTrafficSettingState() {
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getBoolean("phoneTrafficSettingState", false);
	}
	
	/**
	 * 手机流量状态的保存
	 * @param state
	 */
	public void SetPhoneTrafficSettingState(boolean state){
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("phoneTrafficSettingState", state);
		editor.commit();
	}
	
	
	public int getTextSizeStyle(){
		CheckSharePreferrence(sharedPreferences);
		// Defaults to 0 when no text size has been saved.
		return sharedPreferences.getInt("TextSizeStyle", 0);
	}
	
	public void SetTextSize(int textSizeStyle){
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putInt("TextSizeStyle", textSizeStyle);
		editor.commit();
	}
	
	public int getDownLoadUpdatesNum(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getInt("downLoadUpdatesNum", 0);
	}
	
	public void SetDownLoadUpdatesNum(int updateNum){
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putInt("downLoadUpdatesNum", updateNum);
		editor.commit();
	}
	
	public boolean getChannelStaticSendState(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getBoolean("channelSend", false);
	}
	
	public void SetChannelStaticSendState(boolean state){
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("channelSend", state);
		editor.commit();
	}
	
	
	public void saveCurrentSearchProductSelection(int position){
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putInt("currentSearchProductId", position);
		editor.commit();
	}
	
	public int getCurrentSearchProductSelection(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getInt("currentSearchProductId", 0);
	}
	
	public void saveCurrentEvaluteVersion(int version){
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putInt("currentEvaluteVersion", version);
		editor.commit();
	}
	
	public int getCurrentEvaluteVersion(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getInt("currentEvaluteVersion", 0);
	}
	
	
	
	/**
	 * 重置屏幕锁屏保存的参数
	 */
	public void resetScreenBrightnessParam(){
		// Both values become -1, the same default their getters return for an unset key, so after
		// a reset the two getters read as if nothing had been saved. The saved brightness mode is
		// left unchanged.
		setPreModifyScreenBrightness(-1);
		setAfterModifyScreenBrightness(-1);
	}
	
	/**
	 * 保存在屏幕亮度发生改变之前的亮度
	 * @param perScreenBrightness
	 */
	public void setPreModifyScreenBrightness(int perScreenBrightness){
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putInt("preModifyScreenBrightness", perScreenBrightness);
		editor.commit();
	}
	
	/**
	 * 保存屏幕亮度发生改变之前的屏幕亮度模式
	 * @param mode
	 */
	public void setPreModifyScreenBrightnessMode(int mode){
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putInt("preModifyScreenBrightnessMode", mode);
		editor.commit();
	}
	
	/**
	 * 获取屏幕亮度发生改变之前屏幕亮度状态模式
	 * @return
	 */
	public int getPreModifyScreenBrightnessMode(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getInt("preModifyScreenBrightnessMode", 0);
	}
	
	/**
	 * 获取屏幕亮度发生改变之前保存的亮度
	 * @return
	 */
	public int getPreModifyScreenBrightness(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getInt("preModifyScreenBrightness", -1);
	}
	
	/**
	 * 保存屏幕亮度发生了改变之后的亮度
	 * @param afterScreenBrightness
	 */
	public void setAfterModifyScreenBrightness(int afterScreenBrightness){
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putInt("afterModifyScreenBrightness", afterScreenBrightness);
		editor.commit();
	}
	
	/**
	 * 获取屏幕亮度发生改变之后的亮度
	 * @return
	 */
	public int getAfterModifyScreenBrightness(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getInt("afterModifyScreenBrightness", -1);
	}
	
	/**
	 * 获取免流量的开启状态
	 */
	public boolean get3GNetLimitState(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getBoolean("3GnetLimit", false);
	}
	
	
	public void Open3GNetLimitState(boolean state){
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("3GnetLimit", state);
		editor.commit();
	}
	
	/**
	 * 是否保存相册
	 * @return
	 */
	public boolean getSavePhotoAlbum(){
		CheckSharePreferrence(sharedPreferences);
		// Unlike most flags here, this one, saveHDImg and offlineMode default to true when they
		// were never written.
		return sharedPreferences.getBoolean("savevPhotoAlbum", true);
	}
	
	
	public void setSavePhotoAlbum(boolean state){
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("savevPhotoAlbum", state);
		editor.commit();
	}
	
	
	public boolean getSaveHDImg(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getBoolean("saveHDImg", true);
	}
	
	
	public void setSaveHDImg(boolean state){
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("saveHDImg", state);
		editor.commit();
	}
	
	
	public void setOfflineModeState(boolean state){
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("offlineMode", state);
		editor.commit();
	}
	
	public boolean getOfflineModeState(){
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getBoolean("offlineMode", true);
	}
	
	
	/**
	 * 获取手机锁屏的功能是否打开   false未打开
	 * 
	 * @return
	 */
	public boolean isOpenMyPD() {
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getBoolean("lockPwd", false);
	}
	
	/**
	 * 设置手机锁屏的功能是否打开
	 * @param bIsOpen
	 */
	public void setOpenMyPDedit(boolean bIsOpen) {
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("lockPwd", bIsOpen);
		editor.commit();
	}

	/**
	 * 获取手机锁屏密码
	 * @return
	 */
	public String getMyPD() {
		CheckSharePreferrence(sharedPreferences);
		// Returns the getString default when no value has been saved under "pd".
		return sharedPreferences.getString("pd", "");
	}

	/**
	 * 设置手机锁屏密码
	 * 
	 * @param password
	 */
	public void setMyPDedit(String password) {
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		// The value is stored as given, so getMyPD returns exactly what was passed here.
		editor.putString("pd", password);
		editor.commit();
	}
	
	
	
	
	
}
