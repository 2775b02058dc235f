/*
 * Shows and edits the signed-in user's profile. Each onResume fetches the user from the server
 * with the stored session key. The result fills the name, phone and email fields and the
 * bind-button labels, is stored in the launch intent, and picks the doctor or student fragment by
 * user type. Any edit to the fields or the fragments sets editChanged, which decides what the back
 * arrow and back key do. The two register callbacks check the required fields, then pass eleven
 * strings in a fixed order to the update task; a successful save closes the screen.
 */
package com.TeldeRex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.OrmSqlite.InitDataDBSourse;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;
import com.TeldeRex.net.UserInfoDataFromService;

/**
 * Acts as its own back-arrow click listener, as the text watcher for the three top fields and as
 * the watcher and register listener given to both fragments, so every edit path meets in one
 * editChanged flag.
 */
public class UserInfoManagerActivity extends UserManageBaseActivity implements View.OnClickListener,FragmentTextWatcher,TextWatcher,UserManagerDoctorFragment.OnUserManagerDoctorRegisterListener,UserManagerStudentFragment.OnUserManagerStudentRegisterListener{
	
	private Context mcontext=null;
	/**
	 * Later gets a "UserInfoBundle" extra with the loaded user and is handed to setResult in
	 * FinishActivity, so the caller gets back the last user shown.
	 */
	private Intent homeIntent=null;//启动时传入的intent信息
	private EditText edit_telphone, edit_email,edit_truename;
	private Button btn_checking,btn_tieEmail;//绑定手机、绑定邮箱的按钮
    /**
     * Assigned in onResume; the update task reads the user status from it in the background, so an
     * update relies on onResume having run first.
     */
    private UserInfoShareprefrence uiu=null;
    private Fragment userManagerDoctorFrag=null;
    /**
     * These two numbers serve both as the user-type labels switched on in showFragmentView and as
     * the userType string sent to the server, so they must match the server's codes.
     */
    private final int USERMANDOCFRAGID=200;
    private Fragment userManagerStudentFrag=null;
    private final int USERMANSTUFRAGID=100;
    /**
     * Starts false and is only ever set to true, in OnFragmentTextChanged.
     */
    private boolean editChanged = false;//是否已经changed
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Goes through the base class's onStaticCreate, which also adds this activity to
		// CloseActivityClass.activityList.
		super.onStaticCreate(savedInstanceState, this);//专有模板设置继承的onCreate函数
		mcontext = this;
		homeIntent = getIntent();
		InitDataDBSourse ids = new InitDataDBSourse(mcontext);
		ids.InstallDatabase();//每次启动时都检查一次数据库
		initView();
	}
	
	
	private void initView(){
		// mainlayout, top_textview and leftButton are inherited from the base template; the
		// content view is inflated without a parent and then added to mainlayout.
		View mainView = LayoutInflater.from(mcontext).inflate(R.layout.afum_usermanager_main, null);
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);
		top_textview.setText(R.string.UserInfoManagerActivity_title);//设置上方标题栏显示的内容
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);
		

		edit_telphone = (EditText)findViewById(R.id.usermanager_main_edt_telphone);
		btn_checking = (Button)findViewById(R.id.usermanager_main_btn_checking);
		edit_email = (EditText)findViewById(R.id.usermanager_main_email_edt);
		btn_tieEmail = (Button)findViewById(R.id.usermanager_main_btn_tieemail);
		edit_truename = (EditText)findViewById(R.id.usermanager_main_edt_truename);
		//初始化加载控件
		userManagerDoctorFrag = new UserManagerDoctorFragment();
		((UserManagerDoctorFragment)userManagerDoctorFrag).setDoctorUserInfoManaWatcher(this);//将这个类作为监听类传入UserManagerDoctorFragment
		userManagerStudentFrag = new UserManagerStudentFragment();
		((UserManagerStudentFragment)userManagerStudentFrag).setStudentUserInfoManaWatcher(this);
		
		//按钮点击监听
		btn_checking.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent();
				intent.setClass(mcontext, TieMobileActivity.class);
				// The label tells whether a mobile is already on file: the fetch task sets the
				// untie label only when a mobile exists but is not authenticated, and only then is
				// the current number passed on.
				if(((Button) v).getText().equals(getString(R.string.tie_mobile_state_untie))){
					intent.putExtra("Mobile", edit_telphone.getText().toString());
				}
				startActivity(intent);
				UserManageActTransUtilty.RightPushInTrans(UserInfoManagerActivity.this);
			}
		});
		
		btn_tieEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            Intent intent = new Intent();
				intent.setClass(mcontext, TieEmailActivity.class);
				// Same rule as the phone button: the current email is passed only when the label
				// shows an email that is on file but not authenticated.
				if(((Button) v).getText().equals(getString(R.string.tie_email_state_untie))){
					intent.putExtra("Email", edit_email.getText().toString());
				}
				startActivity(intent);
				UserManageActTransUtilty.RightPushInTrans(UserInfoManagerActivity.this);
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onStaticResume(this,null);//不发送统计
		// Runs on every return to the foreground, including coming back from the bind screens, so
		// the new binding state shows; uiu is set before the task starts because the update task
		// reads it.
		uiu = UserInfoShareprefrence.getInstance(mcontext);
		getUserInfoFromServiceAsyncTask().execute();
	}
	@Override
	protected void onPause() {
		super.onStaticPause(this,null);//不发送统计	
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		userManagerDoctorFrag = null;
		userManagerStudentFrag = null;
	}


	@Override
	public void onClick(View v) {
		if (leftButton.equals(v)) {
			// With unsaved edits the back arrow works as a save and asks whichever fragment is
			// visible to submit; if neither is visible, nothing happens. Without edits it logs a
			// back statistic and leaves.
			if(editChanged){
				StatisticsUtil.UMStatistics(mcontext, getString(R.string.UserInfoManagerActivity_statistic_module) , getString(R.string.UserInfoManagerActivity_btn_save));
				if(userManagerDoctorFrag!=null&&userManagerDoctorFrag.isVisible())
			       ((UserManagerDoctorFragment)userManagerDoctorFrag).SubmitInfoTOService();
				else if(userManagerStudentFrag!=null&&userManagerStudentFrag.isVisible())
				   ((UserManagerStudentFragment)userManagerStudentFrag).SubmitInfoTOService();
			}
			else{
				StatisticsUtil.UMStatistics(mcontext, getString(R.string.UserInfoManagerActivity_statistic_module) , getString(R.string.UserInfoManagerActivity_btn_back));
				FinishActivity();
			}
		}
	}
	
	
	/**
	 * 根据用户的身份显示不同的view
	 */
	private void showFragmentView(UserInfoVO user) {
		try{
			if(user!=null){
				// The fragment matching the user type is always passed last and the other one
				// before it: type 100 passes the student fragment last, type 200 passes the doctor
				// fragment last. Any other type sets no fragment.
				switch (user.getUsertype()) {
				case USERMANSTUFRAGID:
					setFragmentView(getSupportFragmentManager(), R.id.usermanager_main_fragment_layout, userManagerDoctorFrag, userManagerStudentFrag);
					break;
				case USERMANDOCFRAGID:
					setFragmentView(getSupportFragmentManager(), R.id.usermanager_main_fragment_layout, userManagerStudentFrag, userManagerDoctorFrag);
					break;

				default:
					break;
				}
			}
		}
		catch(Throwable e){}
	}


	 
/********************************************implements OnUserManagerDoctorRegisterListener**************************************************************/	
	@Override
	public void onDoctorRegister(Bundle bundle) {
		StatisticsUtil.UMStatistics(mcontext, getString(R.string.UserInfoManagerActivity_statistic_module) , getString(R.string.UserInfoManagerActivity_btn_doctor_submit));
		String trueName=edit_truename.getText().toString().trim();
		String telphone=edit_telphone.getText().toString().trim();
		String email=edit_email.getText().toString().trim();
		// The keys must match the ones the doctor fragment puts in the bundle; each integer key
		// must be present, because unboxing a missing value throws a NullPointerException.
		String hosptialName=(String)bundle.get("hospitalName");
		int mediacalspecialityId=(Integer)bundle.get("mediacalspeciality");
		int positionId=(Integer)bundle.get("position");
		String doctorLicenceNum=(String)bundle.get("doctorLicenceNum");
		String university=(String)bundle.get("university");
		int degreeId=(Integer)bundle.get("degree");
		int universityspecialityId=(Integer)bundle.get("universityspeciality");
		
		// The alert text is the field's own name from this array. The checks run in a fixed order
		// and stop at the first gap. An id of 0 means nothing was picked, so an empty speciality
		// is reported before an empty position.
		String[] selectItemName=getResources().getStringArray(R.array.doctorSelectItemName);
		if(TextUtils.isEmpty(trueName)) {
			showAlert(mcontext,selectItemName[10]);
		}
		else if(TextUtils.isEmpty(hosptialName)){
			showAlert(mcontext,selectItemName[3]);
		}
		else if(mediacalspecialityId==0){
			showAlert(mcontext,selectItemName[1]);
		}
		else if(positionId==0){
			showAlert(mcontext,selectItemName[0]);
		}
		else{
			// Order matters: slot 0 name, 1 phone, 2 email, 3 hospital, 4 position, 5 speciality,
			// 6 licence, 7 university, 8 degree, 9 user type, 10 university speciality, exactly as
			// doInBackgroundDeal reads them.
			UpdateUserDataAsyncTask().execute(trueName,telphone,email,hosptialName,String.valueOf(positionId),String.valueOf(mediacalspecialityId),
					doctorLicenceNum,university,String.valueOf(degreeId),String.valueOf(USERMANDOCFRAGID),String.valueOf(universityspecialityId));//执行更新到服务器
		}
	}

/*******************************************implements OnUserManagerStudentRegisterListener************************************************************/	
	@Override
	public void onStudentRegister(Bundle bundle) {
		StatisticsUtil.UMStatistics(mcontext, getString(R.string.UserInfoManagerActivity_statistic_module) , getString(R.string.UserInfoManagerActivity_btn_student_submit));
		String truename=edit_truename.getText().toString().trim();
		String telphone=edit_telphone.getText().toString().trim();
		String email=edit_email.getText().toString().trim();
		
		String university=(String)bundle.get("university");
		int universityspecialityId=(Integer)bundle.get("universityspecialityId");
		int degreeId=(Integer)bundle.get("degreeId");
		
		String[] selectItemName=getResources().getStringArray(R.array.doctorSelectItemName);
		if(TextUtils.isEmpty(truename)){
			showAlert(mcontext,selectItemName[4]);
		}
		else if(TextUtils.isEmpty(telphone)&&edit_email.isFocusable()){
			showTelphoneAlert(mcontext);
		}
		else if(TextUtils.isEmpty(university)){
			showAlert(mcontext,selectItemName[6]);
		}
		else if(universityspecialityId==0){
			showAlert(mcontext,selectItemName[7]);
		}
		else if(degreeId==0){
			showAlert(mcontext,selectItemName[2]);
		}
		else{
			// Slots 3 to 6 (hospital, position, speciality, licence) are null for students, so the
			// same eleven-slot layout holds and the user type in slot 9 is 100.
			UpdateUserDataAsyncTask().execute(truename,telphone,email,null,null,null,null,university,String.valueOf(degreeId),
					String.valueOf(USERMANSTUFRAGID),String.valueOf(universityspecialityId));//执行更新到服务器
		}
	}
	
	/******************************************************private methods*****************************************************************************/
	
	/**
	 * 弹出提示信息
	 * @param message
	 */
	private void showAlert(Context context,String message){
		UserManageConstantDialog.showInfoDialog(context, getString(R.string.UserInfoManagerActivity_dialog_title) , message);
	}
	/**
	 * 提示电话信息
	 */
	private void showTelphoneAlert(Context context){
		BaseDialog selfDialog = new BaseDialog(context,1);//电话警告
		selfDialog.show();
		selfDialog.setTitleText(getString(R.string.UserInfoManagerActivity_dialog_title));
		selfDialog.setContent(getString(R.string.UserInfoManagerActivity_dialog_content1));
		// The up button opens the mobile-binding screen with whatever text is in the phone field.
		selfDialog.setDialogUpBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener(){

			@Override
			public void onButtonClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mcontext, TieMobileActivity.class);
			    intent.putExtra("Mobile", edit_telphone.getText().toString());
				startActivity(intent);
			}
			
		});
	}	


	/**
	 * Builds a new task on each call, since onResume runs it every time.
	 */
	private SelfAsyncTask getUserInfoFromServiceAsyncTask(){
		SelfAsyncTask sat=new SelfAsyncTask(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				BaseObjectVO baseObject=null;
				// Without a stored session key no request is made and null is passed on as the
				// result.
				String sessionkey=UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if(sessionkey!=null){//参数均合理，从服务器更新数据
					String returnData=UserInfoDataFromService.getInstance(mcontext).getUserInfoFromService(sessionkey);
					if(returnData!=null){
						baseObject=ReturnDataUtil.getBaseObjectResult(returnData);
					}
				}
				return baseObject;
			}
			
			@Override
			public void onPostExecuteDeal(BaseObjectVO baseObject) {
				// A failed result shows the server's reason as a toast, if it gave one, and leaves
				// the fields as they are.
				if(!baseObject.isResultObj()){
					if(baseObject.getReason()!=null){
							Toast.makeText(mcontext, baseObject.getReason(), Toast.LENGTH_SHORT).show();
					}
				}
				else{
					String userJsonData=baseObject.getObj();
					UserInfoVO user=UserInfoShareprefrence.getInstance(mcontext).JSONToUserInfoVO(userJsonData);
					if(user!=null){
						// Watchers are removed before the fields are filled and added back
						// afterwards, so loading from the server does not count as a user edit and
						// set editChanged.
						edit_email.removeTextChangedListener(UserInfoManagerActivity.this);
						edit_telphone.removeTextChangedListener(UserInfoManagerActivity.this);
						edit_truename.removeTextChangedListener(UserInfoManagerActivity.this);
						edit_truename.setText(user.getTruename());
						// No mobile on file gives the bind label. With a mobile, an authenticated
						// number gives the rebind label and an unauthenticated one gives the untie
						// label, which the phone button checks later.
						if(TextUtils.isEmpty(user.getMobile())){
							btn_checking.setText(R.string.tie_mobile_state_tie);
						}
						else{
							edit_telphone.setText(user.getMobile());
							btn_checking.setText(user.isAuthenticatemobile()?R.string.tie_mobile_state_retie:R.string.tie_mobile_state_untie);
						}
						if(TextUtils.isEmpty(user.getEmail())){
							btn_tieEmail.setText(R.string.tie_email_state_tie);
						}
						else{
							edit_email.setText(user.getEmail());
							btn_tieEmail.setText(user.isAuthenticateemail()?R.string.tie_email_state_retie:R.string.tie_email_state_untie);
						}
						// Stored in the launch intent so that FinishActivity returns the freshly
						// loaded user to the caller.
						Bundle bundle=new Bundle();
						bundle.putSerializable("UserInfo", user);
						homeIntent.putExtra("UserInfoBundle", bundle);
						showFragmentView(user);
						
						edit_email.addTextChangedListener(UserInfoManagerActivity.this);
						edit_telphone.addTextChangedListener(UserInfoManagerActivity.this);
						edit_truename.addTextChangedListener(UserInfoManagerActivity.this);
					}

				}
				
			}
			
			@Override
			public void onFinishedExecute() {
			}
		});
		return sat;
	}
	
    /**
     * 更新用户信息到服务端
     * @return
     */
    private SelfAsyncTask UpdateUserDataAsyncTask() {
		// Expects exactly the eleven-string parameter layout built by the two register callbacks.
		SelfAsyncTask sat=new SelfAsyncTask(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				BaseObjectVO baseObject=null;
				String userName=params[0];
				String telphone=params[1];
				String email=params[2];
				String hosptialName=params[3];
				String positionId=params[4];
				String mediacalspecialityId=params[5];
			    String doctorLicenceNum=params[6];
			    String university=params[7];
			    String degreeId=params[8];
				String userType=params[9];
				String universitySpeciality=params[10];
				String status=String.valueOf(uiu.getStatus());
				String sessionkey=UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if(sessionkey!=null){//参数均合理，从服务器更新数据
					UserInfoDataFromService gdfs=UserInfoDataFromService.getInstance(mcontext);
					// The service takes arguments in an order unlike params (phone before name, a
					// null ninth argument, status last), so a change to either order needs both
					// lists checked.
					String returnData=gdfs.UpdateUserInfoToService(sessionkey,telphone,userName,email,hosptialName,positionId,mediacalspecialityId,doctorLicenceNum,null,userType,university,universitySpeciality,degreeId,status);
					if(returnData!=null){
						baseObject=ReturnDataUtil.getBaseObjectResult(returnData);
					}
				}
				return baseObject;
			}
			
			@Override
			public void onPostExecuteDeal(BaseObjectVO baseObject) {
				if(!baseObject.isResultObj()){
					if(baseObject.getReason()!=null){
							Toast.makeText(mcontext, baseObject.getReason(), Toast.LENGTH_SHORT).show();
					}
				}
				else{
					//根据返回的json值更新本地保存的用户信息
					String returnData=baseObject.getObj();
					// Shadows the uiu field with a fresh instance.
					UserInfoShareprefrence uiu=UserInfoShareprefrence.getInstance(mcontext);
					// Parses the returned JSON into local storage. On success it calls finish()
					// directly, so no setResult or slide transition happens there, unlike
					// FinishActivity.
					boolean flag=uiu.SaveUserInfo(returnData);//将json数据解析并保存在sp文件中
					if(flag){
						Toast.makeText(mcontext, R.string.UserInfoManagerActivity_update_success, Toast.LENGTH_SHORT).show();
						finish();
					}
					else{
						Toast.makeText(mcontext, R.string.operate_error, Toast.LENGTH_SHORT).show();
					}

				}
				
			}
			
			@Override
			public void onFinishedExecute(){
			}
		});
		return sat;
	}
    	
    
    /**
     * 处理返回键
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn=false;
		// The back key is always consumed. With edits it asks before discarding them rather than
		// saving, unlike the back arrow, which saves; without edits it leaves at once.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(editChanged){
				JudgeGoOnDialog();
			}
			else{
				FinishActivity();
			}
			isReturn=true;
		}
		else{
			isReturn=super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}

	/**
	 * 判断用户是否放弃更改信息
	 */
	private void JudgeGoOnDialog(){
		// Only the left button gets a listener here; it leaves and drops the edits, and the other
		// buttons just dismiss.
		BaseDialog dialog=new BaseDialog(mcontext);
		dialog.show();
		dialog.setTitle(getString(R.string.UserInfoManagerActivity_dialog_title));
		dialog.setContent(getString(R.string.UserInfoManagerActivity_dialog_content));
		dialog.setBtnName(null,getString(R.string.UserInfoManagerActivity_dialog_btn_ok),getString(R.string.UserInfoManagerActivity_dialog_btn_cancel));
		dialog.setDialogLeftBtnOnClickListener(new AbsBaseDialog.DialogLeftBtnOnClickListener() {
			@Override
			public void onButtonClick(View v) {
				FinishActivity();
			}
		});
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Routes the top fields' edits into the same handler the fragments call, so one flag
		// covers every input.
		OnFragmentTextChanged(s, start, before, count);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	/**
	 * 处理Fragment文本输入框事件
	 */
	@Override
	public void OnFragmentTextChanged(CharSequence s, int start, int before,
			int count) {
		if(!editChanged){
			editChanged=true;
		}
	}
	
	private void FinishActivity(){
    	// The result is set before finish() so the caller gets homeIntent, which holds the user if
    	// a load worked; the slide transition runs after finish().
    	setResult(RESULT_OK, homeIntent);
    	finish();
    	UserManageActTransUtilty.LeftPushInTrans(UserInfoManagerActivity.this);
	}
}
