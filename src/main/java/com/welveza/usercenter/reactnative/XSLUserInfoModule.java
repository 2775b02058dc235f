/*
 * Lets JavaScript, through the "XSLUserInfoPlugin" module, write the signed-in user's token and
 * details into NewUserInfoSharedPreference and announce a finished login. Whole-object updates
 * parse a JSON string into UserInfo and save it in one call. updateUserInfoFromDictionary instead
 * patches single fields: it reads the stored record, changes one value and saves it back. The
 * login announcement is a local broadcast, so only receivers registered in this process through
 * LocalBroadcastManager see it.
 */
package com.welveza.usercenter.reactnative;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.welveza.usercenter.models.user.Company;
import com.welveza.usercenter.models.user.Hospital;
import com.welveza.usercenter.models.user.Profile;
import com.welveza.usercenter.models.user.School;
import com.welveza.usercenter.models.user.UserInfo;
import com.welveza.usercenter.utils.NewUserInfoSharedPreference;
import com.welveza.usercenter.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class XSLUserInfoModule extends ReactContextBaseJavaModule {

    /**
     * The React application context, used both for preference access and for the broadcast
     * manager.
     */
    private Context context;

    public XSLUserInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        return "XSLUserInfoPlugin";
    }

    @ReactMethod
    public void setUserToken(String token){
        NewUserInfoSharedPreference.saveUserToken(this.context,token);
    }

    @ReactMethod
    public void saveUserAccountToKeyChain(ReadableMap token){

    }

    @ReactMethod
    public void setLoginAndPush(boolean push){
        // The push flag is ignored; every call sends the login-done broadcast.
        this.login();
    }

    @ReactMethod
    public void setLogin(boolean login){

    }

    private void login(){
        // Receivers must register for the action "xsl.usercenter.login.DONE" on this same
        // LocalBroadcastManager; the broadcast does not leave the app process.
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("xsl.usercenter.login.DONE"));
    }

    @ReactMethod
    public void updateUserInfo(String userInfor){
        // fastjson maps matching JSON keys onto UserInfo fields; a malformed string throws back to
        // the bridge before anything is saved.
        UserInfo info = JSONObject.parseObject(userInfor, UserInfo.class);
        NewUserInfoSharedPreference.saveUserInfo(context,info);
    }

    @ReactMethod
    public void updateNonProfileUserInfo(String userInfor){
        // Same parse and save as updateUserInfo.
        UserInfo info = JSONObject.parseObject(userInfor, UserInfo.class);
        NewUserInfoSharedPreference.saveUserInfo(context,info);
    }

    @ReactMethod
    public void updateUserInfoFromDictionary(String userInfor){
        // Each recognised key is applied on its own, so an object holding only "phoneNumber"
        // changes just the mobile number and leaves every other stored field as it was.
        if(!StringUtil.isEmpty(userInfor)){
            JSONObject json = JSONObject.parseObject(userInfor);
            if(json.containsKey("name")){
                // The profile is read fresh for each key, so a later key such as roleId starts
                // from the record that already holds this name.
                Profile profile = NewUserInfoSharedPreference.getUserProfile(context);
                profile.setFullName(json.getString("name"));
                NewUserInfoSharedPreference.saveProfile(context,profile);
            }
            if(json.containsKey("phoneNumber")){
                NewUserInfoSharedPreference.updateMobile(context,json.getString("phoneNumber"));
            }
            if(json.containsKey("companyName")){
                List<Company> list = NewUserInfoSharedPreference.getCompanys(context);
                // When no company is stored, a blank Company is created so the name has somewhere
                // to go. Only the first entry is ever renamed; with two stored companies, the
                // second keeps its old name.
                if(list == null || list.size() == 0){
                    list = new ArrayList<>();
                    list.add(new Company());
                }
                list.get(0).setCompanyName(json.getString("companyName"));
                NewUserInfoSharedPreference.saveCompany(context,list);
            }

            if(json.containsKey("hospitalName")){
                List<Hospital> hospitals = NewUserInfoSharedPreference.getHospitals(context);
                // Same first-entry rule as for companies: an empty or missing list gets one blank
                // Hospital.
                if(hospitals == null || hospitals.size() == 0){
                    hospitals = new ArrayList<>();
                    hospitals.add(new Hospital());
                }
                hospitals.get(0).setHospitalName(json.getString("hospitalName"));
                NewUserInfoSharedPreference.saveHospital(context,hospitals);
            }

            if(json.containsKey("schoolName")){
                List<School> schools = NewUserInfoSharedPreference.getSchools(context);
                // Same first-entry rule as for companies: an empty or missing list gets one blank
                // School.
                if(schools == null || schools.size() == 0){
                    schools = new ArrayList<>();
                    schools.add(new School());
                }
                schools.get(0).setSchoolName(json.getString("schoolName"));
                NewUserInfoSharedPreference.saveSchool(context,schools);
            }

            if(json.containsKey("roleId")){
                // The profile is read again after any earlier save, rather than reusing a copy
                // taken before it.
                Profile profile = NewUserInfoSharedPreference.getUserProfile(context);
                profile.setRoleId(json.getInteger("roleId"));
                NewUserInfoSharedPreference.saveProfile(context,profile);
            }

            if(json.containsKey("userId")){
                Profile profile = NewUserInfoSharedPreference.getUserProfile(context);
                profile.setUserId(json.getInteger("userId"));
                NewUserInfoSharedPreference.saveProfile(context,profile);
            }
        }
    }
}
