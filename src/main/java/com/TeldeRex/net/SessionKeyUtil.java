/*
 * Builds and reads session-key payloads. A device description is AES-encrypted under the
 * upper-cased MD5 of a password and Base64-encoded for sending, and a server reply is unwrapped
 * and decrypted with the same password-derived key. The device code is the phone's device ID when
 * it has at least 8 characters. Otherwise it is a value cached in SharedPreferences, or else a new
 * one built from the MAC address or a dash-free UUID, which is then cached for later calls.
 * Encoding and decoding print any exception and return null instead.
 */
package com.TeldeRex.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.AlvaTor.PhoneInfoUtils;
import com.AlvaTor.netdata.AES_ForAndroid;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.Md5Encrypt;
import com.AlvaTor.netdata.ReturnDataUtil;

import java.util.UUID;

public class SessionKeyUtil {

	public String sessionkeyNeedInfo(Context mcontext,SessionKeyBuildInfoVO sessionKeyInfo){
		// Null info yields null. Otherwise its app name, version name and AES key become appName,
		// appNum and password.
		return sessionKeyInfo==null?null:sessionKeyNeedInfo(mcontext,sessionKeyInfo.getAppName(),sessionKeyInfo.getAppVersionName(),sessionKeyInfo.getAesKey());
	}
	
	/**
	 * 根据密钥构造sessionkey的加密信息
	 */
	public String sessionKeyNeedInfo(Context mcontext,String appName,String appNum,String password){
		String sessionkeyNeedInfo = null;
		try {
			String deviceId = getDeviceUnicodeCode(mcontext);
			String OSVersion = PhoneInfoUtils.getInstance(mcontext).getOSVersionNum();
			String deviceName = android.os.Build.BRAND+android.os.Build.MODEL;
			
			String OS = appName+"_"+appNum+"_Android"+OSVersion+"_"+deviceName;
			// Example: deviceId abc12345, appName X, appNum 1.0, OS version 9 and brand plus model
			// FooBar give abc12345,X_1.0_Android9_FooBar,9.
			String infoStr = deviceId+","+OS+","+OSVersion;
			byte[] bytestr = infoStr.getBytes("utf-8");
			byte[] byteContent = AES_ForAndroid.encrypt(bytestr,Md5Encrypt.md5(password).toUpperCase());
			sessionkeyNeedInfo = AES_ForAndroid.parseByte2Base64Str(byteContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sessionkeyNeedInfo;
	}
	
	/**
	 * 生成设备唯一码
	 */
	public String getDeviceUnicodeCode(Context context){
		String deviceCode = PhoneInfoUtils.getInstance(context).getDeviceId();
		// A device ID shorter than 8 characters counts as missing, and a cached code found here is
		// returned as is, skipping the MAC and UUID steps.
		if(TextUtils.isEmpty(deviceCode)||deviceCode.length()<8){
			deviceCode = getLocalCacheDeviceUUID(context);
			if(!TextUtils.isEmpty(deviceCode))
				return deviceCode;
			deviceCode = PhoneInfoUtils.getInstance(context).getMac();
			if(TextUtils.isEmpty(deviceCode)||deviceCode.length()<=4)
				deviceCode = getUUID();
			// Only freshly built codes get this prefix: brand B, product P and MAC 00:11 give
			// B_P_00:11, and that whole string is what gets cached.
			deviceCode = Build.BRAND+"_"+Build.PRODUCT+"_"+deviceCode;
			saveLocalCacheDeviceUUID(context, deviceCode);
		}
		return deviceCode;
	}
	/**
	 * 生成32位的UUID（去掉UUID中的横线）
	 */
	private String getUUID(){
		String uuid = UUID.randomUUID().toString();
		// Drops the dashes at indices 8, 13, 18 and 23 of the 36-character canonical form, leaving
		// 32 hex characters.
		uuid = uuid.substring(0, 8)+uuid.substring(9, 13)+uuid.substring(14, 18)+uuid.substring(19, 23)+uuid.substring(24);
		return uuid;
	}
	
	/**
	 * 从网络请求返回的数据中解析出服务器返回的sessionkey的内容
	 */
	public String getsessionKeyFromData(String netData,String password){
		String sessionKey = null;
		BaseObjectVO baseObject = new BaseObjectVO();
		baseObject = ReturnDataUtil.getBaseObjectResult(netData);
		// Only a result flagged as successful is decrypted; any other result returns null.
		if(baseObject.isResultObj()){
			sessionKey = baseObject.getObj();
			sessionKey = decodeSessionKey(sessionKey, password);
		}
		return sessionKey;
	}
	
	/**
	 * 解析秘钥
	 * @param str 加密后的秘钥
	 */
	public String decodeSessionKey(String str,String password){
		String sessionKey = null;
		byte[] byteContent;
		try {
			byteContent = AES_ForAndroid.parseBase64Str2Byte(str);
			// The key must match the one in sessionKeyNeedInfo, the upper-cased MD5 of the same
			// password, or decryption fails and null is returned.
			byteContent = AES_ForAndroid.decrypt(byteContent, Md5Encrypt.md5(password).toUpperCase());
			sessionKey = new String(byteContent,"utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sessionKey;
	}
	/**
	 * 缓存一份deviceID信息在本地
	 * @param deviceUuid 待缓存的deviceID
	 */
	private void saveLocalCacheDeviceUUID (Context mcontext,String deviceUuid){
		// Uses the same private file and key that getLocalCacheDeviceUUID reads; commit writes
		// synchronously before returning.
		SharedPreferences perferences = mcontext.getSharedPreferences("DeviceUUIDCache",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = perferences.edit();
		editor.putString("DeviceUUID", deviceUuid);
		editor.commit();
		
	}
	/**
	 * 获取本地缓存的deviceID
	 */
	private String getLocalCacheDeviceUUID(Context mcontext){
		SharedPreferences preferences = mcontext.getSharedPreferences("DeviceUUIDCache", Context.MODE_PRIVATE);
		return preferences.getString("DeviceUUID", null);
	}
}
