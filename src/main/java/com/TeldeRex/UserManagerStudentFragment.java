/*
 * Edits a student's university, speciality and degree. onAttach takes the user bundle from the
 * host activity's intent and keeps the activity as the submit listener. onCreateView fills the
 * speciality and degree spinners and prefills them and the university button from the saved
 * UserInfoVO. A single handler turns either spinner callback into an id stored in a field, and
 * SubmitInfoTOService sends the button text and both ids to the listener in a Bundle. A role link
 * passes the held user to a doctor screen, and a static flag set by a touch decides whether
 * spinner changes reach the FragmentTextWatcher.
 */
package com.TeldeRex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.DialogWidget.MedicalCollegeShowDialog;
import com.TeldeRex.Util.FragmentUtil;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserManagerUtil;
import com.TeldeRex.VO.UserInfoVO;

public class UserManagerStudentFragment extends Fragment implements View.OnClickListener, TextWatcher, AdapterView.OnItemSelectedListener, View.OnTouchListener{
	
	private Context mcontext;
	private Bundle UserBundle=new Bundle();
	private OnUserManagerStudentRegisterListener mListener;
	private Button actv_university;
	private Spinner spin_universpeciality;
	private Spinner spin_degree;
	private Button submitBtn;
	private TextView turnRoleBtn;
	private EditText edit_userName;
	private Button registerBtn;
	private Object[] departmentsStrs;
	private Object[] degreeStrs;
	
	private int universityspecialityId;
	private int degreeId;
	
	/**
	 * Replaced in onCreateView by the bundle's user, which may be null; the role link passes
	 * whatever is held here.
	 */
	private UserInfoVO user = new UserInfoVO();
	
	FragmentTextWatcher userInfoManager;
	
	/**
	 * Shared by every instance of this class and separate from the doctor fragment's flag; a touch
	 * sets it and onDetach clears it.
	 */
	private static boolean isOpenSaveListenMode = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.afum_usermanager_student_fragment, container, false);
		mcontext=getActivity();
		// Without the intent extra, initView is skipped, so the view fields are never looked up
		// and no listeners are set.
		if (UserBundle != null) {
			user = (UserInfoVO) UserBundle.getSerializable("UserInfo");
			initView(v,user);
		}
		return v;
	}
	
	private void initView(View v, UserInfoVO user) {
		actv_university=(Button)v.findViewById(R.id.usermanager_student_fragment_actv_university);
		actv_university.setOnClickListener(this);
		spin_universpeciality=(Spinner)v.findViewById(R.id.usermanager_student_fragment_spinner_special);
		spin_degree=(Spinner)v.findViewById(R.id.usermanager_student_fragment_spinner_degree);

		// The arrays must be loaded before SetUserInfo, which looks display names up in them.
		setSpinnerViewContent();
		
		submitBtn=(Button)v.findViewById(R.id.usermanager_doctor_fragment_btn_submit);
		submitBtn.setOnClickListener(this);		
		turnRoleBtn = (TextView)v.findViewById(R.id.usermanager_doctor_fragment_txt_turnrole);
		turnRoleBtn.setOnClickListener(this);
		
		SetUserInfo(user);
		
	}

	private void setSpinnerViewContent() {
		departmentsStrs = UserManagerUtil.getInstance().getUniversitySpeciality(mcontext);
		degreeStrs = UserManagerUtil.getInstance().getDegree(mcontext);

		FragmentUtil.getInstance().setSpinnerAdapterAndListener(mcontext, departmentsStrs, spin_universpeciality, this, this);
		FragmentUtil.getInstance().setSpinnerAdapterAndListener(mcontext, degreeStrs, spin_degree, this, this);
	}

	/**
	 * Public here, so other classes can read or reset the flag.
	 */
	public static boolean isOpenSaveListenMode() {
		return isOpenSaveListenMode;
	}

	public static void setOpenSaveListenMode(boolean isOpenSaveListenMode) {
		UserManagerStudentFragment.isOpenSaveListenMode = isOpenSaveListenMode;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the view still handle the touch itself.
		UserManagerStudentFragment.setOpenSaveListenMode(true);
		return false;
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	UserBundle = activity.getIntent().getBundleExtra("UserInfoBundle");
            mListener=(OnUserManagerStudentRegisterListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDoctorRegisterListener");
        }
    }
	
	@Override
	public void onDetach() {
        super.onDetach();
        UserManagerStudentFragment.setOpenSaveListenMode(false);
    }
	
	public void SetUserInfo(UserInfoVO user){
		if(user!=null){
			actv_university.setText(user.getUniversity());
			int Universityspeciality = 0;
			// Null or empty ids map to 0; a non-numeric value makes Integer.valueOf throw
			// NumberFormatException, since this parse is not caught.
			Universityspeciality = (user.getUniversityspeciality()!=null&&!"".equals(user.getUniversityspeciality()))?Integer.valueOf(user.getUniversityspeciality()):0;

			String specialityName = UserManagerUtil.getInstance().getUniversitySpecialityNameByID(mcontext, Universityspeciality);
			FragmentUtil.getInstance().setSpinnerValue(spin_universpeciality, departmentsStrs, specialityName);
			int degree = 0;
			degree = (user.getDegree()!=null&&!"".equals(user.getDegree()))?Integer.valueOf(user.getDegree()):0;
			String degreeName = UserManagerUtil.getInstance().getDegreeNameByID(mcontext, degree);
			FragmentUtil.getInstance().setSpinnerValue(spin_degree, degreeStrs, degreeName);
			// Added after setText, so the prefill is not reported as an edit.
			actv_university.addTextChangedListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(actv_university)){
			MedicalCollegeShowDialog mcsd = new MedicalCollegeShowDialog(mcontext, actv_university);
			mcsd.show();
		} else if(submitBtn.equals(v)){
			SubmitInfoTOService();
		}else if(turnRoleBtn.equals(v)){
			// Sends the user loaded from the bundle, not the values currently edited on screen.
			IntentToUserManageActUtil.IntentToTurnToDoctorActivity(getActivity(), user);
		}
	}
	
	public void SubmitInfoTOService() {
		//通过bundle传送用户输入完的注册信息
		String university=actv_university.getText().toString();
		Bundle bundle=new Bundle();
		bundle.putString("university", university);
		// These keys differ from the doctor fragment's "universityspeciality" and "degree", so the
		// receiver must read these names.
		bundle.putInt("universityspecialityId", universityspecialityId);
		bundle.putInt("degreeId", degreeId);
		
		mListener.onStudentRegister(bundle);
	}
		
	public interface OnUserManagerStudentRegisterListener{
		public void onStudentRegister(Bundle bundle);
	}
	
	public void showAlert(Context context,String message) {
        UserManageConstantDialog.showInfoDialog(context, getString(R.string.UserInfoManagerActivity_dialog_title),message);
    }

	//select item in spinner's action
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
		if(view!=null){
			((TextView) view).setTextColor(Color.BLACK);//设置颜色  
		}
		spinnerItemSelected(parent);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Shares the selection handler, so the spinner's current item is read in both cases.
		spinnerItemSelected(parent);
	}
	
	private void spinnerItemSelected(AdapterView<?> parent){
		UserManagerUtil umu = UserManagerUtil.getInstance();
		if(spin_universpeciality.equals(parent)){
			String departmentName=(String)parent.getSelectedItem();
			int newUniversityspecialityId = umu.getUniversitySpecialityIdByName(mcontext, departmentName);
			// The old id is compared before the field is replaced; with listen mode on, moving
			// from id 2 to 5 reports one change.
			OnSelectItemChanged(universityspecialityId, newUniversityspecialityId);
			universityspecialityId = newUniversityspecialityId;
		}else if(spin_degree.equals(parent)){
			String departmentName=(String)parent.getSelectedItem();
			int newDegreeId = umu.getDegreeIdByName(mcontext, departmentName);
			OnSelectItemChanged(degreeId, newDegreeId);
			degreeId = newDegreeId;
		}
	}
	
	//text changed action
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Called by the university button's text watcher and, with null text and zero counts, by
		// OnSelectItemChanged.
		if(userInfoManager!=null)
		{
			userInfoManager.OnFragmentTextChanged(s, start, before, count);
		}
	}
	
	// when a spinner value changed in save listen mode, report it as a text change
	public void OnSelectItemChanged(Object originalObject,Object newObject) {
		// Boxed Integer ids are compared by value, so reselecting the same item reports nothing.
		if (isOpenSaveListenMode() && !originalObject.equals(newObject)) {
			onTextChanged(null, 0, 0, 0);
		}
	}
	
	public void setStudentUserInfoManaWatcher(FragmentTextWatcher userInfoManager) {
		this.userInfoManager = userInfoManager;
	}
	
}
