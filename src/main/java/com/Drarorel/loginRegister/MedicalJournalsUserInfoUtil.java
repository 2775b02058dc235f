/*
 * Reads the logged-in user's record, preferring the JSON copy kept by UserInfoShareprefrence and
 * otherwise migrating an older copy from UserInfoShareService. Migration decodes the old Base64
 * string, deserializes it as this package's UserInfoVO, converts it to JSON with Gson and saves it
 * in the JSON store. The old store is cleared only after that save succeeds. One shared instance
 * holds the application context.
 */
package com.Drarorel.loginRegister;

import android.content.Context;

import com.Drarorel.LocalSave.SharedPrefer.UserInfoShareService;
import com.AlvaTor.BASE64.BASE64Decoder;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Type;

public class MedicalJournalsUserInfoUtil {
	private Context mcontext;
	
	/**
	 * Set by the first getInstance call and never replaced afterwards.
	 */
	public static MedicalJournalsUserInfoUtil uiu =  null;
	
	public MedicalJournalsUserInfoUtil(Context context){
		this.mcontext = context;
	}
	
	/**
	 * Keeps the application context from the first call; contexts passed later are ignored.
	 */
	public static MedicalJournalsUserInfoUtil getInstance(Context context)
	{
		if(uiu == null)
		{
			// The application context outlives any activity, so keeping it does not hold on to the
			// calling screen.
			uiu = new MedicalJournalsUserInfoUtil(context.getApplicationContext());
		}
		return uiu;
	}
	
	/**
	 * Prefers the JSON store, otherwise migrates the older Base64, Java-serialized record. Any
	 * decode failure is printed and null is returned.
	 */
	public com.TeldeRex.VO.UserInfoVO checkUserInfo() {
		com.TeldeRex.VO.UserInfoVO userInfoVo = UserInfoShareprefrence.getInstance(mcontext)
				.getUserInfo();
		if (userInfoVo == null) {
			if (userInfoVo == null) {
				String userInfo = UserInfoShareService.getInstance(mcontext).getUserInfo();		
				if(userInfo != null){
					try {
						BASE64Decoder decoder = new BASE64Decoder();
						byte[] userInfoBasic64 = decoder.decodeBuffer(userInfo);
	

						ByteArrayInputStream bais = new ByteArrayInputStream(userInfoBasic64);
						ObjectInputStream ois = new ObjectInputStream(bais);
						// Unqualified UserInfoVO is this package's class, not the com.TeldeRex.VO
						// type that is returned.
						UserInfoVO loginRegisterUserInfo = (UserInfoVO) ois.readObject();
						userInfoVo = LoginRegisterUserInfoVOToUserManageUserInfoVO(loginRegisterUserInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}				
				}		
			}
		}
		return userInfoVo;
	}
	
	private com.TeldeRex.VO.UserInfoVO LoginRegisterUserInfoVOToUserManageUserInfoVO(UserInfoVO loginRegisterUserInfo)
	{
		com.TeldeRex.VO.UserInfoVO userInfoVo = null;
		if(loginRegisterUserInfo != null)
		{
			String userInfolocaljson = UserInfoVOTOJSON(loginRegisterUserInfo);
			if(userInfolocaljson != null)
			{
				// The old record is cleared only after the new store accepts the JSON, so a failed
				// save leaves it in place for the next call.
				boolean isSuccess = UserInfoShareprefrence.getInstance(mcontext).SaveUserInfo(userInfolocaljson);
				if(isSuccess)
				{
					UserInfoShareService.getInstance(mcontext).ClearUserInfo();
					// Re-reads the store, so the caller gets the record as parsed back from the
					// saved JSON.
					return UserInfoShareprefrence.getInstance(mcontext).getUserInfo();
				}
				
			}
		}
		// Every failure path clears the JSON store and returns null.
		UserInfoShareprefrence.getInstance(mcontext).ClearUserInfo();
		return userInfoVo;
	}
	
	public String UserInfoVOTOJSON(UserInfoVO loginRegisterUserInfo)
	{
		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();
		// Serializes by the declared UserInfoVO type.
		Type loginUserInfoType = new TypeToken<UserInfoVO>() {}.getType();
		return gson.toJson(loginRegisterUserInfo,loginUserInfoType);
	}
}
