/*
 * Singleton facade over UserSystem that answers login state, session token, user id, profile
 * fields and device identifiers, and opens the account screens. Every query passes the application
 * context captured once in the constructor, while the navigation and logout calls pass the
 * caller's Activity or Context instead. The repository keeps no state beyond that context, so each
 * call returns whatever UserSystem reports at that moment.
 */
package com.obleren.epocket.repository;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.Dordara.DeviceUniqueUtil;
import com.welveza.usercenter.UserSystem;
import com.welveza.usercenter.models.user.Audit;
import com.obleren.base.utils.DeviceUuidFactory;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import rx.Observable;
import rx.functions.Func1;

public class UserRepository {
    /**
     * Taken from EPocketApplicationDelegate when the single instance is built and never
     * reassigned.
     */
    private Application application;

    private UserRepository() {
        application = EPocketApplicationDelegate.getInstance();
    }

    /**
     * The holder class is initialized on the first call, so the instance and its context lookup
     * are created lazily, and class initialization guarantees a single instance across threads.
     */
    public static UserRepository getInstance() {
        return UserRepositoryHandler.INSTANCE;
    }

    public boolean isLogin() {
        return UserSystem.hasUserLogin(application);
    }

    public boolean isLogout() {
        return !isLogin();
    }

    public String getSessionKey() {
        return UserSystem.getUserToken(application);
    }

    public int getUserId() {
        return UserSystem.getUserId(application);
    }

    public String getDeviceId() {
        return new DeviceUuidFactory(application).getDeviceUuid().toString();
    }

    // supported by usersystem
    public Observable<Audit.AuthStatus> getAuthStatus() {
        // Maps each raw status string that UserSystem emits to the enum through fromValue; no
        // scheduling is added here.
        return UserSystem.getAuthStatus(application).map(new Func1<String, Audit.AuthStatus>() {
            @Override
            public Audit.AuthStatus call(String s) {
                return Audit.AuthStatus.fromValue(s);
            }
        });
    }

    public String getDeviceTicket() {
        return DeviceUniqueUtil.getDeviceUniqueInfo(application);
    }

    public Observable<String> getSessionKeyRealTime() {
        // Prefers UserSystem's observable; if that is null, the stored token is emitted instead,
        // read when this method runs rather than at subscription.
        Observable<String> observable = UserSystem.getSessionKeyForUnLoginUser(application);
        if (observable == null) {
            observable = Observable.just(getSessionKey());
        }
        return observable;
    }

    public String getMobile() {
        return UserSystem.getUserMobile(application);
    }

    public void goToLoginActivity(Activity activity) {
        UserSystem.goToLoginActivity(activity);
    }

    public void goToRegisterActivity(Activity activity) {
        UserSystem.goToRegisterActivity(activity);
    }

    public void goToUpdatePasswordActivity(Activity activity) {
        UserSystem.goToUpdatePasswordActivity(activity);
    }

    public void doLogout(Context context, UserSystem.AfterLogoutCallback callback) {
        UserSystem.doLogout(context, callback);
    }

    public void goToUserInfoManagerActivity(Activity activity) {
        UserSystem.goToUserInfoManagerActivity(activity);
    }

    public String getFullName() {
        return UserSystem.getFullName(application);
    }


    public String getHospitalName() {
        return UserSystem.getHospitalName(application);
    }

    public String getUserOrganizationName() {
        return UserSystem.getUserOrganizationName(application);
    }

    public int getUserRole() {
        return UserSystem.getUserRole(application);
    }

    public void goToIdentityAuthActivity(Activity activity, String status, String reason) {
        UserSystem.goToIdentityAuthActivity(activity);
    }

    public void goToUpdatePhoneNumberActivity(Activity activity) {
        UserSystem.goToUpdateOrBindPhoneNumber(activity);
    }

    public static void checkUserInfoStatus(Activity activity){
         // Any returned value is discarded; the call is made only for its effect on the given
         // activity.
         UserSystem.getUserInfoStatus(activity);
    }

    private static class UserRepositoryHandler {
        public static final UserRepository INSTANCE = new UserRepository();
    }
}
