/*
 * Shows the logged-in user's card. The view is inflated once, and each resume reloads the saved
 * user info to fill in the name, the hospital or university line and the matching logo. Tapping
 * the card opens user-info management when the network is available, or shows a short no-network
 * toast otherwise.
 */
package com.Drarorel.more.UserCenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.R;
import com.AlvaTor.CheckInternet;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;

public class UserCenterLoginFragment extends Fragment {
    
    private ImageView imageView;
    private TextView  userNameTxt, hospitalTxt;
    private RelativeLayout userInfoLayout;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated with a null parent and returned for the host to attach; its fields
        // are then filled in onResume, not here.
        View viewLayout = inflater.inflate(R.layout.usercenter_login_fragment_main, null); 
        initView(viewLayout);
        return viewLayout;
    }
    
    private void initView(View viewLayout){
        imageView = (ImageView) viewLayout.findViewById(R.id.usercenter_login_main_logo_view);
        userNameTxt = (TextView) viewLayout.findViewById(R.id.usercenter_login_main_txt_username);
        hospitalTxt = (TextView) viewLayout.findViewById(R.id.usercenter_login_main_txt_hospital);
        userInfoLayout = (RelativeLayout) viewLayout.findViewById(R.id.usercenter_login_main_userinfo_layout);
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // The network is checked at tap time, not when the card was built, so a later loss
                // or return of connectivity is picked up.
                if (CheckInternet.getInstance(getActivity())
                        .checkInternet()) {
                    IntentToUserManageActUtil.IntentToUserInfoManagerActivity(getActivity());
                }else{
                    Toast.makeText(getActivity(), R.string.net_empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        UserInfoVO userinfo = UserInfoShareprefrence.getInstance(getActivity())
                .getUserInfo();
        // When no user info is saved, the views keep their layout defaults or the values from an
        // earlier resume.
        if (userinfo != null) {
            userNameTxt.setText(userinfo.getTruename());
            // A usertype equal to 200 selects the hospital text and the doctor logo; any other
            // value selects the university text and the student logo. For example, usertype 200
            // shows the saved hospital under the name, and usertype 100 shows the university.
            hospitalTxt.setText(userinfo.getUsertype() == 200 ? userinfo.getHospital() : userinfo.getUniversity());
            imageView.setImageResource(userinfo.getUsertype()==200?R.drawable.usercenter_user_doctor_logo:R.drawable.usercenter_user_student_logo);
        }
    }
    
    @Override
    public void onPause() {   
        super.onPause();
    }
    
}
