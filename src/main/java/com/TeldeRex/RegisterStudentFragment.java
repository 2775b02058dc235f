/*
 * Student registration form with a name field, a school picker, a university-specialty spinner and
 * a degree spinner. Spinner choices are turned from display names into ids through
 * UserManagerUtil, and an id of 0 counts as not chosen. On submit the fields are checked in a
 * fixed order, and the first failure shows an alert. When all checks pass, a bundle goes to the
 * host activity through OnStudentRegisterListener. The host must implement that interface;
 * onAttach enforces this. Text changes in the name and school views are passed on to an optional
 * FragmentTextWatcher.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.AlvaTor.PatternUtil;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.DialogWidget.MedicalCollegeShowDialog;
import com.TeldeRex.Util.FragmentUtil;
import com.TeldeRex.Util.UserManagerUtil;

public class RegisterStudentFragment extends Fragment implements View.OnClickListener,TextWatcher,AdapterView.OnItemSelectedListener{

	private FragmentUtil fu = null;
	private Bundle userBundle = null;
	private UserManagerUtil umu = null;
	private OnStudentRegisterListener mListener;
	
	private Context mcontext = null;
	private EditText edit_userName;
	private Button actv_school;
	private Button submitBtn;
	private Spinner spin_universpeciality = null;
	/**
	 * Stays 0 until the specialty spinner reports a selection. Submit treats 0 as missing.
	 */
	private int universityspecialityId;
	private Spinner spin_degree = null;
	private int degreeId;
	/**
	 * Optional. While it is null, text changes are not forwarded anywhere.
	 */
	private FragmentTextWatcher userInfoManager = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.afum_register_student_fragment, container, false);
		mcontext = getActivity();

		umu = new UserManagerUtil();
		fu = FragmentUtil.getInstance();
		
		initView(v);
		return v;
	}
	
	private void initView(View v)
	{
		edit_userName = (EditText) v.findViewById(R.id.register_main_txt_username);
		spin_universpeciality = (Spinner) v.findViewById(R.id.register_main_spinner_special);
		spin_degree = (Spinner) v.findViewById(R.id.register_main_spinner_degree);
		setSpinnerViewContent();
		
		submitBtn = (Button) v.findViewById(R.id.register_main_userinfo_btn_submit);
		submitBtn.setOnClickListener(this);
		actv_school = (Button) v.findViewById(R.id.register_main_actv_school);
		actv_school.setOnClickListener(this);
		
		edit_userName.addTextChangedListener(this);
		// The school Button is a TextView, so text written into it, for example by the college
		// dialog, also fires this watcher.
		actv_school.addTextChangedListener(this);
	}

	
	private void setSpinnerViewContent()
	{
		Object [] departmentsStrs =UserManagerUtil.getInstance().getUniversitySpeciality(mcontext);
		Object [] degreeStrs =UserManagerUtil.getInstance().getDegree(mcontext);
		setSpinnerAdapter(mcontext,departmentsStrs,spin_universpeciality);
		setSpinnerAdapter(mcontext,degreeStrs,spin_degree);
    }
	
	private void setSpinnerAdapter(Context mcontext, Object [] Strs,Spinner spinner)
	{
		// Both spinners share this fragment as their listener, and onItemSelected tells them apart
		// by parent.
		ArrayAdapter adapter = fu.getAdapter(mcontext,Strs);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Reads the host's "userInfo" bundle, then casts the host. The cast throws
			// ClassCastException if the host does not implement the listener, which the catch
			// rethrows with a message.
			userBundle = activity.getIntent().getBundleExtra("userInfo");
			mListener = (OnStudentRegisterListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnDoctorRegisterListener");
		}
	}
	
	public void setStudentFragmentTextWatcher(FragmentTextWatcher userInfoManager){
		this.userInfoManager = userInfoManager;
	}

	@Override
	public void onClick(View v) {
		if(v.equals(actv_school)){
			// The dialog receives the school button so the chosen college can be shown on it.
			new MedicalCollegeShowDialog(mcontext,actv_school).show();
		}
		else if(v.equals(submitBtn)){
			
			String trueName = edit_userName.getText().toString();
			String university = actv_school.getText().toString();
			
			// The alert texts are picked by index from this string array.
			String [] selectItemName = getActivity().getResources().getStringArray(R.array.doctorSelectItemName);

			// Checks in order: the name is present and passes checkTrueName, then school,
			// specialty and degree. An empty name and an invalid name show the same message, index
			// 4.
			if(TextUtils.isEmpty(trueName)){
				
				showAlert(mcontext,selectItemName[4]);
			}
			else if(!(PatternUtil.getInstance().checkTrueName(trueName))){
				
				showAlert(mcontext,selectItemName[4]);
			}
			else if(TextUtils.isEmpty(university)){
				
				showAlert(mcontext,selectItemName[6]);
			}
			else if(universityspecialityId == 0){
				
				showAlert(mcontext,selectItemName[7]);
			}
			else if(degreeId == 0){
				
				showAlert(mcontext,selectItemName[2]);
			}else{
				
				// The host receives the plain name and school text plus the two numeric ids.
				Bundle bundle = new Bundle();
				bundle.putString("trueName", trueName);
				bundle.putString("university", university);
				bundle.putInt("universityspecialityId", universityspecialityId);
				bundle.putInt("degreeId", degreeId);
				mListener.onStudentRegister(bundle);
			}

		}
	}
	
	public void showAlert(Context context,String message){
		UserManageConstantDialog.showInfoDialog(
				context,
				getString(R.string.RegisterStudentFragment_dialog_title),
				message);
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
		
		if(userInfoManager != null){
			userInfoManager.OnFragmentTextChanged(s, start, before, count);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Shows the chosen spinner text in black.
		if (view instanceof TextView) {
			((TextView) view).setTextColor(Color.BLACK);
		}
		// Looks the selected display name up again to get its id; a name that maps to 0 will block
		// submit.
		if(spin_universpeciality.equals(parent)){
			String departmentName = (String) parent.getSelectedItem();
			universityspecialityId = UserManagerUtil.getInstance().getUniversitySpecialityIdByName(mcontext,departmentName);
		}
		else if(spin_degree.equals(parent)){
			String degreeName = (String) parent.getSelectedItem();
			degreeId = UserManagerUtil.getInstance().getDegreeIdByName(mcontext,degreeName);
		}	
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Repeats the name-to-id lookup using whatever item the spinner still reports as selected.
		if(spin_universpeciality.equals(parent)){
			String departmentName = (String) parent.getSelectedItem();
			universityspecialityId = UserManagerUtil.getInstance().getUniversitySpecialityIdByName(mcontext,departmentName);
		}
		else if(spin_degree.equals(parent)){
			String degreeName = (String) parent.getSelectedItem();
			degreeId = UserManagerUtil.getInstance().getDegreeIdByName(mcontext,degreeName);
		}	
	}
	
	public interface OnStudentRegisterListener {
		public void onStudentRegister(Bundle bundle);
	}
}
