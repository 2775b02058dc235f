/*
 * A fragment that gathers a doctor's real name, hospital, department and position, checks them,
 * and passes them to the host activity as a Bundle through OnDoctorRegisterListener. onAttach
 * binds the host as the listener. onCreateView loads the prompt strings and fills the department
 * and position spinners, whose selections set the ids that submission checks. A department with
 * child items shows a second spinner, and its selection replaces the department id. Text changes
 * in the name and hospital views go to an optional FragmentTextWatcher.
 */
package com.TeldeRex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.AlvaTor.PatternUtil;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.DialogWidget.HospitalShowDialog;
import com.TeldeRex.Util.FragmentUtil;
import com.TeldeRex.Util.SpinnerListCursorAdpter;
import com.TeldeRex.Util.UserManagerUtil;

/**
 * 医生注册信息
 * 
 * */
public class RegisterDoctorFragment extends Fragment implements View.OnClickListener,TextWatcher,
		AdapterView.OnItemSelectedListener {

	// Activity回调
	private OnDoctorRegisterListener mListener;
	private Context mcontext;
	private EditText et_username ;
	private Button actv_hospital;
	private Button submitBtn ;
	private FragmentTextWatcher userInfoManager;
	private LinearLayout childSpecialLayout = null;
	private Spinner spin_hospdepartments ;
	private Spinner spin_childDepart;
	private Spinner spin_position;
	/**
	 * Both stay 0 until a spinner selection resolves them; submission treats 0 as not chosen.
	 */
	private int mediacalspecialityId, positionId;
	/**
	 * Prompt strings; onClick uses indexes 0, 1, 3 and 4.
	 */
	private String[] selectItemName = null;
	private Bundle userBundle = null;
	private FragmentUtil fu = null;
	private SpinnerListCursorAdpter hospitaladpter = null;
	private UserManagerUtil umu = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.afum_register_doctor_fragment,
				container, false);
		mcontext = getActivity();
		// Loaded here so the prompts exist before any click.
		selectItemName = getActivity().getResources().getStringArray(
				R.array.doctorSelectItemName);
		fu = FragmentUtil.getInstance();
		umu = UserManagerUtil.getInstance();
		initView(v);
		return v;
	}

	private void initView(View v) {

		// 界面上的显示器件
		et_username = (EditText) v
				.findViewById(R.id.register_main_txt_username);
		actv_hospital = (Button) v.findViewById(R.id.register_main_actv_hospital);
		actv_hospital.setOnClickListener(this);

		spin_hospdepartments = (Spinner) v
				.findViewById(R.id.register_main_spinner_medical);
		childSpecialLayout = (LinearLayout) v
				.findViewById(R.id.register_main_child_medicalspeciality_layout);
		spin_childDepart = (Spinner) v
				.findViewById(R.id.register_main_spinner_medical2);
		spin_position = (Spinner) v
				.findViewById(R.id.register_main_spinner_position);

		// 设置控件的内容
		setSpinnerViewContent();

		submitBtn = (Button) v
				.findViewById(R.id.register_main_userinfo_btn_submit);
		submitBtn.setOnClickListener(this);

		et_username.addTextChangedListener(this);
		// The hospital button is watched too, so text set on it is forwarded just like typed name
		// text.
		actv_hospital.addTextChangedListener(this);

	}

	/**
	 * 设置控件的内容
	 */

	private void setSpinnerViewContent() {

		// 设置两个spinner的内容
		Object[] hospitalDepartments = umu.getHospitalSpeciality(mcontext);
		Object[] userPositionItemName = umu.getUserPosition(mcontext);
		setSpinnerAdapter(mcontext, hospitalDepartments, spin_hospdepartments);
		setSpinnerAdapter(mcontext, userPositionItemName, spin_position);

	}

	/**
	 * Every spinner uses this fragment as its selection listener, so onItemSelected branches on
	 * which spinner fired.
	 */
	public void setSpinnerAdapter(Context mcontext, Object[] dataObject,
			Spinner spinner) {
		ArrayAdapter adapter = fu.getAdapter(mcontext,
				dataObject);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(actv_hospital)) {// 点击医院

			new HospitalShowDialog(mcontext, actv_hospital).show();
		} else if (v.equals(submitBtn)) {// 提交

			Bundle bundle = new Bundle();
			String trueName = et_username.getText().toString().trim();
			String hosptialName = actv_hospital.getText().toString().trim();
			// Checks run in order: a missing or invalid name shows selectItemName[4], then
			// hospital [3], department [1], position [0]. For example, a valid name with an empty
			// hospital shows [3].
			if (TextUtils.isEmpty(trueName)) {
				showAlert(mcontext, selectItemName[4]);

			} else if (!PatternUtil.getInstance().checkTrueName(trueName)) {
				showAlert(mcontext, selectItemName[4]);

			} else if (TextUtils.isEmpty(hosptialName)) {
				showAlert(mcontext, selectItemName[3]);

			} else if (mediacalspecialityId == 0) {
				showAlert(mcontext, selectItemName[1]);

			} else if (positionId == 0) {
				showAlert(mcontext, selectItemName[0]);

			} else {
				// These keys are what the host's onDoctorRegister receives.
				bundle.putString("trueName", trueName);
				bundle.putString("hospitalName", hosptialName);
				bundle.putInt("mediacalspecialityId", mediacalspecialityId);
				bundle.putInt("positionId", positionId);
				// 把数据传给Activity
				mListener.onDoctorRegister(bundle);

			}

		}
	}

	/**
	 * 当前Fragment被关联到Activity时调用
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 第1步.检查宿主Activity是否已经实现了回调接口
		try {
			// The host intent's "userInfo" bundle is read before the cast. A host that does not
			// implement the interface gets a ClassCastException naming it.
			userBundle = activity.getIntent().getBundleExtra("userInfo");
			mListener = (OnDoctorRegisterListener) activity;

		} catch (ClassCastException e) {
			// 如果没有则会抛出异常 ，提醒要实现该接口
			throw new ClassCastException(activity.toString()
					+ " must implement OnDoctorRegisterListener");

		}
	}

	/**
	 * 定义一个回调接口用来传递数据给Activity
	 * 
	 */
	public interface OnDoctorRegisterListener {
		public void onDoctorRegister(Bundle bundle);
	}

	/**
	 * 设置监听
	 * 
	 * @param userInfoManager
	 */
	public void setDoctorFragmentTextWatcher(FragmentTextWatcher userInfoManager) {
		// While this is null, text changes are not forwarded.
		this.userInfoManager = userInfoManager;

	}

	/**
	 * 弹框提示
	 * 
	 * @param context
	 * @param msg
	 */

	public void showAlert(Context context, String msg) {
		UserManageConstantDialog.showInfoDialog(
				context,
				getString(R.string.RegisterDoctorFragment_dialog_title),
				msg);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String departmentName;
		if (view instanceof TextView) {
			((TextView) view).setTextColor(Color.BLACK);
		}
		// Picking a top-level department sets its id. If it has children, the child spinner is
		// shown and refilled, and a later child selection overrides mediacalspecialityId.
		if (spin_hospdepartments.equals(parent)) {
			departmentName = (String) parent.getSelectedItem();

			mediacalspecialityId = umu.getHospitalSpecialityIdByName(
					mcontext, departmentName);
			if (umu.hasChildItem(mcontext, mediacalspecialityId)) {
				childSpecialLayout.setVisibility(View.VISIBLE);
				Object[] hospitalChildDepartments = umu
						.getHospitalSpeciality(mcontext, mediacalspecialityId);

				setSpinnerAdapter(mcontext, hospitalChildDepartments,
						spin_childDepart);
			} else {
				// Without children, the child row is hidden and the top-level id stays.
				childSpecialLayout.setVisibility(View.GONE);
			}

		} else if (spin_childDepart.equals(parent)) {

			departmentName = (String) parent.getSelectedItem();
			if (departmentName != null) {
				mediacalspecialityId = umu
						.getHospitalSpecialityIdByName(mcontext,
								departmentName);
			}

		} else if (spin_position.equals(parent)) {
			String positionName = (String) parent.getSelectedItem();
			positionId = umu.getUserPositionId(mcontext, positionName);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Repeats the same lookups as onItemSelected from the spinner's current selection, without
		// the child-spinner handling.
		String departmentName;
		if (spin_hospdepartments.equals(parent)) {
			departmentName = (String) parent.getSelectedItem();

			mediacalspecialityId = umu.getHospitalSpecialityIdByName(
					mcontext, departmentName);

		} else if (spin_childDepart.equals(parent)) {

			departmentName = (String) parent.getSelectedItem();
			if (departmentName != null) {
				mediacalspecialityId = umu
						.getHospitalSpecialityIdByName(mcontext,
								departmentName);
			}

		} else if (spin_position.equals(parent)) {
			String positionName = (String) parent.getSelectedItem();
			positionId = umu.getUserPositionId(mcontext, positionName);
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		if (hospitaladpter != null) {
			hospitaladpter.CloseDB();
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only onTextChanged is forwarded; the before and after callbacks do nothing.
		if (userInfoManager != null) {
			userInfoManager.OnFragmentTextChanged(s, start, before, count);

		}

	}

}
