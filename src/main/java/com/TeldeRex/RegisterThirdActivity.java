/*
 * Shows the third registration step, where the user fills in either a doctor form or a student
 * form, sends it to the server and then checks an optional invitation code. The fragment is chosen
 * by the "ItemName" int in the launch intent's "UserInfo" bundle. That fragment calls
 * onDoctorRegister or onStudentRegister, which pack the fields into positional strings for a
 * SelfAsyncTask. A successful save stores the user info, records the account, closes the second
 * registration screen and runs verifyInviteCode, which broadcasts the outcome and finishes. The
 * editChanged flag decides whether leaving asks for confirmation first.
 */
package com.TeldeRex;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.Http.HttpUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.OrmSqlite.InitDataDBSourse;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.Util.AccountShare;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;
import com.TeldeRex.net.UserInfoDataFromService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.security.MessageDigest;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterThirdActivity extends UserManageBaseActivity implements View.OnClickListener, 
											FragmentTextWatcher, TextWatcher,RegisterDoctorFragment.OnDoctorRegisterListener,
											RegisterStudentFragment.OnStudentRegisterListener{
	/**
	 * Static so other code can reach the live instance; onDestroy clears it only when it still
	 * points to this activity.
	 */
	public static Context mcontext = null;
	private Intent homeIntent = null;
	
	private RegisterDoctorFragment doctorFrag = null;
	private RegisterStudentFragment studentFrag ;
	private FragmentManager fm = null;
	/**
	 * Fragment ids: 0 selects the doctor form and 1 the student form. They are also sent as the
	 * first task parameter, and doInBackgroundDeal maps them to server type codes.
	 */
	private final int DOCTORFRAGMENGID = 0,STUDENTFRAGMENGID = 1; 
	/**
	 * Becomes true on the first text change reported by either fragment and is never reset. Once
	 * true, both the back button and the back key show the confirmation dialog instead of
	 * finishing.
	 */
	private boolean editChanged = false;
	/**
	 * May be null or empty when the launch intent has no code; verifyInviteCode then skips the
	 * server check.
	 */
	private String inviteCode = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		
		homeIntent = getIntent();
		inviteCode = getIntent().getStringExtra("inviteCode_key");
		InitDataDBSourse ids = new InitDataDBSourse(mcontext);
		ids.InstallDatabase();
		initView();
	}
	
	public void initView(){
		View MainView = LayoutInflater.from(mcontext).inflate(R.layout.afum_registerthird_main, null);
		mainlayout.addView(MainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);
		
		top_textview.setText(R.string.RegisterThirdActivity_title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);
		
		doctorFrag = new RegisterDoctorFragment();
		doctorFrag.setDoctorFragmentTextWatcher(this);
		studentFrag = new RegisterStudentFragment();
		studentFrag.setStudentFragmentTextWatcher(this);		
		// The intent must carry a "UserInfo" bundle holding the int "ItemName". Any value other
		// than 0 or 1 leaves the frame empty, because FragmentViewShow ignores it.
		int init_viewId =  homeIntent.getBundleExtra("UserInfo").getInt("ItemName");
		FragmentViewShow(init_viewId);
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
	}

	@Override
	protected void onDestroy() {
		// Checking identity first keeps a newer instance's reference from being cleared when an
		// older instance is destroyed.
		if (mcontext == this) {
			mcontext = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Uses the same confirm-or-finish rule as onKeyDown for the back key.
		if(v.equals(leftButton)){
			if(editChanged){
				JudgeGoOnDialog();
			}else {
				FinishActivity();
			}
		}
				
	}

	private void FragmentViewShow(int viewId){	
		switch(viewId){
		case DOCTORFRAGMENGID:
			setFragmentView(studentFrag,doctorFrag,DOCTORFRAGMENGID);
			break;
		case STUDENTFRAGMENGID:
			setFragmentView(doctorFrag,studentFrag,STUDENTFRAGMENGID);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Does nothing when addFragment is already attached, so repeated calls with the same id add no
	 * transactions. Otherwise the other fragment is removed if present, and addFragment replaces
	 * whatever is in the frame layout with a fade.
	 */
	private void setFragmentView(Fragment removeFragment,Fragment addFragment,int cusor){
		if(!addFragment.isAdded()){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();	
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			if(removeFragment.isAdded()){
				ft.remove(removeFragment);
			}
			ft.replace(R.id.register_main_userinfo_frame_layout,addFragment);
			ft.show(addFragment);
			ft.commit();
		}
	}

	@Override
	public void onDoctorRegister(Bundle bundle) {
		StatisticsUtil.UMStatistics(mcontext,getString(R.string.RegisterThirdActivity_statistic_module)+
				getString(R.string.RegisterThirdActivity_btn_doctor));
		String userName = (String)bundle.get("trueName");
		String hosptialName = (String)bundle.get("hospitalName");
		// The Integer casts unbox, so the bundle must hold both ids as Integers; a missing key
		// throws NullPointerException here.
		int mediacalspecialityId = (Integer)bundle.get("mediacalspecialityId");
		int positionId = (Integer)bundle.get("positionId");
		
		// Parameters are positional: type id, name, hospital or university, speciality id, then
		// position or degree id. For example, a doctor with speciality 5 and position 3 becomes
		// ("0", name, hospital, "5", "3").
		UpdateUserDataAsyncTask().execute(String.valueOf(DOCTORFRAGMENGID),
				userName,hosptialName,String.valueOf(mediacalspecialityId),String.valueOf(positionId));
	}

	@Override
	public void onStudentRegister(Bundle bundle) {
		StatisticsUtil.UMStatistics(mcontext,getString(R.string.RegisterThirdActivity_statistic_module)
				+getString(R.string.RegisterThirdActivity_btn_student));
		String userName = (String)bundle.get("trueName");
		String university = (String)bundle.get("university");
		int universityspecialityId = (Integer)bundle.get("universityspecialityId");
		int degreeId = (Integer)bundle.get("degreeId");
		
		UpdateUserDataAsyncTask().execute(String.valueOf(STUDENTFRAGMENGID),
				userName,university,String.valueOf(universityspecialityId),String.valueOf(degreeId));
	}
	
	/**
	 * Builds a new task for each submission; its callbacks read inviteCode and call
	 * FinishActivity-related methods on this activity.
	 */
	private SelfAsyncTask UpdateUserDataAsyncTask(){
		SelfAsyncTask sat = new SelfAsyncTask(mcontext,true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
			
			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				BaseObjectVO bov = null;
				UserInfoDataFromService gdfs;
				gdfs = UserInfoDataFromService.getInstance(RegisterThirdActivity.this);
				String trueName = null,hosptialName = null,mediacalspecialityId = null,positionId = null,
						university = null,universityspecialityId = null,degreeId = null;
				
				// For example, "0" takes the doctor branch, and usertype is rewritten to 200
				// before sending. The other type's fields stay null and are passed as null.
				int usertype = Integer.valueOf(params[0]);
				switch(usertype){
				case DOCTORFRAGMENGID:
					trueName = params[1];
					hosptialName = params[2];
					mediacalspecialityId = String.valueOf(params[3]);
					positionId = String.valueOf(params[4]);
					// server-side user type code for doctors
					usertype = 200;
					break;
				case STUDENTFRAGMENGID:
					trueName = params[1];
					university = params[2];
					universityspecialityId = String.valueOf(params[3]);
					degreeId = String.valueOf(params[4]);
					// server-side user type code for students
					usertype = 100;
					break;
				default:
					break;
				}
				
				UserInfoShareprefrence userInfoShare = UserInfoShareprefrence.getInstance(RegisterThirdActivity.this);
				String sessionkey = userInfoShare.getLocalSessionKey();
				
				// Without a stored session key no request is made and bov stays null.
				if (sessionkey != null) {
					String returnData = gdfs.UpdateUserInfoOneV2ToService(sessionkey,trueName,hosptialName,positionId,
							mediacalspecialityId,String.valueOf(usertype),university,universityspecialityId,
							degreeId,String.valueOf(userInfoShare.getStatus()));
					if (returnData != null) {
						bov = ReturnDataUtil.getBaseObjectResult(returnData);
					}
				}
				return bov;
			}
			
			@Override
			public void onPostExecuteDeal(BaseObjectVO result) {
				// The reason toast appears only when the server supplied a reason; otherwise the
				// failure shows nothing.
				if(!result.isResultObj()){
					if(result.getReason() != null){
						Toast.makeText(RegisterThirdActivity.this, result.getReason(),Toast.LENGTH_SHORT).show();
					}
				}else{
					String returnData = result.getObj();
					UserInfoShareprefrence uiu = UserInfoShareprefrence.getInstance(RegisterThirdActivity.this);
					// The saved user info must be readable back before the account can be set from
					// its mobile number.
					boolean flag = uiu.SaveUserInfo(returnData);
					if(flag){		
						UserInfoVO uivo = uiu.getUserInfo();
						AccountShare asm = AccountShare.getInstance(RegisterThirdActivity.this);
						asm.setAccount(uivo.getMobile());
						// Closes the earlier registration step, so finishing this one does not
						// return to it.
						CloseActivityClass.closeActivityBySimpleName(RegisterSecondActivity.class.getSimpleName());
						// verifyInviteCode shows dialogs and finishes the activity, so it is
						// posted to the UI thread.
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								verifyInviteCode(RegisterThirdActivity.this, inviteCode);
							}
						});
					}else{
						Toast.makeText(RegisterThirdActivity.this, R.string.operate_error, Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onFinishedExecute() {
				
			}
		});	
		return sat;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	/**
	 * Of the text callbacks, this is the only one with an effect; the activity's own TextWatcher
	 * methods above are empty.
	 */
	@Override
	public void OnFragmentTextChanged(CharSequence s, int start, int before,
			int count) {
		if(!editChanged){
			editChanged = true;
		}
	}
	
	/**
	 * Keeps verifyInviteCode from starting a second request while one is running; both HTTP
	 * callbacks reset it.
	 */
	boolean loading = false;
	
	private void verifyInviteCode(final Context ctx, final String inviteCode) {
		// With no code to check, success is reported without error extras and the screen closes.
		if (TextUtils.isEmpty(inviteCode)) {
			sendInviteCodeBroadCast(null, null);
			finish();
			return;
		}
		if (loading) {
			return;
		} else {
			loading = true;
		}
		// The device fingerprint is an MD5 hex string, or "" when reading the device id throws
		// SecurityException.
		final String deviceUniqueInfo = DeviceUniqueUtil.getDeviceUniqueInfo(ctx);
		UserInfoShareprefrence userinfo = UserInfoShareprefrence.getInstance(ctx);
		String sessionKey = userinfo.getLocalSessionKey();
		final String url = "https://services.epocket-api.example/EPocketServlet/JsonServlet?";
		
		RequestParams params = createParams("isInvitationCodeAvailable", inviteCode, deviceUniqueInfo, sessionKey);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				loading = false;
				// A status other than 200, or an empty body, only clears loading; the user stays
				// on this screen with no message.
				if (statusCode == 200 && response != null) {
					String resp = new String(response);
					Log.d("qq", "RegisterThirdActivity_verifyInviteCode_resp:" + resp);
					// The server accepted the code, so success is broadcast with no error extras
					// and the activity closes.
					boolean repIsOk = ResponseUtil.repIsOk(resp);
					if (repIsOk) {
						ResponseUtil.getJsonData(resp);
						sendInviteCodeBroadCast(null, null);
						finish();
					} else {
						String[] info = ResponseUtil.getErrorInfo(resp);
						if (info != null) {
							final String errorCode = info[0];
							final String reason = info[1];
							// An error without a reason keeps the screen open with an alert. An
							// error with a reason broadcasts both the error code and the reason,
							// then finishes.
							if (TextUtils.isEmpty(reason)) {
								showAlert("服务器错误，请稍后重试...");
							} else {
								sendInviteCodeBroadCast(errorCode, reason);
								finish();
							}
						} else {
							showAlert("服务器错误，请稍后重试...");
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				loading = false;
				showAlert("网络不畅，请检查后重试...");
			}
		});
	}
	
	/**
	 * The broadcast always carries the invitation code. Error extras are added only when
	 * non-empty, so a receiver can treat their absence as success.
	 */
	public void sendInviteCodeBroadCast(String errorCode,String reason){
		Intent inviteCodeIntent = new Intent();
		inviteCodeIntent.setAction("com.Drarorel.epocket.verifyinviteCode");
		inviteCodeIntent.putExtra("inviteCode_key", inviteCode);
		if (!TextUtils.isEmpty(errorCode)) {
			inviteCodeIntent.putExtra("errorCode_key", errorCode);
		}
		if (!TextUtils.isEmpty(reason)) {
			inviteCodeIntent.putExtra("reason_key", reason);
		}
		sendBroadcast(inviteCodeIntent);	
	}
	
	public void showAlert(String message) {
		UserManageConstantDialog.showInfoDialog(this, getString(R.string.RegisterActivity_dialog_title), message);
	}
	
	/**
	 * The method parameter names the server method to call.
	 */
	private RequestParams createParams(String method,String userInviteCode,String DeviceidMD5,String sessionKey) {
		// Builds the form fields: "m" selects the server method, followed by the code, the device
		// fingerprint, the session key and a fixed app name.
		Log.d("qq", userInviteCode + "---" + DeviceidMD5);
		RequestParams params = new RequestParams();
		params.add("m", method);
		params.add("UserInvitationCode", userInviteCode);
		params.add("DeviceidMD5", DeviceidMD5);			
		params.add("sessionKey", sessionKey);	
		params.add("appName", "epocketAndroid");
		Log.d("qq", "RegisterThirdActivity:"+"https://services.epocket-api.example/EPocketServlet/JsonServlet" + "?m="+method+"&UserInvitationCode="+userInviteCode+ "&DeviceidMD5="+ DeviceidMD5);
		return params;
	}
	
	public static class ResponseUtil {
		
		/**
		 * Returns true only when the body parses and resultObj.result is true. Any parse error or
		 * missing key yields false.
		 */
		public static boolean repIsOk(String jsonString) {
			boolean result = false;
			try {
				JSONObject resultObj = new JSONObject(jsonString).getJSONObject("resultObj");
				if (resultObj != null) {
					result =  resultObj.getBoolean("result");
				}
			} catch (Exception e) {
			}
			return result;
		}
		
		/**
		 * Returns the "obj" string, or "" for empty input or a body without that key.
		 */
		public static String getJsonData(String resp) {
			String json = "";
			if (!TextUtils.isEmpty(resp)) {
				try {
					json = new JSONObject(resp).getString("obj");
				} catch (Throwable e) {
				}
			}
			return json;
		}
		
		/**
		 * Returns {errorCode, reason} from resultObj. It returns null for empty input, JSON that
		 * cannot be parsed, or either key missing, because getString throws and the catch sets the
		 * array to null.
		 */
		public static String[] getErrorInfo(String resp) {
			String[] errorinfo = new String[2];
			if (TextUtils.isEmpty(resp)) {
				errorinfo = null;
			} else {
				try {
					JSONObject resultObj = new JSONObject(resp).getJSONObject("resultObj");
					if (resultObj == null) {
						errorinfo =  null;
					} else {
						errorinfo[0] = resultObj.getString("errorCode");
						errorinfo[1] = resultObj.getString("reason");
					}
				} catch (Throwable e) {
					errorinfo = null;
				}
			}
			return errorinfo;
		}
	}
	
	/**
	 * The fields are static and shared by all calls, so a value set in one call, such as androidId
	 * or serial, remains for later calls.
	 */
	public static class DeviceUniqueUtil {
		private static String deviceID;
		private static String serial;
		private static String model;
		private static String brand;
		private static String name;
		
		private static String androidId;
		
		/**
		 * Joins device id, ANDROID_ID, serial, model, brand and product, lower-cases the result
		 * and returns its MD5 as 32 upper-case hex characters. Null parts join as the text "null".
		 * A SecurityException while reading the device id returns "".
		 */
		public static String getDeviceUniqueInfo(final Context  context){
			  	
						try {  
							TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
				            DeviceUniqueUtil.deviceID  = phoneManager.getDeviceId();
				            if (Build.VERSION.SDK_INT > 8) {
				            	 DeviceUniqueUtil.serial  = Build.SERIAL;
				            }
				            DeviceUniqueUtil.model   = Build.MODEL;
				            DeviceUniqueUtil.brand   = Build.BRAND;
				            DeviceUniqueUtil.name    = Build.PRODUCT;
				            
				            // ANDROID_ID is read only when no serial is available.
				            if (TextUtils.isEmpty(DeviceUniqueUtil.serial)) {
				            	DeviceUniqueUtil.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				            }
				            String temp = new String((DeviceUniqueUtil.deviceID+DeviceUniqueUtil.androidId+DeviceUniqueUtil.serial+DeviceUniqueUtil.model+DeviceUniqueUtil.brand+DeviceUniqueUtil.name).toLowerCase()).toLowerCase();
				            temp =  DeviceUniqueUtil.strToMD5(temp);

				           return temp;
						}catch (SecurityException e) {  
							return "";
						}
		}
		
		/**
		 * Builds the same lower-cased concatenation as getDeviceUniqueInfo, but without hashing
		 * and without catching SecurityException.
		 */
		public static String getDeviceUniqueSimpleInfo(final Context context){		  	
				TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
	            DeviceUniqueUtil.deviceID  = phoneManager.getDeviceId();
	            if (Build.VERSION.SDK_INT > 8) {
	            	 DeviceUniqueUtil.serial  = Build.SERIAL;
	            }
	            DeviceUniqueUtil.model   = Build.MODEL;
	            DeviceUniqueUtil.brand   = Build.BRAND;
	            DeviceUniqueUtil.name    = Build.PRODUCT;
	            
	            if (TextUtils.isEmpty(DeviceUniqueUtil.serial)) {
	            	DeviceUniqueUtil.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	            }
	            String temp = new String((DeviceUniqueUtil.deviceID+DeviceUniqueUtil.androidId+DeviceUniqueUtil.serial+DeviceUniqueUtil.model+DeviceUniqueUtil.brand+DeviceUniqueUtil.name).toLowerCase()).toLowerCase();

	           return temp;
		}
		
		public static String getDeviceID(final Context context) {
			TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);
			deviceID = phoneManager.getDeviceId();
			return deviceID;
		}
		
		  /**
		   * Each byte becomes two hex digits. For example, -1 becomes 255 and then "ff", and 10
		   * becomes "a", padded to "0a"; the joined string is upper-cased to "FF0A".
		   */
		  private static String bytesToHex(byte[] bytes) {
		      StringBuffer md5str = new StringBuffer();
		      //把数组每一字节换成16进制连成md5字符串
		      int digital;
		      for (int i = 0; i < bytes.length; i++) {
		          digital = bytes[i];

		          if (digital < 0) {
		              digital += 256;
		          }
		          if (digital < 16) {
		              md5str.append("0");
		          }
		          md5str.append(Integer.toHexString(digital));
		      }
		      return md5str.toString().toUpperCase();
		  }

		  /**
		   * Returns null if the digest cannot be created or computed, after printing the stack
		   * trace.
		   */
		  private static String bytesToMD5(byte[] input) {
		      String md5str = null;
		      try {
		          //创建一个提供信息摘要算法的对象，初始化为md5算法对象
		          MessageDigest md = MessageDigest.getInstance("MD5");

		          //计算后获得字节数组
		          byte[] buff = md.digest(input);

		          //把数组每一字节换成16进制连成md5字符串
		          md5str = bytesToHex(buff);

		      } catch (Exception e) {
		          e.printStackTrace();
		      }

		      return md5str;
		  }
		  
		  private static String strToMD5(String str) {
		      // getBytes uses the platform default charset, so the hash depends on it for
		      // non-ASCII input.
		      byte[] input = str.getBytes();
		      return bytesToMD5(input);
		  }
	}
	
	/**
	 * The back key is always consumed (returns true), whether it opens the dialog or finishes;
	 * other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(editChanged){
				JudgeGoOnDialog();
			}
			else{
				FinishActivity();
			}
			flag = true;
		}else {
			flag =  super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	

	/**
	 * Only the left button gets a listener here; it records the statistic and leaves through
	 * FinishActivity.
	 */
	private void JudgeGoOnDialog(){
		BaseDialog bd = new BaseDialog(mcontext);
		bd.show();
		bd.setTitle(getString(R.string.RegisterThirdActivity_dialog_title));
		bd.setContent(getString(R.string.RegisterThirdActivity_dialog_content));
		bd.setBtnName(null, getString(R.string.RegisterThirdActivity_dialog_btn_ok), getString(R.string.RegisterThirdActivity_dialog_btn_cancel));
		bd.setDialogLeftBtnOnClickListener(new AbsBaseDialog.DialogLeftBtnOnClickListener(){
			@Override
			public void onButtonClick(View v) {
				StatisticsUtil.UMStatistics(mcontext,getString(R.string.RegisterThirdActivity_statistic_module)
						+getString(R.string.RegisterThirdActivity_btn_back));
				FinishActivity();
			}
		});
	}
	
	/**
	 * Returns RESULT_OK with the original launch intent as data, then plays the left-push
	 * transition. This happens for every exit path that goes through here, whether or not anything
	 * was saved.
	 */
	private void FinishActivity(){
		setResult(RESULT_OK,homeIntent);
		finish();
		UserManageActTransUtilty.LeftPushInTrans(this);
	}
}
