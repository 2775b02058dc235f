/*
 * Edits a doctor's hospital and education details: two buttons open picker dialogs for the
 * hospital and university names, and five spinners map display names to ids through
 * UserManagerUtil. onAttach takes the user bundle from the host activity's intent and keeps the
 * activity as the submit listener. onCreateView then fills the spinners and prefills them from the
 * saved UserInfoVO. Spinner callbacks keep the selected ids in fields, and SubmitInfoTOService
 * packs those ids with the button texts into a Bundle for the listener. Text edits go to the
 * FragmentTextWatcher whenever one is set, but spinner changes reach it only after a touch has set
 * a static flag.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.DialogWidget.HospitalShowDialog;
import com.TeldeRex.DialogWidget.MedicalCollegeShowDialog;
import com.TeldeRex.Util.FragmentUtil;
import com.TeldeRex.Util.SpinnerListCursorAdpter;
import com.TeldeRex.Util.UserManagerUtil;
import com.TeldeRex.VO.UserInfoVO;

public class UserManagerDoctorFragment extends Fragment implements View.OnClickListener, TextWatcher, AdapterView.OnItemSelectedListener, View.OnTouchListener{
	
	private Context mcontext;
	/**
	 * Replaced in onAttach by the intent's "UserInfoBundle" extra, and onAttach runs before
	 * onCreateView reads "UserInfo" from it; getBundleExtra gives null when that extra is missing.
	 */
	private Bundle UserBundle=new Bundle();
	private OnUserManagerDoctorRegisterListener mListener;
	private Button actv_hospital;
	private Spinner spin_hospdepartments;
	private Spinner spin_position;
	private Button actv_university;
	private Spinner spin_special;
	private Spinner spin_degree;
	private Button btn_submit;
	
	private SpinnerListCursorAdpter universityAdpter = null;
	
	// 定义各级科室
	private Spinner spin_childDepart;
	private LinearLayout childSpecialLayout;
	
	/**
	 * Children of the currently chosen parent speciality; rebuilt whenever a parent with children
	 * is selected or a saved child is restored.
	 */
	private Object[] hospitalChildDepartments;
	/**
	 * setSpinnerValue looks display names up in these arrays, so they must be loaded before
	 * SetUserInfo runs.
	 */
	private Object[] hospitalSpeciality;
	private Object[] userPosition;
	private Object[] departmentsStrs;
	private Object[] degreeStrs;
	
	/**
	 * Written by both the parent and the child spinner, so whichever callback runs last decides
	 * the id that is submitted.
	 */
	private int mediacalspecialityId;
	private int positionId;
	private int universityspecialityId;
	private int degreeId;
	/**
	 * Parent id of a saved child speciality, or 0. Until another parent is selected, a selection of
	 * this id does not rebuild the child list, so the child chosen in SetUserInfo is kept.
	 */
	private int initParentMedicalSpecialityID=0;
	
	private FragmentTextWatcher userInfoManager;
	
	/**
	 * Static, so one flag is shared by every instance of this class and is separate from the
	 * student fragment's flag of the same name; a touch sets it and onDetach clears it.
	 */
	private static boolean isOpenSaveListenMode = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.afum_usermanager_doctor_fragment, container, false);
		mcontext=getActivity();
		// A null user leaves every view at its layout default and adds no text watchers.
		UserInfoVO  user = (UserInfoVO) UserBundle.getSerializable("UserInfo");
		initView(v,user);
		return v;
	}

	private void initView(View v, UserInfoVO user) {
		actv_hospital=(Button)v.findViewById(R.id.usermanager_doctor_fragment_actv_hospital);
	    actv_hospital.setOnClickListener(this);
		spin_hospdepartments=(Spinner)v.findViewById(R.id.usermanager_doctor_fragment_spinner_medical);
		
		childSpecialLayout = (LinearLayout) v.findViewById(R.id.usermanager_doctor_fragment_child_medicalspeciality_layout);
		// by default this layout is not visible
		childSpecialLayout.setVisibility(View.GONE);
		spin_childDepart=(Spinner)v.findViewById(R.id.usermanager_doctor_fragment_spinner_medical2);
		
		spin_position=(Spinner)v.findViewById(R.id.usermanager_doctor_fragment_spinner_position);
	    actv_university=(Button)v.findViewById(R.id.usermanager_doctor_fragment_actv_university);
	    actv_university.setOnClickListener(this);
		spin_special=(Spinner)v.findViewById(R.id.usermanager_doctor_fragment_spinner_special);
		spin_degree=(Spinner)v.findViewById(R.id.usermanager_doctor_fragment_spinner_degree);

		// Spinners get their item arrays first, because SetUserInfo selects values by searching
		// those arrays.
		setSpinnerViewContent();
		
		btn_submit=(Button)v.findViewById(R.id.usermanager_doctor_fragment_btn_submit);
		btn_submit.setOnClickListener(this);		
		
		SetUserInfo(user);
		
	}
	
	private void setSpinnerViewContent() {
		UserManagerUtil umu = UserManagerUtil.getInstance();
		//取得医院专科
		hospitalSpeciality=umu.getHospitalSpeciality(mcontext);
		//取得医院职称
		userPosition=umu.getUserPosition(mcontext);
		//取得大学专科
		departmentsStrs=umu.getUniversitySpeciality(mcontext);
		//取得学历
		degreeStrs=umu.getDegree(mcontext);
		
		FragmentUtil fragmentUtil = FragmentUtil.getInstance();
		fragmentUtil.setSpinnerAdapterAndListener(mcontext, hospitalSpeciality, spin_hospdepartments, this, this);
		fragmentUtil.setSpinnerAdapterAndListener(mcontext, userPosition, spin_position, this, this);
		fragmentUtil.setSpinnerAdapterAndListener(mcontext, departmentsStrs, spin_special, this, this);
		fragmentUtil.setSpinnerAdapterAndListener(mcontext, degreeStrs, spin_degree, this, this);
	}

	@Override
	public void onClick(View v) {
		// Each picker dialog is given the button it was opened from; the submitted hospital and
		// university names are read back from these buttons' text.
		if(v.equals(actv_hospital)){
			HospitalShowDialog dialog = new HospitalShowDialog(mcontext, actv_hospital);
			dialog.show();
		}else if(v.equals(actv_university)){
			MedicalCollegeShowDialog mcsd = new MedicalCollegeShowDialog(mcontext,actv_university);
			mcsd.show();
		}else if(v.equals(btn_submit)){
			SubmitInfoTOService();
		}
	}
	
	public void SubmitInfoTOService() {
		//通过bundle传送用户输入完的注册信息
		Bundle bundle=new Bundle();
		String hospitalName=actv_hospital.getText().toString();
		String university=actv_university.getText().toString();
		//医院信息
		bundle.putString("hospitalName", hospitalName);
		// Ids come from the spinner callbacks, not from the views, so each stays 0 until its
		// spinner's selection has been handled.
		bundle.putInt("mediacalspeciality", mediacalspecialityId);
		bundle.putInt("position", positionId);
		// Always sent as null, because no view here collects a licence number.
		bundle.putString("doctorLicenceNum", null);
		//教育经历
		bundle.putString("university", university);
		bundle.putInt("degree", degreeId);
		bundle.putInt("universityspeciality", universityspecialityId);
		
		// mListener is the host activity cast in onAttach.
		mListener.onDoctorRegister(bundle);
	}
	
	public  void SetUserInfo(UserInfoVO user){
		if(user!=null){
			FragmentUtil fragmentUtil = FragmentUtil.getInstance();
			//医院信息
			actv_hospital.setText(user.getHospital());
			// A null or empty id falls back to 0; a non-numeric one makes Integer.valueOf throw
			// NumberFormatException out of this method.
			int hospdepartmentId = 0;
			if(user.getMediacalspeciality()!=null&&!"".equals(user.getMediacalspeciality())){
				hospdepartmentId = Integer.valueOf(user.getMediacalspeciality());
			}
			
			//判断是否为子科
			boolean isChild = UserManagerUtil.getInstance().isChildItem(mcontext, hospdepartmentId);
			// A top-level speciality is selected directly in the parent spinner, and the child
			// layout stays hidden.
			if(!isChild){
				String hospdepartName = UserManagerUtil.getInstance().getHospitalSpecialityNameByID(mcontext, hospdepartmentId);
				fragmentUtil.setSpinnerValue(spin_hospdepartments, hospitalSpeciality, hospdepartName);
			}else{
				//展开子科view
				if(childSpecialLayout.getVisibility()!=LinearLayout.VISIBLE){
					// The layout was hidden in initView just before, so on the first call this
					// branch always runs.
					childSpecialLayout.setVisibility(LinearLayout.VISIBLE);
					int parentId = UserManagerUtil.getInstance().getParentItem(mcontext, hospdepartmentId);
					// Example: a saved child id 12 under parent 5 stores 5, loads parent 5's
					// children, selects 12's name in the child spinner and 5's name in the parent
					// spinner. When the parent spinner then reports 5, onItemSelected matches this
					// stored id and leaves the child list alone.
					initParentMedicalSpecialityID = parentId;
					
					hospitalChildDepartments = UserManagerUtil.getInstance().getHospitalSpeciality(mcontext, parentId);//取得父科下的子科室
					
					fragmentUtil.setSpinnerAdapterAndListener(mcontext, hospitalChildDepartments, spin_childDepart, this, this);

					String hospdepartName = UserManagerUtil.getInstance().getHospitalSpecialityNameByID(mcontext, hospdepartmentId);
					
					// The child adapter must be set before this call so the name can be found in
					// hospitalChildDepartments.
					fragmentUtil.setSpinnerValue(spin_childDepart, hospitalChildDepartments, hospdepartName);
					
					String specialityName = UserManagerUtil.getInstance().getParentHospitalName(mcontext, hospdepartmentId);
					
					fragmentUtil.setSpinnerValue(spin_hospdepartments, hospitalSpeciality, specialityName);
					
				}
			}
			
			// This local shadows the positionId field; the field is only set when the spinner
			// callback runs.
			int positionId = 0;
			if(user.getPosition()!=null&&!"".equals(user.getPosition())){
				positionId = Integer.valueOf(user.getPosition());
			}
			String positionName = UserManagerUtil.getInstance().getUserPositionByID(mcontext, positionId);
			fragmentUtil.setSpinnerValue(spin_position, userPosition, positionName);
			//教育经历
			actv_university.setText(user.getUniversity());
			int Universityspeciality = 0;
			// Only this parse is guarded: a non-numeric value is caught and leaves
			// Universityspeciality at 0.
			try{
				if(user.getUniversityspeciality()!=null&&!"".equals(user.getUniversityspeciality())){
					Universityspeciality = Integer.valueOf(user.getUniversityspeciality());
				}else{
					Universityspeciality = 0;
				}
			}catch(NumberFormatException e){
				//do nothing
			}
			String specialityName = UserManagerUtil.getInstance().getUniversitySpecialityNameByID(mcontext, Universityspeciality);
			fragmentUtil.setSpinnerValue(spin_special, departmentsStrs, specialityName);
			int degree = 0;
			degree = (user.getDegree()!=null&&!"".equals(user.getDegree()))?Integer.valueOf(user.getDegree()):0;
			String degreeName = UserManagerUtil.getInstance().getDegreeNameByID(mcontext, degree);
			fragmentUtil.setSpinnerValue(spin_degree, degreeStrs, degreeName);
			// Watchers are added after the setText calls above, so prefilling the buttons is not
			// reported as a text change.
			actv_hospital.addTextChangedListener(this);
			actv_university.addTextChangedListener(this);
		}
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// onCreateView depends on both this bundle and this listener.
        	UserBundle=activity.getIntent().getBundleExtra("UserInfoBundle");
            mListener=(OnUserManagerDoctorRegisterListener)activity;
        } catch (ClassCastException e) {
            // A host activity that does not implement OnUserManagerDoctorRegisterListener fails
            // here, at attach time.
            throw new ClassCastException(activity.toString()
                    + " must implement OnDoctorRegisterListener");
        }
    }
	
	@Override
	public void onDetach() {
        super.onDetach();
        // Clearing the shared flag means spinner changes are not reported again until some view is
        // touched.
        UserManagerDoctorFragment.setOpenSaveListenMode(false);
    }
	
	public void showAlert(Context context,String message) {
        UserManageConstantDialog.showInfoDialog(context, getString(R.string.UserInfoManagerActivity_dialog_title),message);
    }

	private static boolean isOpenSaveListenMode() {
		return isOpenSaveListenMode;
	}

	private static void setOpenSaveListenMode(boolean isOpenSaveListenMode) {
		UserManagerDoctorFragment.isOpenSaveListenMode = isOpenSaveListenMode;
	}

	public interface OnUserManagerDoctorRegisterListener{
		public void onDoctorRegister(Bundle bundle);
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
		// Receives edits of the two button texts, and spinner changes routed through
		// OnSelectItemChanged with null text and zero counts.
		if(userInfoManager!=null)
		{
			userInfoManager.OnFragmentTextChanged(s, start, before, count);
		}
	}

	//select item in spinner's action
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
		// The item view may be null, and then recoloring is skipped; otherwise it is cast to
		// TextView, so each item view must be one.
		if(view!=null){
			((TextView) view).setTextColor(Color.BLACK);//设置颜色  
		}
		UserManagerUtil umu = UserManagerUtil.getInstance();
		if(spin_hospdepartments.equals(parent)){
			String departmentName=(String)parent.getSelectedItem();
			int newMmediacalspecialityId = umu.getHospitalSpecialityIdByName(mcontext, departmentName);
			// The old id is compared before the field is overwritten, so a real change can be
			// detected.
			OnSelectItemChanged(mediacalspecialityId, newMmediacalspecialityId);
			mediacalspecialityId = newMmediacalspecialityId;
			
			//父科项不同的时候的操作
			if(initParentMedicalSpecialityID!=mediacalspecialityId){
				initParentMedicalSpecialityID = 0;
				// 判断选择的父科项是否含有子科项
				boolean hasChild = umu.hasChildItem(mcontext,mediacalspecialityId);
				
				if(hasChild){
					childSpecialLayout.setVisibility(LinearLayout.VISIBLE);
					// A later selection in the child spinner overwrites the parent id just stored
					// in mediacalspecialityId.
					hospitalChildDepartments = umu.getHospitalSpeciality(mcontext,mediacalspecialityId);
					FragmentUtil.getInstance().setSpinnerAdapterAndListener(mcontext, hospitalChildDepartments, spin_childDepart, this, this);
					
				}else{
					childSpecialLayout.setVisibility(LinearLayout.GONE);
				}
			}
			
		}else if(spin_childDepart.equals(parent)){
			String departmentName = (String) parent.getSelectedItem();
			// getSelectedItem returns null when the child spinner has nothing selected, and then
			// the id is left unchanged.
			if(departmentName!=null){
				int newMediacalspecialityId = umu.getHospitalSpecialityIdByName(mcontext, departmentName);
				OnSelectItemChanged(mediacalspecialityId, newMediacalspecialityId);
				mediacalspecialityId = newMediacalspecialityId;
			}
		}else if(spin_position.equals(parent)){
			String positionName = (String) parent.getSelectedItem();
			int newPositionId = umu.getUserPositionId(mcontext, positionName);
			OnSelectItemChanged(positionId, newPositionId);
			positionId = newPositionId;
		}else if(spin_special.equals(parent)){
			String universitySpecial = (String) parent.getSelectedItem();
			if(universitySpecial !=null){
				int newUniversityspecialityId = umu.getUniversitySpecialityIdByName(mcontext, universitySpecial);
				OnSelectItemChanged(universityspecialityId, newUniversityspecialityId);
				universityspecialityId = newUniversityspecialityId;
			}
		}else if(spin_degree.equals(parent)){
			String degreeName =(String) parent.getSelectedItem();
			int newDegreeId = umu.getDegreeIdByName(mcontext, degreeName);
			OnSelectItemChanged(degreeId, newDegreeId);
			degreeId = newDegreeId;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		UserManagerUtil umu = UserManagerUtil.getInstance();
		// Mirrors onItemSelected, but neither recolors the view nor shows, hides or rebuilds the
		// child list.
		if(spin_hospdepartments.equals(parent)){
			String departmentName=(String)parent.getSelectedItem();
			int newMmediacalspecialityId = umu.getHospitalSpecialityIdByName(mcontext, departmentName);
			OnSelectItemChanged(mediacalspecialityId, newMmediacalspecialityId);
			mediacalspecialityId = newMmediacalspecialityId;
		}else if(spin_childDepart.equals(parent)){
			String departmentName=(String)parent.getSelectedItem();
			if(departmentName!=null){
				int newMediacalspecialityId = umu.getHospitalSpecialityIdByName(mcontext, departmentName);
				OnSelectItemChanged(mediacalspecialityId, newMediacalspecialityId);
				mediacalspecialityId = newMediacalspecialityId;
			}
		}else if(spin_position.equals(parent)){
			String positionName =(String) parent.getSelectedItem();
			int newPositionId = umu.getUserPositionId(mcontext, positionName);
			OnSelectItemChanged(positionId, newPositionId);
			positionId = newPositionId;
		}else if(spin_special.equals(parent)){
			String universitySpecial =(String) parent.getSelectedItem();
			if(universitySpecial!=null){
				int newUniversityspecialityId = umu.getUniversitySpecialityIdByName(mcontext, universitySpecial);
				OnSelectItemChanged(universityspecialityId, newUniversityspecialityId);
				universityspecialityId = newUniversityspecialityId;
			}
		}else if(spin_degree.equals(parent)){
			String degreeName =(String) parent.getSelectedItem();
			int newDegreeId = umu.getDegreeIdByName(mcontext, degreeName);
			OnSelectItemChanged(degreeId, newDegreeId);
			degreeId = newDegreeId;
		}
	}
	
	// when a spinner value changed in save listen mode, report it as a text change
	public void OnSelectItemChanged(Object originalObject,Object newObject) {
		// Ids arrive boxed as Integer, so equals compares values. With the flag on, 4 to 4 reports
		// nothing and 4 to 7 reports one change; before any touch, nothing is reported.
		if (isOpenSaveListenMode() && !originalObject.equals(newObject)) {
			onTextChanged(null, 0, 0, 0);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (universityAdpter != null) {
			universityAdpter.CloseDB();
		}
	}

	//touching a view turns on save listen mode
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the view's normal handling.
		UserManagerDoctorFragment.setOpenSaveListenMode(true);
		return false;
	}
	
	/**
	 * Without a watcher, text and spinner changes are dropped silently.
	 */
	public void setDoctorUserInfoManaWatcher(FragmentTextWatcher userInfoManager) {
		this.userInfoManager = userInfoManager;
	}
	
}
