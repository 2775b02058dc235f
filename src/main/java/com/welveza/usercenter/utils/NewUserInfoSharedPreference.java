/*
 * Caches the signed-in user's data in the private SharedPreferences file "userInfo". Stored values
 * are the session token, the profile, the hospital, school and company lists and the login
 * accounts as Gson JSON, plus a token used while not logged in and an AES-encrypted list of
 * recently used logins. Saving a token also fetches the account list over the network and stores
 * it when the response arrives. The list getters parse JSON back and return null when a key is
 * missing or unreadable; the single-item getters pick one element from those lists. removeUserInfo
 * clears the session data but keeps the unlogin token and the cached login list.
 */
package com.welveza.usercenter.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welveza.usercenter.models.CachedAccount;
import com.welveza.usercenter.models.NewBaseJsonResult;
import com.welveza.usercenter.models.update.Status;
import com.welveza.usercenter.models.user.Account;
import com.welveza.usercenter.models.user.Company;
import com.welveza.usercenter.models.user.Department;
import com.welveza.usercenter.models.user.Hospital;
import com.welveza.usercenter.models.user.Profile;
import com.welveza.usercenter.models.user.School;
import com.welveza.usercenter.models.user.UserInfo;
import com.welveza.usercenter.network.UserCenterHttpClient;
import com.welveza.usercenter.utils.operators.UserCenterHttpRequestOperator;
import com.welveza.usercenter.utils.security.AESUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class NewUserInfoSharedPreference {

    private static final String USER_INFO_SHARE = "userInfo";
    private static final String USER_TOKEN = "userToken";
    private static final String COMPANYS = "companys";
    private static final String HOSPITALS = "hospitals";
    private static final String PROFILE = "profile";
    private static final String SCHOOLS = "schools";
    private static final String ACCOUNTS="accounts";
    private static final String UNLOGIN_USER_TOKEN = "UNLOGIN_USER_TOKEN";
    private static final String ACCOUNT_LIST = "account_list";
    /**
     * Upper bound on the encrypted recent-login list; saveToAccountList drops the oldest entry
     * once the list holds this many.
     */
    public static final int CACHED_ACCOUNT_MAX_SIZE = 5;

    /**
     * 保存用户Token
     */
    public static void saveUserToken(final Context context, String userToken) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so getUserToken sees the new token straight after this call.
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_TOKEN, userToken);
        editor.apply();

        /**
         * 当userToken保存的时候获取用户账号集合
         */

        Observable<NewBaseJsonResult<List<Account>>> observable = UserCenterHttpClient
                .getUserAccountServiceInstance(context)
                .getAccountInfo();

        // The lifted operator turns the NewBaseJsonResult stream into a stream of List<Account>,
        // as the Action1 type shows; only onNext is handled, and each emitted list replaces the
        // stored accounts.
        observable.lift(new UserCenterHttpRequestOperator<List<Account>>())
                .subscribe(new Action1<List<Account>>() {

                    @Override
                    public void call(List<Account> accounts) {
                        //保存Account到SharedPreference
                        saveAccounts(context,accounts);
                    }
                });


    }


    /**
     * 获取用户token
     */
    public static String getUserToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context
                .MODE_PRIVATE);
        // Returns "" when no token has been stored, so callers test with StringUtil.isEmpty rather
        // than against null.
        return sharedPreferences.getString(USER_TOKEN, "");
    }


    /**
     * 保存用户信息 包含 profile hospital school company
     */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        // A null UserInfo leaves every stored value untouched.
        if (userInfo == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        // Each part is written only when it is present, and each list only when it is non-empty. A
        // part that is missing keeps its earlier stored value; for example, a UserInfo without
        // schools leaves the old schools key in place.
        if (userInfo.getProfile() != null) {
            editor.putString(PROFILE, gson.toJson(userInfo.getProfile()));
        }
        if (userInfo.getHospitals() != null && userInfo.getHospitals().size() > 0) {
            editor.putString(HOSPITALS, gson.toJson(userInfo.getHospitals()));
        }
        if (userInfo.getSchools() != null && userInfo.getSchools().size() > 0) {
            editor.putString(SCHOOLS, gson.toJson(userInfo.getSchools()));
        }
        if (userInfo.getCompanys() != null && userInfo.getCompanys().size() > 0) {
            editor.putString(COMPANYS, gson.toJson(userInfo.getCompanys()));
        }
        // All keys set above go out in one apply, so readers see either none or all of them.
        editor.apply();
    }

    /**
     * 保存 Profile
     */
    public static void saveProfile(Context context, Profile profile) {

        // A null profile is ignored instead of clearing the stored one.
        if (profile == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        editor.putString(PROFILE, gson.toJson(profile));
        editor.apply();
    }

    /**
     * 保存hospital和department
     */
    public static void saveHospital(Context context, List<Hospital> hospitals) {
        if (hospitals == null) { //如果参数为null 直接返回
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // Unlike saveUserInfo, an empty list is written here as "[]" and replaces whatever was
        // stored before.
        editor.putString(HOSPITALS, gson.toJson(hospitals));
        editor.apply();
    }


    public static void saveCompany(Context context, List<Company> companys) {
        if (companys == null) { //如果参数为null 直接返回
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // An empty list is stored as "[]" and overwrites the previous companies.
        editor.putString(COMPANYS, gson.toJson(companys));
        editor.apply();
    }


    public static void saveSchool(Context context, List<School> schools) {
        if (schools == null) { //如果参数为null 直接返回
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // An empty list is stored as "[]" and overwrites the previous schools.
        editor.putString(SCHOOLS, gson.toJson(schools));
        editor.apply();
    }

    /**
     * 清除用户信息
     */
    public static void removeUserInfo(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The token, profile, schools, hospitals, companies and accounts are cleared. The
        // unlogin token and the cached login list stay.
        editor.remove(USER_TOKEN);
        editor.remove(COMPANYS);
        editor.remove(ACCOUNTS);
        editor.remove(PROFILE);
        editor.remove(SCHOOLS);
        editor.remove(HOSPITALS);
        editor.apply();
    }


    /**
     * 获取用户Profile信息
     */
    @Nullable
    public static Profile getUserProfile(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context
                .MODE_PRIVATE);
        Gson gson = new Gson();
        // A missing key gives "", which returns null without parsing. A parse failure is printed
        // and also returns null, so the caller sees the same result in both cases.
        String json = sharedPreferences.getString(PROFILE, "");
        if (!StringUtil.isEmpty(json)) {
            try {
                return gson.fromJson(json, Profile.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取hospitals,注意！！！！如需获取用户department或是hospital信息 请使用getDepartment()或者getHospital()方法
     */
    @Nullable
    public static List<Hospital> getHospitals(Context
                                                      context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context
                .MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(HOSPITALS, "");
        if (!StringUtil.isEmpty(json)) {
            try {
                // The anonymous TypeToken subclass keeps the generic List<Hospital> type, which
                // Gson needs because erasure would otherwise leave it with a raw List.
                return gson.fromJson(json, new TypeToken<List<Hospital>>() {
                }.getType());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    public static List<Company> getCompanys(Context
                                                    context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context
                .MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(COMPANYS, "");
        if (!StringUtil.isEmpty(json)) {
            try {
                // Returns null for a missing key or unparsable JSON; "[]" gives an empty list.
                return gson.fromJson(json, new TypeToken<List<Company>>() {
                }.getType());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }


    @Nullable
    public static List<School> getSchools(Context
                                                  context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context
                .MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(SCHOOLS, "");
        if (!StringUtil.isEmpty(json)) {
            try {
                // Returns null for a missing key or unparsable JSON; "[]" gives an empty list.
                return gson.fromJson(json, new TypeToken<List<School>>() {
                }.getType());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取保存的Company
     */
    public static Company getCompany(Context context) {
        // Returns the first stored company, or null when the list is missing or empty.
        List<Company> companys = getCompanys(context);
        Company company = null;
        //公司默认只取第一个
        if (companys == null || companys.size() == 0) {
            return company;
        } else {
            company = companys.get(0);
        }

        return company;
    }

    /**
     * 获取保存的Hospital
     */
    @Nullable
    public static Hospital getHospital(Context context) {


        // Returns the first stored hospital, or null when there is none.
        List<Hospital> hospitals = getHospitals(context);
        Hospital hospital = null;
        //医院默认只取第一个
        if (hospitals == null || hospitals.size() == 0) {
            return hospital;
        } else {
            hospital = hospitals.get(0);
        }

        return hospital;
    }

    /**
     * 获取保存的department
     */
    @Nullable
    public static Department getDepartment(Context context) {

        // Reads the departments of the first hospital. For [d0, d1, d2] it returns d1, for [d0] it
        // returns d0, and for a missing hospital or an empty or null department list it returns
        // null.
        Hospital hospital = getHospital(context);

        //科室默认取的是第二个
        if (hospital == null || hospital.getDepartments() == null
                || hospital.getDepartments().size() == 0) {
            return null;
        } else {
            if (hospital.getDepartments().size() > 1) { //如果有两个返回第二个
                return hospital.getDepartments().get(1);
            } else {
                return hospital.getDepartments().get(0);
            }
        }
    }

    /**
     * 获取保存的School
     */
    @Nullable
    public static School getSchool(Context context) {

        // Returns the first stored school, or null when there is none.
        List<School> schools = getSchools(context);
        School school = null;
        //学校默认只取第一个
        if (schools == null || schools.size() == 0) {
            return school;
        } else {
            school = schools.get(0);
        }

        return school;
    }

    public static int getUserRole(Context context) {
        Profile profile = getUserProfile(context);
        // Role 0 stands for "no stored profile"; it also covers a profile that failed to parse.
        return profile != null ? profile.getRoleId() : 0;
    }

    /**
     * 获取用户名
     */
    public static String getUserName(Context context) {
        // Both a missing profile and a null full name give "".
        Profile profile = getUserProfile(context);
        if (profile == null) {
            return "";
        }
        return profile.getFullName() == null ? "" : profile.getFullName();
    }

    /**
     * 保存用户登录的多种账号
     */
    public static void saveAccounts(Context context, List<Account> accounts) {
        // A null list is ignored; an empty list is stored as "[]".
        if (accounts == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // The whole list is rewritten under one key, so callers must pass the complete set of
        // accounts rather than only the changed ones.
        editor.putString(ACCOUNTS, gson.toJson(accounts));
        editor.apply();
    }

    /**
     * 获取用户登录的多种账号
     */
    public static List<Account> getAccounts(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(ACCOUNTS,"");
        Gson gson = new Gson();
        if (!StringUtil.isEmpty(json)) {
            try {
                return gson.fromJson(json, new TypeToken<List<Account>>() {
                }.getType());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }


    public static String getAccountByType(Context context, Account.Type type) {

        // Returns the account string of the first entry that has the requested type and VALID
        // status. It returns "" when there is no stored list or no entry matches.
        List<Account> accounts = getAccounts(context);
        if (accounts != null) {
            for (Account account : accounts) {
                if (account.getType() != null && account.getType() == type && account.getStatus() == Status.VALID) {
                    return account.getAccount();
                }
            }
        }
        return "";
    }


    /**
     * Does nothing when no account list is stored. Otherwise every VALID mobile entry gets the new
     * number in its mobile field, while its account field stays as it was. When no such entry
     * exists, a new VALID mobile entry is appended with both fields set. The list is then saved
     * back whole.
     */
    public static void updateMobile(Context context, String newMobile) {
        List<Account> accounts = getAccounts(context);
        if (accounts != null) {
            boolean needAddNewMobile = true;
            for (Account account : accounts) {
                if (account.getType() != null && account.getType() == Account.Type.MOBILE && account.getStatus() == Status.VALID) {
                    needAddNewMobile = false;
                    account.setMobile(newMobile);
                }
            }
            if (needAddNewMobile) {
                Account accountMobile = new Account();
                accountMobile.setMobile(newMobile);
                accountMobile.setAccount(newMobile);
                accountMobile.setStatus(Status.VALID);
                accountMobile.setType(Account.Type.MOBILE);
                accounts.add(accountMobile);
            }
            saveAccounts(context, accounts);
        }
    }

    public static void updateAccount(Context context, String newAccount, Account.Type type) {
        List<Account> accounts = getAccounts(context);
        // With no stored list, the loop finds nothing to change, and an empty list "[]" is saved.
        // Unlike updateMobile, no new entry is added for a type that is missing.
        if (accounts == null || accounts.size() == 0) {
            accounts = new ArrayList<>();
        }
        for (Account account : accounts) {
            if (account.getType() != null && account.getType() == type && account.getStatus() == Status.VALID) {
                account.setAccount(newAccount);
            }
        }
        saveAccounts(context, accounts);
    }


    /**
     * Kept under its own key, so removeUserInfo at logout leaves it in place.
     */
    public static void saveUnLoginToken(Context context, String unLoginToken) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UNLOGIN_USER_TOKEN, unLoginToken);
        editor.apply();
    }

    public static String getUnLoginToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context
                .MODE_PRIVATE);
        // Returns "" when no unlogin token has been stored.
        return sharedPreferences.getString(UNLOGIN_USER_TOKEN, "");
    }


    /**
     * Index 0 holds the most recent login, because saveToAccountList always inserts at the front.
     */
    public static CachedAccount getLastCachedAccount(Context context) {
        List<CachedAccount> cachedAccountList = getCachedAccountList(context);
        if (cachedAccountList.size() > 0)
            return cachedAccountList.get(0);
        return null;
    }


    public static void saveToAccountList(Context context, CachedAccount cachedAccount) {
        List<CachedAccount> cachedAccountList = getCachedAccountList(context);
        try {
            // Removes the first entry found from the back whose account equals the new one, so a
            // login that is saved again moves to the front instead of appearing twice.
            for (int i = cachedAccountList.size() - 1; i >= 0; i--) {
                CachedAccount cached = cachedAccountList.get(i);
                String cacheAccountString = cached.getAccount();
                if (cachedAccount.getAccount().equals(cacheAccountString)) {
                    cachedAccountList.remove(i);
                    break;
                }
            }
            // Example with capacity 5 and [A,B,C,D,E]: saving C removes C, leaving 4, so no
            // trimming is needed and the result is [C,A,B,D,E]; saving a new F removes E and gives
            // [F,A,B,C,D].
            if (cachedAccountList.size() == CACHED_ACCOUNT_MAX_SIZE) {
                cachedAccountList.remove(cachedAccountList.size() - 1);
            }
            cachedAccountList.add(0, cachedAccount);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        String accountListJsonString = gson.toJson(cachedAccountList);
        // The JSON is encrypted with AESUtil and stored as a Base64 string; getCachedAccountList
        // reverses the same two steps.
        String encryptedString = AESUtil.encryptToBase64String(accountListJsonString);
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ACCOUNT_LIST, encryptedString);
        editor.apply();

    }


    public static List<CachedAccount> getCachedAccountList(Context context) {

        List<CachedAccount> cachedAccountList = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context
                .MODE_PRIVATE);
        String encryptedJsonString = sharedPreferences.getString(ACCOUNT_LIST, "");
        // Only JsonSyntaxException from parsing is caught here; exceptions from decryption
        // propagate to the caller.
        String jsonString = AESUtil.decryptBase64String(encryptedJsonString);
        Gson gson = new Gson();
        try {
            cachedAccountList = gson.fromJson(jsonString, new TypeToken<List<CachedAccount>>() {
            }.getType());
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
        // Callers never receive null: a missing or unreadable list comes back as a new, empty,
        // modifiable ArrayList.
        if (cachedAccountList == null) {
            cachedAccountList = new ArrayList<>();
        }
        return cachedAccountList;
    }
}
