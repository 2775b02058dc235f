/*
 * Sends a user's hospital, department and position to the server so the profile becomes a
 * doctor's. onCreate installs the built-in database and builds the form. Spinners are filled from
 * UserManagerUtil lookups, and each selection is turned into an id kept in mediacalspecialityId or
 * positionId. onResume reads the UserInfoVO passed in the intent. On submit the background task
 * merges that user's other fields with the chosen values and posts them. A success saves the
 * returned user info and finishes with RESULT_OK, while the back key and back button first ask for
 * confirmation.
 */
package com.TeldeRex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.DialogWidget.HospitalShowDialog;
import com.TeldeRex.OrmSqlite.InitDataDBSourse;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.Util.FragmentUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.Util.UserManagerUtil;
import com.TeldeRex.VO.UserInfoVO;
import com.TeldeRex.net.UserInfoDataFromService;

public class TurnToDoctorManagerActivity extends UserManageBaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Context mcontext = null;

	private Intent homeIntent = null;

	private FragmentUtil fu = null;

	public static final String INTENT_USERINFO = "UserInfo";

	/**
	 * Alert texts from the doctorSelectItemName array; onClick shows entries 3, 1 and 0 for a
	 * missing hospital, department and position.
	 */
	private String[] selectItemName = null;

	private UserInfoVO userinfo = null;

	private Button actv_hospital;

	private Spinner spin_hospdepartments;

	private LinearLayout childSpecialLayout;
	private Spinner spin_childDepart;

	private Spinner spin_position;

	private Button turnToDocBtn;

	private UserManagerUtil umu = null;

	/**
	 * Replaced in onResume by the intent extra; if that extra is absent it becomes null and the
	 * background task sends nothing.
	 */
	private UserInfoVO user = new UserInfoVO();

	/**
	 * Set from the department spinner and overwritten by the child spinner when one is shown; 0
	 * blocks submission in onClick.
	 */
	private int mediacalspecialityId;

	/**
	 * Id looked up from the chosen position name; like the department id, 0 blocks submission.
	 */
	private int positionId;

	protected void onCreate(Bundle savedInstanceState) {
		// Base class setup runs before initView touches the inherited mainlayout, top_textview and
		// leftButton.
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		// 初始化数据库，将内置数据写入本地sqlite里
		InitDataDBSourse ids = new InitDataDBSourse(mcontext);
		// Must run before initView, because setSpinnerViewContent reads the department and
		// position lists from this local data.
		ids.InstallDatabase();
		fu = FragmentUtil.getInstance();
		selectItemName = getResources().getStringArray(
				R.array.doctorSelectItemName);
		initView();

	}

	private void initView() {

		// 初始化mainlayout
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.afum_turndoctor_main, null);

		// Inflated without a parent, then attached to the base layout here.
		mainlayout.addView(mainView);

		mainlayout.setBackgroundResource(R.color.common_layout_bg);

		top_textview.setText(R.string.TurnToDoctorManagerActivity_title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);

		// **********Layout相关
		actv_hospital = (Button) findViewById(R.id.turndoctor_main_actv_hospital);
		actv_hospital.setOnClickListener(this);
		spin_hospdepartments = (Spinner) findViewById(R.id.turndoctor_main_spinner_medical);

		childSpecialLayout = (LinearLayout) findViewById(R.id.turndoctor_main_child_medicalspeciality_layout);
		spin_childDepart = (Spinner) findViewById(R.id.turndoctor_main_spinner_medical2);

		spin_position = (Spinner) findViewById(R.id.turndoctor_main_spinner_position);

		// Binding the adapters also makes this activity each spinner's listener, so later
		// selections update the stored ids.
		setSpinnerViewContent();

		turnToDocBtn = (Button) findViewById(R.id.turndoctor_main_btn_submit);
		turnToDocBtn.setOnClickListener(this);
	}

	/***
	 * 初始化Spinner的数据
	 */
	private void setSpinnerViewContent() {

		Object[] hospitalSpeciality = UserManagerUtil.getInstance()
				.getHospitalSpeciality(mcontext);// 获取医院科室

		Object[] userPosition = UserManagerUtil.getInstance().getUserPosition(
				mcontext);// 获取职务列表

		// Only the top-level departments and the positions are bound here; the child spinner gets
		// its adapter later, in onItemSelected.
		setSpinnerAdapter(mcontext, hospitalSpeciality, spin_hospdepartments);

		setSpinnerAdapter(mcontext, userPosition, spin_position);
	}

	/***
	 * 设置Spinner的adapter，为医院科室、职务
	 * 
	 * @param mcontext
	 * @param Strs
	 * @param spinner
	 */
	private void setSpinnerAdapter(Context mcontext, Object[] Strs,
			Spinner spinner) {
		// 使用适配器适配数据源
		ArrayAdapter adapter = fu.getAdapter(mcontext, Strs);
		// 为Spinner绑定数据配器
		spinner.setAdapter(adapter);
		// 为Spinner当前选项改变绑定监听器
		spinner.setOnItemSelectedListener(this);
	}

	protected void onResume() {
		super.onStaticResume(this, null);

		// onItemSelected needs this helper for every name-to-id lookup.
		umu = UserManagerUtil.getInstance();

		homeIntent = getIntent();
		// The same intent object is later handed back as result data in FinishActivity.
		user = (UserInfoVO) homeIntent.getSerializableExtra(INTENT_USERINFO);
	}

	protected void onPause() {
		super.onStaticPause(this, null);

	}

	/**
	 * Handles the hospital button, the back button and the submit button in turn, and only one
	 * branch runs per click.
	 */
	@Override
	public void onClick(View v) {
		// 选择医院
		if (v.equals(actv_hospital)) {
			// The dialog receives the button itself, and the hospital name is later read from that
			// button's text on submit.
			HospitalShowDialog hsdialog = new HospitalShowDialog(mcontext,
					actv_hospital);
			hsdialog.show();
			return;
		}

		// 返回按钮
		if (leftButton.equals(v)) {
			// 友盟统计
			StatisticsUtil.UMStatistics(
					mcontext,
					getString(R.string.TurnToDoctorManagerActivity_statistic_module)
							+ getString(R.string.TurnToDoctorManagerActivity_btn_back));
			// The activity does not close here; the dialog's confirm button decides.
			JudgeGoOnDialog();
			return;
		}

		// 提交按钮
		if (turnToDocBtn.equals(v)) {
			// 友盟统计
			StatisticsUtil.UMStatistics(
					mcontext,
					getString(R.string.TurnToDoctorManagerActivity_statistic_module)
							+ getString(R.string.TurnToDoctorManagerActivity_btn_submit));
			String hospitalName = actv_hospital.getText().toString();
			// Checks run in order hospital, department, position, and the first failure shows its
			// alert and stops.
			if (TextUtils.isEmpty(hospitalName)) {
				showAlert(mcontext, selectItemName[3]);
				return;
			}
			if (mediacalspecialityId == 0) {
				showAlert(mcontext, selectItemName[1]);
				return;
			}
			if (positionId == 0) {
				showAlert(mcontext, selectItemName[0]);
				return;
			}
			// A new task is built per click; argument order hospital, position id, speciality id
			// matches params[0..2] in doInBackgroundDeal.
			UpdateUserDataAsyncTask().execute(hospitalName,
					String.valueOf(positionId),
					String.valueOf(mediacalspecialityId));
		}

	}

	public void showAlert(Context context, String message) {
		UserManageConstantDialog.showInfoDialog(context,
				getString(R.string.TurnToDoctorManagerActivity_dialog_title),
				message);
	}

	/**
	 * For example, picking a department that has sub-departments stores its id, shows the child
	 * layout and rebinds the child spinner. The child spinner's own selection then replaces the id
	 * with the sub-department's. A department without children hides the layout and keeps its own
	 * id.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// 选中的科室若有子科室，则展开子科室列表
		if (spin_hospdepartments.equals(parent)) {
			String departmentName = (String) parent.getSelectedItem();
			mediacalspecialityId = umu.getHospitalSpecialityIdByName(mcontext,
					departmentName);
			if (umu.hasChildItem(mcontext, mediacalspecialityId)) {
				childSpecialLayout.setVisibility(View.VISIBLE);

				Object[] hospitalChildDepartments = umu.getHospitalSpeciality(
						mcontext, mediacalspecialityId);
				setSpinnerAdapter(mcontext, hospitalChildDepartments,
						spin_childDepart);
			} else {
				childSpecialLayout.setVisibility(View.GONE);
			}

		} else if (spin_childDepart.equals(parent)) {

			String departmentName = (String) parent.getSelectedItem();
			// Skips the lookup when the child spinner has no selected item.
			if (departmentName != null) {
				mediacalspecialityId = umu.getHospitalSpecialityIdByName(
						mcontext, departmentName);
			}

		} else if (spin_position.equals(parent)) {
			String positionName = (String) parent.getSelectedItem();
			positionId = umu.getUserPositionId(mcontext, positionName);
		}
	}

	/**
	 * Repeats the lookups of onItemSelected for the same three spinners.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if (spin_hospdepartments.equals(parent)) {
			String departmentName = (String) parent.getSelectedItem();
			mediacalspecialityId = umu.getHospitalSpecialityIdByName(mcontext,
					departmentName);

		} else if (spin_childDepart.equals(parent)) {

			String departmentName = (String) parent.getSelectedItem();
			if (departmentName != null) {
				mediacalspecialityId = umu.getHospitalSpecialityIdByName(
						mcontext, departmentName);
			}

		} else if (spin_position.equals(parent)) {
			String positionName = (String) parent.getSelectedItem();
			positionId = umu.getUserPositionId(mcontext, positionName);
		}
	}

	// 更新用户信息异步线程
	private SelfAsyncTask UpdateUserDataAsyncTask() {
		SelfAsyncTask sat = new SelfAsyncTask(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				// 返回的BaseObject对象
				BaseObjectVO baseObject = null;
				// 提交医院名称
				String hosptialName = params[0];
				// 获取职务ID
				String position = String.valueOf(params[1]);
				String mediacalSpeciality = String.valueOf(params[2]);

				// 从配置文件中读取用户登录的SessionKey
				UserInfoShareprefrence userInfoShare = UserInfoShareprefrence
						.getInstance(mcontext);
				// With no stored session key, or no user from the intent, the task returns null
				// and onPostExecuteDeal does nothing.
				String sessionKey = userInfoShare.getLocalSessionKey();

				if (sessionKey != null && user != null) {
					UserInfoDataFromService userinfodata = UserInfoDataFromService
							.getInstance(mcontext);
					// Mobile, name, email, university, speciality and degree come unchanged from
					// the intent's user. Only hospital, position and department come from this
					// form, and status comes from preferences.
					String returnData = userinfodata.UpdateUserInfoToService(
							sessionKey, user.getMobile(), user.getTruename(),
							user.getEmail(), hosptialName, position,
							mediacalSpeciality, null, null,
							String.valueOf(200), user.getUniversity(),
							user.getUniversityspeciality(), user.getDegree(),
							String.valueOf(userInfoShare.getStatus()));

					// A null reply skips parsing, so the result stays null.
					if (returnData != null) {
						baseObject = ReturnDataUtil.getBaseObjectResult(
								returnData);
					}
				}
				return baseObject;
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO baseObject) {
				if (baseObject == null) {
					return;
				}
				// 用户更新数据成功
				if (baseObject.isResultObj()) {

					UserInfoShareprefrence uiu = UserInfoShareprefrence
							.getInstance(mcontext);
					// The activity finishes only if the returned user data is saved locally;
					// otherwise an error toast is shown.
					boolean flag = uiu.SaveUserInfo(baseObject.getObj());
					if (flag) {
						Toast.makeText(mcontext,
								R.string.TurnToDoctorManagerActivity_toast_update_success,
								Toast.LENGTH_LONG).show();
						FinishActivity();
					}

					else {
						Toast.makeText(mcontext, R.string.operate_error,
								Toast.LENGTH_LONG).show();
					}
				} else {
					// A server refusal without a reason shows nothing.
					if (baseObject.getReason() != null) {
						Toast.makeText(mcontext, baseObject.getReason(),
								Toast.LENGTH_SHORT).show();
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
	 * Returning true consumes the back key so the confirmation dialog runs instead of the default
	 * finish; other keys go to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			JudgeGoOnDialog();
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * Shown before its title, text and button names are set. Only the left button gets a listener,
	 * and it finishes the activity; the other button has none here.
	 */
	private void JudgeGoOnDialog() {
		BaseDialog dialog = new BaseDialog(mcontext);
		dialog.show();
		dialog.setTitle(getString(R.string.TurnToDoctorManagerActivity_dialog_title));
		dialog.setContent(getString(R.string.TurnToDoctorManagerActivity_dialog_content));
		dialog.setBtnName(
				null,
				getString(R.string.TurnToDoctorManagerActivity_dialog_btn_ok),
				getString(R.string.TurnToDoctorManagerActivity_dialog_btn_cancel));

		dialog.setDialogLeftBtnOnClickListener(new AbsBaseDialog.DialogLeftBtnOnClickListener() {

			@Override
			public void onButtonClick(View view) {
				FinishActivity();
			}
		});
	}

	private void FinishActivity() {
		// Returns RESULT_OK with the intent saved in onResume, then plays the exit transition
		// after finish.
		this.setResult(RESULT_OK, homeIntent);
		finish();
		UserManageActTransUtilty.LeftPushInTrans(this);
	}
}
