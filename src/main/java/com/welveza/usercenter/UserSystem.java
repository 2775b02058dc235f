/*
 * Gives the app one static entry point to the signed-in user's data, login state and user-center
 * requests. Most getters ask NewUserSystem or NewUserInfoSharedPreference first and fall back to
 * the older UserInfoSharedPreference store when the newer one has nothing, so both generations of
 * cached data stay readable. Navigation helpers forward to NewUserSystem. The Rx methods call the
 * user-center HTTP service on the io scheduler and unwrap each response through
 * UserCenterHttpRequestOperator. As they go, they write tokens, accounts and profile into
 * NewUserInfoSharedPreference, and the logout and migration flows clear the old store. The class
 * keeps no fields: all shared state lives in the two preference stores.
 */
package com.welveza.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.welveza.usercenter.models.BasicInfo.ClientInfo;
import com.welveza.usercenter.models.CachedAccount;
import com.welveza.usercenter.models.NewBaseJsonResult;
import com.welveza.usercenter.models.user.Account;
import com.welveza.usercenter.models.user.Audit;
import com.welveza.usercenter.models.user.Company;
import com.welveza.usercenter.models.user.Degree;
import com.welveza.usercenter.models.user.Department;
import com.welveza.usercenter.models.user.Hospital;
import com.welveza.usercenter.models.user.Major;
import com.welveza.usercenter.models.user.Profile;
import com.welveza.usercenter.models.user.School;
import com.welveza.usercenter.models.user.Title;
import com.welveza.usercenter.models.user.UserInfo;
import com.welveza.usercenter.network.AppendUserCenterHeadersInterceptor;
import com.welveza.usercenter.network.DefaultErrorHandler;
import com.welveza.usercenter.network.UserCenterHttpClient;
import com.welveza.usercenter.utils.NetworkUtil;
import com.welveza.usercenter.utils.NewUserInfoSharedPreference;
import com.welveza.usercenter.utils.StringUtil;
import com.welveza.usercenter.utils.UserInfoSharedPreference;
import com.welveza.usercenter.utils.UserStatusUtil;
import com.welveza.usercenter.utils.operators.UserCenterHttpRequestOperator;
import com.welveza.usercenter.utils.operators.UserCenterHttpResponseWithoutDataOperator;
import com.welveza.usercenter.views.UserCenterDialog;
import com.obleren.base.utils.UserCenterUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.Interceptor;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Only static members; every method reads or writes the preference stores directly, so results
 * always reflect whatever was saved last.
 */
public class UserSystem {

    @Deprecated
    public static String getUserIdString(Context context){
        // The text comes from getUserId, so a user found in neither store comes back as "-1" if
        // the old store also holds -1.
        return String.valueOf(getUserId(context));
    }

    public static int getUserId(Context context) {
        // 用户体系参照原来的老版本
        int userId = -1;
        // -1 from the new store means it has no user, and only then is the old store asked; its
        // value is returned as is, whatever it holds.
        userId = NewUserSystem.getUserId(context);
        if (userId == -1) {
            userId = UserInfoSharedPreference.getUserId(context);
        }
        return userId;
    }

    @Nullable
    public static String getAuthStatusString(Context context){
        String authStatus = null;

        // A null status from the new store triggers the old-store lookup, so the result is null
        // only when neither store has a status.
        authStatus = NewUserSystem.getAuthStatusString(context);
        if (authStatus == null){
            authStatus = UserInfoSharedPreference.getUserAuthenticationStatus(context);
        }

        return authStatus;
    }

    @Nullable
    public static String getAuthMessage(Context context) {
        String message = null;

        // Same null-then-fallback rule as the status, using the old store's authentication reason
        // as the message.
        message = NewUserSystem.getAuthMessage(context);
        if (message == null){
            message = UserInfoSharedPreference.getUserAuthenticationReason(context);
        }

        return message;
    }

    public static String getFullName(Context context) {
        // 用户体系参照原来的老版本
        String name = "";
        name = NewUserSystem.getFullName(context);
        // StringUtil.isEmpty decides the fallback, so an empty name in the new store is replaced
        // by the old store's doctor name.
        if (StringUtil.isEmpty(name)) {
            name = UserInfoSharedPreference.getDoctorName(context);
        }
        return name;
    }

    public static String getUserMobile(Context context) {
        String mobile = "";
        mobile = NewUserSystem.getUserMobile(context);
        // Mobile, email and token below follow the same pattern: an empty value from the new store
        // falls back to the matching old-store field.
        if (StringUtil.isEmpty(mobile)) {
            mobile = UserInfoSharedPreference.getMobile(context);
        }
        return mobile;
    }

    public static String getUserEmail(Context context) {
        String email = "";
        email = NewUserSystem.getUserEmail(context);
        if (StringUtil.isEmpty(email)) {
            email = UserInfoSharedPreference.getUserEmail(context);
        }
        return email;
    }

    public static String getUserToken(Context context) {
        String token = "";
        token = NewUserSystem.getUserToken(context);
        if (StringUtil.isEmpty(token)) {
            // The old store's local session key serves as the token for users whose session exists
            // only there.
            token = UserInfoSharedPreference.getLocalSessionKey(context);
        }
        return token;
    }

    public static String getUserOrganizationName(Context context) {
        String organizationName;
        int role = getUserRole(context);
        // Role 100 reads the school name and 10000 the company name; any other value, including 0
        // when no role is stored, reads the hospital name.
        if (role == 100) {
            organizationName = getSchoolName(context);
        } else if (role == 10000) {
            organizationName = getCompanyName(context);
        } else {
            organizationName = getHospitalName(context);
        }
        return organizationName;
    }

    public static int getUserRole(Context context) {
        // 用户体系参照原来的老版本
        int userRole = 0;
        userRole = NewUserSystem.getUserRole(context);
        // 0 marks "no role" in the new store, so the old store's role is used only in that case.
        if (userRole == 0) {
            userRole = UserInfoSharedPreference.getUserRole(context);
        }
        return userRole;
    }

    public static String getCompanyName(Context context) {
        Company company = NewUserInfoSharedPreference.getCompany(context);
        // Reads only the new store, with no old-store fallback; a company without a name gives "".
        return company.getCompanyName() == null ? "" : company.getCompanyName();
    }

    public static String getHospitalName(Context context) {
        String name = "";
        Hospital hospital = NewUserInfoSharedPreference.getHospital(context);
        // A null hospital means the new store has no hospital record, so the old store's name is
        // used; a stored hospital with a null name gives "" and does not fall back.
        if (hospital == null) {
            name = UserInfoSharedPreference.getHospitalName(context);
            return name;
        }

        name = hospital.getHospitalName() == null ? "" : hospital.getHospitalName();
        return name;
    }

    public static String getDoctorDepartmentName(Context context) {
        String name = "";

        Department department = NewUserInfoSharedPreference.getDepartment(context);
        // Same rule as the hospital name: fallback only when the department record is missing, not
        // when its name is null.
        if (department == null) {
            name = UserInfoSharedPreference.getUserInfoDoctorDepartment(context);
            return name;
        }

        name = department.getName() == null ? "" : department.getName();
        return name;
    }

    public static int getDoctorDepartmentId(Context context) {
        int department_id;

        Department department = NewUserInfoSharedPreference.getDepartment(context);
        // Without a department record the old store's department id is returned; otherwise the id
        // comes from the stored record.
        if (department == null) {
            department_id = UserInfoSharedPreference.getDepartmentId(context);
            return department_id;
        }
        department_id = department.getId();

        return department_id;
    }

    public static String getDoctorTitleName(Context context) {
        String name = "";
        Hospital hospital = NewUserInfoSharedPreference.getHospital(context);
        // The title hangs under the hospital record, so fallback to the old title happens only
        // when the whole hospital is missing.
        if (hospital == null) {
            name = UserInfoSharedPreference.getUserInfoDoctorTitle(context);
            return name;
        }

        Title title = hospital.getTitle();
        // A hospital with no title returns "" without consulting the old store.
        if (title == null) {
            return name;
        }

        name = title.getName() == null ? "" : title.getName();
        return name;
    }

    public static int getDoctorTitleId(Context context) {
        int title_id;

        Hospital hospital = NewUserInfoSharedPreference.getHospital(context);
        if (hospital == null) {
            title_id = UserInfoSharedPreference.getTitleId(context);
            return title_id;
        }

        Title title = hospital.getTitle();
        // A hospital without a title yields id 0 rather than the old store's title id.
        title_id = title == null ? 0 : title.getId();
        return title_id;
    }

    public static String getSchoolName(Context context) {
        String name = "";
        // School data exists only in the new store, so a missing school record gives "".
        School school = NewUserInfoSharedPreference.getSchool(context);
        if (school == null) {
            return name;
        }

        name = school.getSchoolName() == null ? "" : school.getSchoolName();
        return name;
    }

    public static String getStudentSpeciality(Context context) {
        String specialty = "";

        School school = NewUserInfoSharedPreference.getSchool(context);
        if (school == null) {
            return specialty;
        }

        Major major = school.getMajor();
        // A school without a major also gives "", the same as no school at all.
        if (major == null) {
            return specialty;
        }

        specialty = major.getName() == null ? "" : major.getName();
        return specialty;
    }

    public static String getStudentDegree(Context context) {
        String degree = "";

        School school = NewUserInfoSharedPreference.getSchool(context);
        if (school == null) {
            return degree;
        }

        Degree d = school.getDegree();
        if (d == null) {
            return degree;
        }
        // The text comes from the degree's own toChineseString conversion, not from a stored name.
        degree = d.toChineseString();

        return degree;
    }

    public static boolean hasUserLogin(Context context) {
        // 用户体系参照原来的老版本
        boolean hasLogin = NewUserSystem.hasUserLogin(context);
        // The old-store fallback treats both 0 and -1 user ids as logged out; any other id counts
        // as logged in.
        if (!hasLogin) {
            int doctor_user_id = UserInfoSharedPreference.getUserId(context);
            hasLogin = doctor_user_id != 0 && doctor_user_id != -1;
        }
        return hasLogin;
    }

    // 检查用户状态
    public static boolean checkUserStatus(Activity activity) {
        return UserStatusUtil.checkUserStatus(activity);
    }

    /**
     * True if either the status utility or the old store reports complete info.
     */
    public static boolean isUserInfoComplete(Context context) {
        // 用户体系参照原来的老版本
        return UserStatusUtil.isUserInfoComplete(context) || UserInfoSharedPreference.isUserInfoComplete(context);
    }

    /**
     * 清除当前账号缓存的密码
     */
    public static void clearCurrentUserPassword(Context context){
        // Only the most recently cached account is changed: its password is blanked and the
        // account is written back through saveToAccountList. With no cached account nothing
        // happens.
        CachedAccount currentAccount = NewUserInfoSharedPreference.getLastCachedAccount(context);
        if (currentAccount!=null) {
            currentAccount.setPassword("");
            NewUserInfoSharedPreference.saveToAccountList(context, currentAccount);
        }
    }

    /**
     * This and the following navigation methods pass the activity straight to NewUserSystem.
     */
    public static void goToIdentityAuthActivity(Activity activity){
        NewUserSystem.goToIdentityAuthActivity(activity);
    }

    public static void goToUpdatePhoneNumber(Activity activity){
        NewUserSystem.goToUpdatePhoneNumber(activity);
    }

    public static void goToUpdateOrBindPhoneNumber(Activity activity){
        NewUserSystem.goToUpdateOrBindPhoneNumber(activity);
    }

    public static void goToMobileBindingPage(Activity activity){
        NewUserSystem.goToMobileBindingPage(activity);
    }

    /**
     * Delegates to NewUserSystem and returns nothing; any result is handled there.
     */
    public static void getUserInfoStatus(Context context) {
        NewUserSystem.getUserInfoStatus(context);
    }

    public static void goToUserInfoManagerActivity(Activity activity) {
        NewUserSystem.goToUserInfoManagerActivity(activity);
    }

    public static void goToLoginActivity(Activity activity) {
        NewUserSystem.goToLoginActivity(activity);
    }

    public static void goToRegisterActivity(Activity activity) {
        NewUserSystem.goToLoginActivity(activity);
    }

    public static void goToUserVerifyActivity(Activity activity) {
        NewUserSystem.goToUserVerifyActivity(activity);
    }

    public static void goToRegisterSecondActivity(Activity activity) {
        NewUserSystem.goToLoginActivity(activity);
    }

    public static void goToUpdatePasswordActivity(Activity activity) {
        NewUserSystem.goToUpdatePasswordActivity(activity);
    }

    /**
     * 获取 OkHttpClient 的 interceptor
     */
    public static Interceptor getAppendUserCenterHeadersInterceptor(Context context) {
        // Returns the instance from AppendUserCenterHeadersInterceptor.getInstance for the caller
        // to add to an OkHttp client.
        return AppendUserCenterHeadersInterceptor.getInstance(context);
    }

    /**
     * 获取用户中心需要的 headers
     */
    public static HashMap<String, String> getUserCenterHeaders(Context context) {
        // A new map is built on every call, so callers may change it. All four values are read
        // from UserCenterUtil at call time, so the token matches the current login state.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Security-Id", UserCenterUtil.getSecurityId(context));
        headers.put("X-User-Agent", UserCenterUtil.getUserAgent(context));
        headers.put("X-User-Token", UserCenterUtil.getUserToken(context));
        headers.put("X-Trace-Id", UserCenterUtil.getTraceId());
        return headers;
    }

    /**
     * 获取当前认证状态
     */
    public static Observable<String> getAuthStatus(final Context context) {
        // Requests only the "_profile" part of the user info. Work is subscribed on io and there
        // is no observeOn, so subscribers get the result on that background thread unless they
        // switch threads.
        return UserCenterHttpClient.getUserAccountServiceInstance(context).getUserInfoByTypes("_profile")
                .subscribeOn(Schedulers.io())
                .lift(new UserCenterHttpRequestOperator<UserInfo>())
                .flatMap(new Func1<UserInfo, Observable<String>>() {
                    @Override
                    public Observable<String> call(UserInfo userInfo) {
                        // The profile is cached before the audit is inspected, so a null result
                        // still leaves the fresh profile saved.
                        NewUserInfoSharedPreference.saveProfile(context, userInfo.getProfile());

                        Audit audit = userInfo.getProfile().getAudit();

                        if (audit == null || audit.getStatus() == null) {
                            // With no audit or no status, a single null item is emitted rather
                            // than an error, so subscribers must handle null.
                            return Observable.just(null);
                        }
                        return Observable.just(audit.getStatus().toString());
                    }
                });
    }

    /**
     * 获取未登录状态的SessionKey
     */
    public static @Nullable Observable<String> getSessionKeyForUnLoginUser(final Context context) {
        // Every branch assigns an Observable, so null is returned only if a branch's chain builds
        // to null.
        Observable<String> result = null;

        // Migration case: the user is logged in through the old store but not the new one. The old
        // session key is copied into the new store as the user token immediately, when this method
        // is called, not when the Observable is subscribed.
        if (UserSystem.hasUserLogin(context) && !NewUserSystem.hasUserLogin(context)) {
            NewUserInfoSharedPreference.saveUserToken(context, UserInfoSharedPreference.getLocalSessionKey(context));

            /**
             * 查询 userInfo, 存储 userInfo 并清空UserInfoSharedPreference中的用户信息, 查询 account 信息，并存储
             */
            result = UserCenterHttpClient.getUserAccountServiceInstance(context)
                    .getUserInfoByTypes(UserInfo.getAllUserInfoRequestType())
                    .lift(new UserCenterHttpRequestOperator<UserInfo>())
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<UserInfo, Observable<NewBaseJsonResult<List<Account>>>>() {
                        @Override
                        public Observable<NewBaseJsonResult<List<Account>>> call(UserInfo userInfo) {
                            // Full user info is saved before the account list is requested, so the
                            // account request runs only after the info request has succeeded.
                            NewUserInfoSharedPreference.saveUserInfo(context, userInfo);
                            return UserCenterHttpClient.getUserAccountServiceInstance(context).getAccountInfo();
                        }
                    })
                    .lift(new UserCenterHttpRequestOperator<List<Account>>())
                    .flatMap(new Func1<List<Account>, Observable<String>>() {
                        @Override
                        public Observable<String> call(List<Account> accounts) {
                            // Accounts are saved first, and the old store is cleared only after
                            // both requests have succeeded; an error earlier leaves the old store
                            // intact.
                            NewUserInfoSharedPreference.saveAccounts(context, accounts);

                            UserInfoSharedPreference.clearUserInfo(context);

                            // The token is read back through getUserToken after the clear, so it
                            // cannot come from the old store's session key any more.
                            return Observable.just(UserSystem.getUserToken(context));
                        }
                    });
        } else {
            // Otherwise, when no one is logged in or the new store already has the login, the
            // device is bound to get a token for use without login. retry(3) resubscribes the
            // whole upstream up to three times after errors, so there are at most four attempts
            // before the error is passed on.
            result = UserCenterHttpClient.getUserAccountServiceInstance(context)
                    .bindDevice(ClientInfo.createInstance(context))
                    .lift(new UserCenterHttpRequestOperator<String>())
                    .subscribeOn(Schedulers.io())
                    .retry(3)
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String token) {
                            // The token is stored as the un-login token and also emitted to the
                            // subscriber.
                            NewUserInfoSharedPreference.saveUnLoginToken(context, token);
                            return token;
                        }
                    });
        }

        return result;
    }

    /**
     * Hook for the caller's own cleanup, run after both stores are cleared and the logout
     * broadcast is sent, before the success toast.
     */
    public interface AfterLogoutCallback {
        void afterLogoutData();
    }

    /**
     * 用户点击登出操作（包含dialog弹框，登出后重新绑定设备等操作）
     */
    public static void doLogout(final Context context, final AfterLogoutCallback callback) {
        // 确定是否退出登陆
        UserCenterDialog userCenterDialog = new UserCenterDialog().showCommonDialog(context, "",
                context.getString(R.string.user_center_logout_confirm),
                context.getString(R.string.user_center_dialog_confirm), context.getString(R.string.user_center_dialog_cancel));
        // The dialog only asks for confirmation; the logout requests start from this listener, not
        // when doLogout returns.
        userCenterDialog.setOnCancelButtonClickListener(new UserCenterDialog.OnCancelButtonClickListener() {
            @Override
            public void onClick() {
                // Offline, only a toast is shown: no request is sent and no local data is cleared.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, context.getString(R.string.user_center_network_error_warning), Toast.LENGTH_SHORT).show();
                } else {
                    // The server logout comes first, then a new device binding gives an un-login
                    // token. If either step fails, DefaultErrorHandler receives the error and the
                    // local user data stays in place.
                    UserCenterHttpClient.getUserAccountServiceInstance(context)
                            .logout()
                            .lift(new UserCenterHttpResponseWithoutDataOperator())
                            .flatMap(new Func1<Boolean, Observable<NewBaseJsonResult<String>>>() {
                                @Override
                                public Observable<NewBaseJsonResult<String>> call(Boolean aBoolean) {
                                    return UserCenterHttpClient.getUserAccountServiceInstance(context)
                                            .bindDevice(ClientInfo.createInstance(context));
                                }
                            })
                            .lift(new UserCenterHttpRequestOperator<String>())
                            .map(new Func1<String, Boolean>() {
                                @Override
                                public Boolean call(String token) {
                                    NewUserInfoSharedPreference.saveUnLoginToken(context, token);
                                    return true;
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Boolean>() {
                                // observeOn puts this callback on the main thread, so the toast
                                // and the caller's callback may touch the UI.
                                @Override
                                public void call(Boolean ignore) {
                                    // Both stores are cleared before the logout-done local
                                    // broadcast, so receivers that read user data see the cleared
                                    // stores.
                                    NewUserInfoSharedPreference.removeUserInfo(context);
                                    UserInfoSharedPreference.clearUserInfo(context);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("xsl.usercenter.logout.DONE"));

                                    if (callback != null) {
                                        callback.afterLogoutData();
                                    }

                                    Toast.makeText(context, context.getString(R.string.user_center_logout_success), Toast.LENGTH_SHORT).show();
                                }
                            }, new DefaultErrorHandler(context));
                }
            }
        });
    }

    /**
     * Same request chain as the dialog version but without the network check, dialog, toast or
     * callback. There is no observeOn, so the subscriber gets the result on a background thread
     * and errors reach it directly.
     */
    public static Observable<Boolean> doLogout(final Context context) {
        return UserCenterHttpClient.getUserAccountServiceInstance(context)
                .logout()
                .lift(new UserCenterHttpResponseWithoutDataOperator())
                .flatMap(new Func1<Boolean, Observable<NewBaseJsonResult<String>>>() {
                    @Override
                    public Observable<NewBaseJsonResult<String>> call(Boolean aBoolean) {
                        return UserCenterHttpClient.getUserAccountServiceInstance(context)
                                .bindDevice(ClientInfo.createInstance(context));
                    }
                })
                .lift(new UserCenterHttpRequestOperator<String>())
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String token) {
                        NewUserInfoSharedPreference.saveUnLoginToken(context, token);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean success) {
                        // The map above only emits true, so local clearing and the broadcast
                        // happen every time the requests succeed.
                        if (success) {
                            NewUserInfoSharedPreference.removeUserInfo(context);
                            UserInfoSharedPreference.clearUserInfo(context);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("xsl.usercenter.logout.DONE"));
                        }
                        return Observable.just(success);
                    }
                });
    }

    public static void manualRefreshUserInfo(final Context context) {
        // Returns silently unless the device is online, a profile is cached and a last cached
        // account exists; callers are not told whether a refresh ran.
        if (!NetworkUtil.isNetworkAvailable(context) || NewUserInfoSharedPreference.getUserProfile(context) == null
                || NewUserInfoSharedPreference.getLastCachedAccount(context) == null) {
            return;
        }

        final HashMap<String, String> param = new HashMap<>();
        // Credentials come from the last cached account, so after clearCurrentUserPassword the
        // password sent here is empty.
        param.put("account", NewUserInfoSharedPreference.getLastCachedAccount(context).getAccount());
        param.put("password", NewUserInfoSharedPreference.getLastCachedAccount(context).getPassword());

        // Order: bind device and save the un-login token, log in, save the user token, fetch and
        // save accounts, then fetch and save the full user info. Each step starts only after the
        // one before succeeds.
        UserCenterHttpClient.getUserAccountServiceInstance(context)
                .bindDevice(ClientInfo.createInstance(context))
                .lift(new UserCenterHttpRequestOperator<String>())
                .flatMap(new Func1<String, Observable<NewBaseJsonResult<String>>>() {
                    @Override
                    public Observable<NewBaseJsonResult<String>> call(String token) {
                        NewUserInfoSharedPreference.saveUnLoginToken(context, token);

                        return UserCenterHttpClient.getUserAccountServiceInstance(context)
                                .doLogin(param);
                    }
                })
                .lift(new UserCenterHttpRequestOperator<String>())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<NewBaseJsonResult<List<Account>>>>() {
                    @Override
                    public Observable<NewBaseJsonResult<List<Account>>> call(String token) {
                        if (StringUtil.isEmpty(token)) {
                            // An empty login token aborts the chain before a user token is saved;
                            // the exception goes to the error handler at the end.
                            throw new IllegalStateException("Invalid token.");
                        }

                        NewUserInfoSharedPreference.saveUserToken(context, token);
                        return UserCenterHttpClient.getUserAccountServiceInstance(context)
                                .getAccountInfo();
                    }
                })
                .lift(new UserCenterHttpRequestOperator<List<Account>>())
                .flatMap(new Func1<List<Account>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<Account> accounts) {
                        NewUserInfoSharedPreference.saveAccounts(context, accounts);

                        // The token is read back from the store instead of being passed along, so
                        // the next step checks the value that was actually saved.
                        return Observable.just(NewUserInfoSharedPreference.getUserToken(context));
                    }
                })
                .flatMap(new Func1<String, Observable<NewBaseJsonResult<UserInfo>>>() {
                    @Override
                    public Observable<NewBaseJsonResult<UserInfo>> call(String token) {
                        if (StringUtil.isEmpty(token)) {
                            // An empty stored token stops the chain here, after the accounts have
                            // already been saved.
                            throw new IllegalStateException("Invalid token.");
                        }

                        return UserCenterHttpClient.getUserAccountServiceInstance(context)
                                .getUserInfoByTypes(UserInfo.getAllUserInfoRequestType());
                    }
                })
                .lift(new UserCenterHttpRequestOperator<UserInfo>())
                .subscribe(new Action1<UserInfo>() {
                    @Override
                    public void call(UserInfo userInfo) {
                        // Runs on an io thread because there is no observeOn, so nothing here may
                        // touch the UI.
                        NewUserInfoSharedPreference.saveUserInfo(context, userInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable ignore) {
                        // Errors are only printed, and writes from steps that already succeeded
                        // (un-login token, user token, accounts) stay in place.
                        ignore.printStackTrace();
                    }
                });
    }

    public static String getAvatar(Context context) {
        Profile userProfile = NewUserInfoSharedPreference.getUserProfile(context);
        if (userProfile == null) {
            // No cached profile gives ""; otherwise the profile's avatar is returned unchanged.
            return "";
        }

        return userProfile.getAvatar();
    }
}
