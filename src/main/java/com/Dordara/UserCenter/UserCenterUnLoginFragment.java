/*
 * Shown to a user who is not signed in: the login button opens the login screen through
 * UserRepository, and the register button is hidden, so login is the only action offered.
 */
package com.Dordara.UserCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.BaseFragment;
import com.obleren.epocket.repository.UserRepository;

/**
 * 
 * @description [用户中心未登录界面]
 */
public class UserCenterUnLoginFragment extends BaseFragment {

	private TextView loginBtn;
	private TextView registerBtn;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewLayout = inflater.inflate(R.layout.usercenter_unlogin_fragment_main, null);
		initView(viewLayout);
		
		return viewLayout;
	}
	
	private void initView(View viewLayout) {
		loginBtn = (TextView) viewLayout.findViewById(R.id.usercenter_unlogin_main_btn_login);
		registerBtn = (TextView) viewLayout.findViewById(R.id.usercenter_unlogin_main_btn_register);
		loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRepository.getInstance().goToLoginActivity(getActivity());
            }
        });
		// The register button is looked up but hidden and given no click handler, so it never
		// shows or responds.
		registerBtn.setVisibility(View.GONE);
	}
}
