/*
 * Shows the logged-out card with login and register buttons. Each button fetches the session-key
 * build info from MJSessionKeyUtility at the moment of the tap and passes it to the matching login
 * or registration screen. The target screen therefore gets the value current at click time, not
 * one stored when the view was created.
 */
package com.Drarorel.more.UserCenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Drarorel.R;
import com.Drarorel.netdata.MJSessionKeyUtility;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.net.SessionKeyBuildInfoVO;

public class UserCenterUnLoginFragment extends Fragment{
        
    private ImageView imageView;
    private Button loginBtn,registerBtn;
    private LinearLayout userInfoLayout;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Each call to onCreateView inflates a new view, so the listeners are attached again
        // whenever the fragment's view is recreated.
        View viewLayout = inflater.inflate(R.layout.usercenter_unlogin_fragment_main, null); 
        initView(viewLayout);
        return viewLayout;
    }
    
    private void initView(View viewLayout){
        imageView = (ImageView) viewLayout.findViewById(R.id.usercenter_unlogin_main_logo_view);
        loginBtn = (Button) viewLayout.findViewById(R.id.usercenter_unlogin_main_btn_login);
        registerBtn = (Button) viewLayout.findViewById(R.id.usercenter_unlogin_main_btn_register);
        userInfoLayout = (LinearLayout) viewLayout.findViewById(R.id.usercenter_unlogin_main_userinfo_layout);
        loginBtn.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                // Fetched inside the click handler rather than in initView, so each launch of the
                // login screen uses the latest session-key info.
                SessionKeyBuildInfoVO sessionKeyBuildInfoVO = MJSessionKeyUtility
                        .getInstance(getActivity()).getSessionkeyBuildeInfo();
                IntentToUserManageActUtil.IntentToLoginAct(getActivity(), sessionKeyBuildInfoVO);
            }
        });
        registerBtn.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                // Works the same way as the login button, but the info goes to the registration
                // screen.
                SessionKeyBuildInfoVO sessionKeyBuildInfoVO = MJSessionKeyUtility
                        .getInstance(getActivity()).getSessionkeyBuildeInfo();
                IntentToUserManageActUtil.IntentToRegisterAct(getActivity(), sessionKeyBuildInfoVO);
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

}
