/*
 * Static facade over the locally stored user record and the user-center HTTP service. Read methods
 * pull the profile, accounts, hospital, department and school from NewUserInfoSharedPreference,
 * and they turn missing parts into null, -1, 0 or an empty string. Network methods build RxJava
 * observables on the io scheduler and store what they receive in the same preferences; some switch
 * to the main thread before touching UI. Most navigation methods pass XSLUserInfoPackage to the
 * React Native initializer and open XslReactNativeActivity, choosing the screen through
 * initialRouterName. hasUserLogin, which checks for a non-empty stored user token, decides whether
 * the device token for a user who is not logged in is requested and returned instead.
 */
package com.welveza.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactPackage;
import com.welveza.minions.wrapper.XslReactNativeActivity;
import com.welveza.minions.wrapper.XslReactNativeInitializer;
import com.welveza.usercenter.activities.UpdatePasswordActivity;
import com.welveza.usercenter.activities.UserVerifyActivity;
import com.welveza.usercenter.models.BasicInfo.ClientInfo;
import com.welveza.usercenter.models.user.Account;
import com.welveza.usercenter.models.user.Audit;
import com.welveza.usercenter.models.user.Degree;
import com.welveza.usercenter.models.user.Department;
import com.welveza.usercenter.models.user.Hospital;
import com.welveza.usercenter.models.user.Major;
import com.welveza.usercenter.models.user.Profile;
import com.welveza.usercenter.models.user.School;
import com.welveza.usercenter.models.user.Title;
import com.welveza.usercenter.models.user.UserInfo;
import com.welveza.usercenter.network.DefaultErrorHandler;
import com.welveza.usercenter.network.UserCenterHttpClient;
import com.welveza.usercenter.reactnative.XSLUserInfoPackage;
import com.welveza.usercenter.utils.NetworkUtil;
import com.welveza.usercenter.utils.NewUserInfoSharedPreference;
import com.welveza.usercenter.utils.StringUtil;
import com.welveza.usercenter.utils.UserStatusUtil;
import com.welveza.usercenter.utils.operators.UserCenterHttpRequestOperator;
import com.welveza.usercenter.utils.operators.UserCenterHttpResponseWithoutDataOperator;
import com.welveza.usercenter.views.UserCenterDialog;
import com.obleren.base.utils.PackageUtil;
import com.obleren.base.utils.PropertyUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * User Center System which used for user interaction
 */

public class NewUserSystem {
    /**
     * !!MUST!! init user center Sdk in application onCreate() method
     * it will get an unLogin token for unLogin user
     */
    public static void init(final Context context) {
        // getSessionKeyForUnLoginUser returns null when a user token is already stored, so for a
        // logged-in user no request is made and nothing is subscribed. The observable is cold: the
        // subscribe call below is what starts the bindDevice request.
        Observable<String> observable = getSessionKeyForUnLoginUser(context);
        if (observable != null) {
            observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String unLoginToken) {
                            // The upstream map has already written this token on the io thread;
                            // this second write happens on the main thread after observeOn.
                            // Failures left after the retries go to DefaultErrorHandler.
                            NewUserInfoSharedPreference.saveUnLoginToken(context, unLoginToken);
                        }
                    }, new DefaultErrorHandler(context));
        }
    }

    @Deprecated
    public static String getUserIdString(Context context) {
        // With no stored profile this yields the string "-1", not null.
        return String.valueOf(getUserId(context));
    }

    public static int getUserId(Context context) {
        Profile profile = NewUserInfoSharedPreference.getUserProfile(context);
        // -1 marks a missing profile, so callers comparing against a real id should check for it
        // first.
        return profile == null ? -1 : profile.getUserId();
    }

    @Nullable
    public static String getAuthStatusString(Context context) {
        Profile profile = NewUserInfoSharedPreference.getUserProfile(context);
        if (profile != null) {
            Audit audit = profile.getAudit();
            // Null when there is no profile, no audit, or an audit without a status; otherwise the
            // status object's toString().
            if (audit != null && audit.getStatus() != null) {
                return audit.getStatus().toString();
            }
        }
        return null;
    }

    @Nullable
    public static String getAuthMessage(Context context) {
        Profile profile = NewUserInfoSharedPreference.getUserProfile(context);
        if (profile != null) {
            Audit audit = profile.getAudit();
            if (audit != null) {
                // The audit message itself may be null, so a null result here does not prove the
                // audit is absent.
                return audit.getMessage();
            }
        }
        return null;
    }

    public static String getFullName(Context context) {
        return NewUserInfoSharedPreference.getUserName(context);
    }

    public static String getUserMobile(Context context) {
        return NewUserInfoSharedPreference.getAccountByType(context, Account.Type.MOBILE);
    }

    public static String getUserEmail(Context context) {
        return NewUserInfoSharedPreference.getAccountByType(context, Account.Type.EMAIL);
    }

    public static String getUserToken(Context context) {
        // Returns the stored user token when hasUserLogin finds a non-empty one; otherwise it
        // returns the token saved for the device while no user is logged in.
        return hasUserLogin(context) ? NewUserInfoSharedPreference.getUserToken(context) : NewUserInfoSharedPreference.getUnLoginToken(context);
    }

    public static int getUserRole(Context context) {
        return NewUserInfoSharedPreference.getUserRole(context);
    }

    public static String getHospitalName(Context context) {
        Hospital hospital = NewUserInfoSharedPreference.getHospital(context);
        // Nested ternary: a missing hospital and a hospital without a name both give "", so
        // callers never receive null.
        return hospital == null ? "" : hospital.getHospitalName() == null ? "" : hospital.getHospitalName();
    }

    public static String getDoctorDepartmentName(Context context) {
        Department department = NewUserInfoSharedPreference.getDepartment(context);
        return department == null ? "" : department.getName() == null ? "" : department.getName();
    }

    public static int getDoctorDepartmentId(Context context) {
        Department department = NewUserInfoSharedPreference.getDepartment(context);
        // 0 stands for "no stored department"; getDoctorTitleId uses the same default.
        return department == null ? 0 : department.getId();
    }

    public static String getDoctorTitleName(Context context) {
        Hospital hospital = NewUserInfoSharedPreference.getHospital(context);
        // The title is read from the hospital record, so without a hospital there is no title
        // either.
        if (hospital == null) return "";
        Title title = hospital.getTitle();
        return title == null ? "" : title.getName() == null ? "" : title.getName();
    }

    public static int getDoctorTitleId(Context context) {
        Hospital hospital = NewUserInfoSharedPreference.getHospital(context);
        if (hospital != null) {
            Title title = hospital.getTitle();
            if (title != null) {
                return title.getId();
            }
        }
        // Reached when either the hospital or its title is missing.
        return 0;
    }

    public static String getSchoolName(Context context) {
        School school = NewUserInfoSharedPreference.getSchool(context);
        return school == null ? "" : school.getSchoolName() == null ? "" : school.getSchoolName();
    }

    public static String getStudentSpeciality(Context context) {
        School school = NewUserInfoSharedPreference.getSchool(context);
        // Major and degree are both read from the school record, so a missing school gives "" for
        // each of them.
        if (school == null) return "";
        Major major = school.getMajor();
        return major == null ? "" : major.getName() == null ? "" : major.getName();
    }

    public static String getStudentDegree(Context context) {
        School school = NewUserInfoSharedPreference.getSchool(context);
        if (school == null) return "";
        Degree degree = school.getDegree();
        // The degree is rendered through toChineseString rather than through its enum name.
        return degree == null ? "" : degree.toChineseString();
    }

    public static boolean hasUserLogin(Context context) {
        // Login state depends only on whether a non-empty user token is stored; the stored profile
        // is not consulted.
        return !StringUtil.isEmpty(NewUserInfoSharedPreference.getUserToken(context));
    }

    public static boolean checkUserStatus(Activity activity) {
        return UserStatusUtil.checkUserStatus(activity);
    }

    /**
     * 获取学生/医生信息是否完善
     */
    public static void getUserInfoStatus(final Context context) {
        // The request runs on the io scheduler. lift applies UserCenterHttpRequestOperator before
        // results move to the main thread, where the success or error handler may start an
        // activity.
        UserCenterHttpClient.getUserAccountServiceInstance(context)
                .getUserInfoStatus()
                .subscribeOn(Schedulers.io())
                .lift(new UserCenterHttpRequestOperator<JSONObject>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JSONObject>() {

                    @Override
                    public void call(JSONObject object) {
                        // Defaults to true, so a response without the userInfoStatus key neither
                        // updates the profile nor opens the fill-information page. Example: a
                        // payload {"userInfoStatus": false} marks the stored profile incomplete,
                        // saves it, and then opens FillInformationView.
                        boolean infoStatus = true;
                        if (object.containsKey("userInfoStatus")) {
                            infoStatus = object.getBooleanValue("userInfoStatus");
                            Profile profile = NewUserInfoSharedPreference.getUserProfile(context);
                            if (profile != null) {
                                profile.setUserInfoCompleted(infoStatus);
                                NewUserInfoSharedPreference.saveProfile(context, profile);
                            }
                        }
                        if (!infoStatus) {
                            // The context is cast to Activity, so callers must pass an Activity;
                            // an application context would throw ClassCastException here.
                            NewUserSystem.gotoFillInformationView((Activity) context);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the cached flag decides instead. Only a stored profile
                        // already marked incomplete opens the page; no profile, or a completed
                        // one, does nothing.
                        if (NewUserInfoSharedPreference.getUserProfile(context) != null && !NewUserInfoSharedPreference.getUserProfile(context).isUserInfoCompleted()) {
                            NewUserSystem.gotoFillInformationView((Activity) context);
                        }
                    }
                });
    }

    public static void goToUserVerifyActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, UserVerifyActivity.class);
        activity.startActivity(intent);
    }

    public static void goToLoginActivity(Activity activity) {
        // XSLUserInfoPackage is handed to XslReactNativeInitializer.init on every launch from this
        // class rather than once at startup.
        List<ReactPackage> customPackages = new ArrayList<>();
        customPackages.add(new XSLUserInfoPackage());
        XslReactNativeInitializer.init(false, customPackages);
        // Values for the launch options are read through UserSystem, not through this class's own
        // getters.
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(activity, XslReactNativeActivity.class);
        Bundle bundle = new Bundle();
        Bundle userInfoBundle = new Bundle();
        // The launch options carry a nested userInfo bundle with id, name and tel as strings, plus
        // appEnv and appType. Unlike the other React Native launchers in this class, no
        // initialRouterName is set here.
        bundle.putBundle("userInfo", userInfoBundle);
        userInfoBundle.putString("id", String.valueOf(UserSystem.getUserId(context)));
        userInfoBundle.putString("name", UserSystem.getFullName(context));
        userInfoBundle.putString("tel", UserSystem.getUserMobile(context));
        bundle.putString("appEnv", PropertyUtils.getEnvironmentUserCenter());
        bundle.putString("appType", PackageUtil.getAppName(context));

        // Every React Native launcher in this class sends the same component and module names and
        // differs only in the launch options bundle.
        intent.putExtra("REACT_NATIVE_COMPONENT", "RNXSLUser");
        intent.putExtra("REACT_NATIVE_MODULE", "usercenter.android.bundle");
        intent.putExtra("REACT_NATIVE_LAUNCH_OPTIONS", bundle);
        activity.startActivity(intent);
    }

    public static void goToIdentityAuthActivity(Activity activity){
        List<ReactPackage> customPackages = new ArrayList<>();
        customPackages.add(new XSLUserInfoPackage());
        XslReactNativeInitializer.init(false, customPackages);

        Context context = activity.getApplicationContext();
        Intent intent = new Intent(activity, XslReactNativeActivity.class);
        Bundle bundle = new Bundle();
        Bundle userInfoBundle = new Bundle();
        bundle.putBundle("userInfo", userInfoBundle);
        userInfoBundle.putString("id", String.valueOf(UserSystem.getUserId(context)));
        userInfoBundle.putString("name", UserSystem.getFullName(context));
        userInfoBundle.putString("tel", UserSystem.getUserMobile(context));
        bundle.putString("appEnv", PropertyUtils.getEnvironmentUserCenter());
        bundle.putString("appType", PackageUtil.getAppName(context));
        // initialRouterName selects the first screen shown; UserAuthRootView here.
        bundle.putString("initialRouterName", "UserAuthRootView");

        intent.putExtra("REACT_NATIVE_COMPONENT", "RNXSLUser");
        intent.putExtra("REACT_NATIVE_MODULE", "usercenter.android.bundle");
        intent.putExtra("REACT_NATIVE_LAUNCH_OPTIONS", bundle);
        activity.startActivity(intent);
    }

    public static void goToUpdatePasswordActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, UpdatePasswordActivity.class);
        activity.startActivity(intent);
    }

    public static void goToMobileBindingPage(Activity activity) {
        List<ReactPackage> customPackages = new ArrayList<>();
        customPackages.add(new XSLUserInfoPackage());
        XslReactNativeInitializer.init(false, customPackages);
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(activity, XslReactNativeActivity.class);
        Bundle bundle = new Bundle();
        Bundle userInfoBundle = new Bundle();
        bundle.putBundle("userInfo", userInfoBundle);
        userInfoBundle.putString("id", String.valueOf(UserSystem.getUserId(context)));
        userInfoBundle.putString("name", UserSystem.getFullName(context));
        userInfoBundle.putString("tel", UserSystem.getUserMobile(context));
        // Opens the BindPhone route; the key order inside the bundle does not matter.
        bundle.putString("initialRouterName", "BindPhone");
        bundle.putString("appEnv", PropertyUtils.getEnvironmentUserCenter());
        bundle.putString("appType", PackageUtil.getAppName(context));

        intent.putExtra("REACT_NATIVE_COMPONENT", "RNXSLUser");
        intent.putExtra("REACT_NATIVE_MODULE", "usercenter.android.bundle");
        intent.putExtra("REACT_NATIVE_LAUNCH_OPTIONS", bundle);
        activity.startActivity(intent);
    }

    public static void goToUserInfoManagerActivity(Activity activity) {
        // Request code 0 is non-negative, so the result still comes back through the caller's
        // onActivityResult with requestCode 0.
        goToUserInfoManagerActivity(activity, 0);
    }

    public static void goToUserInfoManagerActivity(Activity activity, int requestCode) {
        List<ReactPackage> customPackages = new ArrayList<>();
        customPackages.add(new XSLUserInfoPackage());
        XslReactNativeInitializer.init(false, customPackages);
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(activity, XslReactNativeActivity.class);
        Bundle bundle = new Bundle();
        Bundle userInfoBundle = new Bundle();
        bundle.putBundle("userInfo", userInfoBundle);
        userInfoBundle.putString("id", String.valueOf(UserSystem.getUserId(context)));
        userInfoBundle.putString("name", UserSystem.getFullName(context));
        userInfoBundle.putString("tel", UserSystem.getUserMobile(context));
        bundle.putString("appEnv", PropertyUtils.getEnvironmentUserCenter());
        bundle.putString("appType", PackageUtil.getAppName(context));
        bundle.putString("initialRouterName", "UserInfoView");

        intent.putExtra("REACT_NATIVE_COMPONENT", "RNXSLUser");
        intent.putExtra("REACT_NATIVE_MODULE", "usercenter.android.bundle");
        intent.putExtra("REACT_NATIVE_LAUNCH_OPTIONS", bundle);
        // The only launcher here that uses startActivityForResult, so the caller can react when
        // the user-info screen closes.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goToRegisterActivity(Activity activity) {
        // Registration has no screen of its own here; both register entry points open exactly what
        // goToLoginActivity opens.
        goToLoginActivity(activity);
    }

    public static void goToRegisterSecondActivity(Activity activity) {
        goToLoginActivity(activity);
    }

    public static void goToUpdateOrBindPhoneNumber(Activity activity){
        List<ReactPackage> customPackages = new ArrayList<>();
        customPackages.add(new XSLUserInfoPackage());
        XslReactNativeInitializer.init(false, customPackages);
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(activity, XslReactNativeActivity.class);
        Bundle bundle = new Bundle();
        Bundle userInfoBundle = new Bundle();
        bundle.putBundle("userInfo", userInfoBundle);
        userInfoBundle.putString("id", String.valueOf(UserSystem.getUserId(context)));
        userInfoBundle.putString("name", UserSystem.getFullName(context));
        userInfoBundle.putString("tel", UserSystem.getUserMobile(context));
        bundle.putString("appEnv", PropertyUtils.getEnvironmentUserCenter());
        bundle.putString("appType", PackageUtil.getAppName(context));
        // BindModifyPhoneView route; goToUpdatePhoneNumber opens ModifyPhoneView with otherwise
        // identical options.
        bundle.putString("initialRouterName", "BindModifyPhoneView");

        intent.putExtra("REACT_NATIVE_COMPONENT", "RNXSLUser");
        intent.putExtra("REACT_NATIVE_MODULE", "usercenter.android.bundle");
        intent.putExtra("REACT_NATIVE_LAUNCH_OPTIONS", bundle);
        activity.startActivity(intent);
    }

    public static void goToUpdatePhoneNumber(Activity activity){
        List<ReactPackage> customPackages = new ArrayList<>();
        customPackages.add(new XSLUserInfoPackage());
        XslReactNativeInitializer.init(false, customPackages);
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(activity, XslReactNativeActivity.class);
        Bundle bundle = new Bundle();
        Bundle userInfoBundle = new Bundle();
        bundle.putBundle("userInfo", userInfoBundle);
        userInfoBundle.putString("id", String.valueOf(UserSystem.getUserId(context)));
        userInfoBundle.putString("name", UserSystem.getFullName(context));
        userInfoBundle.putString("tel", UserSystem.getUserMobile(context));
        bundle.putString("appEnv", PropertyUtils.getEnvironmentUserCenter());
        bundle.putString("appType", PackageUtil.getAppName(context));
        bundle.putString("initialRouterName", "ModifyPhoneView");

        intent.putExtra("REACT_NATIVE_COMPONENT", "RNXSLUser");
        intent.putExtra("REACT_NATIVE_MODULE", "usercenter.android.bundle");
        intent.putExtra("REACT_NATIVE_LAUNCH_OPTIONS", bundle);
        activity.startActivity(intent);
    }

    public static void gotoFillInformationView(Activity activity) {
        List<ReactPackage> customPackages = new ArrayList<>();
        customPackages.add(new XSLUserInfoPackage());
        XslReactNativeInitializer.init(false, customPackages);
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(activity, XslReactNativeActivity.class);
        Bundle bundle = new Bundle();
        Bundle userInfoBundle = new Bundle();
        bundle.putBundle("userInfo", userInfoBundle);
        userInfoBundle.putString("id", String.valueOf(UserSystem.getUserId(context)));
        userInfoBundle.putString("name", UserSystem.getFullName(context));
        userInfoBundle.putString("tel", UserSystem.getUserMobile(context));
        bundle.putString("appEnv", PropertyUtils.getEnvironmentUserCenter());
        bundle.putString("appType", PackageUtil.getAppName(context));
        // FillInformationView is also the screen getUserInfoStatus opens when the profile is
        // reported incomplete.
        bundle.putString("initialRouterName", "FillInformationView");

        intent.putExtra("REACT_NATIVE_COMPONENT", "RNXSLUser");
        intent.putExtra("REACT_NATIVE_MODULE", "usercenter.android.bundle");
        intent.putExtra("REACT_NATIVE_LAUNCH_OPTIONS", bundle);
        activity.startActivity(intent);
    }

    /**
     * doLogout calls this on the main thread after the local user info has been removed and before
     * the success toast; passing null skips it.
     */
    public interface AfterLogoutCallback {
        void afterLogoutData();
    }

    /**
     * 获取用户认证状态，并保存到本地
     *
     * @return 用户认证状态
     */
    public static Observable<String> getAuthStatus(final Context context) {
        // Cold observable: nothing is requested until someone subscribes. There is no observeOn,
        // so saving the profile and emitting the status happen on the io thread, and subscribers
        // that touch views must switch threads themselves.
        return UserCenterHttpClient.getUserAccountServiceInstance(context)
                .getUserInfoByTypes("_profile")
                .subscribeOn(Schedulers.io())
                .lift(new UserCenterHttpRequestOperator<UserInfo>())
                .flatMap(new Func1<UserInfo, Observable<String>>() {
                    @Override
                    public Observable<String> call(UserInfo userInfo) {
                        // The profile is saved before the status is read, so a subscriber that
                        // reads the preferences on receiving the value sees the updated profile.
                        NewUserInfoSharedPreference.saveProfile(context, userInfo.getProfile());
                        Audit audit = userInfo.getProfile().getAudit();
                        if (audit != null && audit.getStatus() != null) {
                            return Observable.just(audit.getStatus().toString());
                        } else {
                            // Emits a single null rather than completing empty, so a subscriber
                            // always gets exactly one value: the status string or null.
                            return Observable.just(null);
                        }
                    }
                });
    }

    /**
     * 获取未登录用户Session
     */
    @Nullable
    public static Observable<String> getSessionKeyForUnLoginUser(final Context context) {
        // Returns null, not an empty observable, when a user token exists, so callers must
        // null-check as init does. retry(3) resubscribes after an error up to three times, so one
        // subscription can send bindDevice up to four times before the error reaches the
        // subscriber.
        return hasUserLogin(context) ? null : UserCenterHttpClient.getUserAccountServiceInstance(context)
                .bindDevice(ClientInfo.createInstance(context))
                .lift(new UserCenterHttpRequestOperator<String>())
                .subscribeOn(Schedulers.io())
                .retry(3)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String token) {
                        // The token is stored here on the io thread as it passes through, so any
                        // subscriber of this observable saves it, not only init.
                        NewUserInfoSharedPreference.saveUnLoginToken(context, token);
                        return token;
                    }
                });
    }

    /**
     * logout
     */
    public static void doLogout(final Context context, final AfterLogoutCallback callback) {
        // The dialog is only shown here; the logout request waits for the user's choice, handled
        // in the listener below.
        UserCenterDialog dialog = new UserCenterDialog().showCommonDialog(context, "", context.getString(R.string.user_center_logout_confirm), context.getString(R.string.user_center_dialog_confirm), context.getString(R.string.user_center_dialog_cancel));
        // The logout request runs from the listener registered for the dialog's cancel button.
        dialog.setOnCancelButtonClickListener(new UserCenterDialog.OnCancelButtonClickListener() {
            @Override
            public void onClick() {
                // Checked before any request: without a network only the warning toast appears,
                // and the stored user info stays untouched.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, context.getString(R.string.user_center_network_error_warning), Toast.LENGTH_SHORT).show();
                    return;
                }
                UserCenterHttpClient.getUserAccountServiceInstance(context).logout()
                        .lift(new UserCenterHttpResponseWithoutDataOperator())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // Local user info is cleared only after the server call succeeds.
                                // On error, DefaultErrorHandler receives the failure and
                                // removeUserInfo is never called, so the local login state
                                // remains.
                                NewUserInfoSharedPreference.removeUserInfo(context);
                                if (callback != null) {
                                    callback.afterLogoutData();
                                }
                                Toast.makeText(context, context.getString(R.string.user_center_logout_success), Toast.LENGTH_SHORT).show();
                            }
                        }, new DefaultErrorHandler(context));
            }
        });
    }
}
