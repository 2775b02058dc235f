/*
 * Shows the signed-in user's summary (name, organization, avatar) with an auth-status badge, and
 * opens the user-info screen when the info block is tapped. Views are bound once in onCreateView
 * through initView. Each onResume re-reads the UserRepository singleton and starts a new
 * auth-status subscription that runs on the io scheduler and delivers on the main thread. onPause
 * cancels that subscription, so each resume/pause pair owns exactly one.
 */
package com.Dordara.UserCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.R;
import com.AlvaTor.CheckInternet;
import com.Dordara.BaseFragment;
import com.Dordara.TransitionUtility;
import com.welveza.usercenter.UserSystem;
import com.welveza.usercenter.models.user.Audit;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.utils.Analyzer;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 
 * @description [用户信息界面]
 */
public class UserCenterLoginFragment extends BaseFragment {
	private ImageView ivAuthStatus;
	private ImageView imageView;
	private TextView userNameTxt;
	private TextView hospitalTxt;
	private RelativeLayout userInfoLayout;
	private Subscription authStatusSubscription;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent the inflated root is not attached to the container, and the root's
		// XML layout params are not resolved against it.
		View viewLayout = inflater.inflate(R.layout.usercenter_login_fragment_main, null);
		initView(viewLayout);
		return viewLayout;
	}

	/**
	 * The bound fields are used without null checks in onResume, so this must run from
	 * onCreateView first.
	 */
	private void initView(View viewLayout) {
		ivAuthStatus = (ImageView) viewLayout.findViewById(R.id.iv_auth_status);
		imageView = (ImageView) viewLayout.findViewById(R.id.usercenter_login_main_logo_view);
		userNameTxt = (TextView) viewLayout.findViewById(R.id.usercenter_login_main_txt_username);
		hospitalTxt = (TextView) viewLayout.findViewById(R.id.usercenter_login_main_txt_hospital);
		userInfoLayout = (RelativeLayout) viewLayout.findViewById(R.id.usercenter_login_main_userinfo_layout);
		userInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no connection the user-info screen is not opened and only the net_empty
				// toast is shown.
				if (CheckInternet.getInstance(getActivity()).checkInternet()) {
					Analyzer.trackPageView("page", "用户信息页");
					UserRepository.getInstance().goToUserInfoManagerActivity(getActivity());
					TransitionUtility.RightPushInTrans(getActivity());
				} else {
					Toast.makeText(getActivity(), R.string.net_empty, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		UserRepository userRepository = UserRepository.getInstance();
		userNameTxt.setText(userRepository.getFullName());
		hospitalTxt.setText(userRepository.getUserOrganizationName());
		imageView.setImageResource(userRepository.getUserRole() == 200 ? R.drawable.avatar_default : R.drawable.avatar_default);
		String avatar = UserSystem.getAvatar(EPocketApplicationDelegate.getInstance());
		ImageLoaderUtils.displayImageForIv(imageView, avatar, ImageLoaderUtils.ImageType.ImageTypeAvatar);

		// The result is kept in a field so onPause can cancel it; otherwise a late emission could
		// update the badge after the fragment is paused.
		authStatusSubscription = UserRepository.getInstance().getAuthStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<Audit.AuthStatus>() {
			@Override
			public void onNext(Audit.AuthStatus authStatus) {
				super.onNext(authStatus);
				// The badge is made visible on every emission, so it only appears once a status
				// has arrived.
				ivAuthStatus.setVisibility(View.VISIBLE);
				// A null status shows the same not-started image as REDO; any constant not matched
				// below keeps the previous image.
				if (authStatus == null) {
					ivAuthStatus.setImageResource(R.drawable.auth_status_no_start);
				} else {
					switch (authStatus) {
						case INVALID:
							ivAuthStatus.setImageResource(R.drawable.auth_status_failed);
							break;
						case VALID:
							ivAuthStatus.setImageResource(R.drawable.auth_status_success);
							break;
						case REDO:
							ivAuthStatus.setImageResource(R.drawable.auth_status_no_start);
							break;
						case PENDING:
							ivAuthStatus.setImageResource(R.drawable.auth_status_waiting);
							break;
					}
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releases the subscription from onResume; the next resume creates a new one.
		if (authStatusSubscription != null) {
			authStatusSubscription.unsubscribe();
		}
	}
}
