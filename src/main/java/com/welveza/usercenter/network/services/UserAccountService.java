/*
 * Retrofit endpoints for accounts, passwords, device binding, profile data, login, registration,
 * captcha and invite codes. Paths start with a slash, so Retrofit resolves them from the host root
 * of UAS_BASE_URL and drops any path that URL has. Most calls return an Observable of
 * NewBaseJsonResult; getUserProfile wraps it in Response, and verifyInviteCode returns the raw
 * body.
 */
package com.welveza.usercenter.network.services;

import com.alibaba.fastjson.JSONObject;
import com.welveza.usercenter.models.BasicInfo.ClientInfo;
import com.welveza.usercenter.models.NewBaseJsonResult;
import com.welveza.usercenter.models.register.RegisterInfo;
import com.welveza.usercenter.models.update.AccountInfo;
import com.welveza.usercenter.models.update.HospitalInfo;
import com.welveza.usercenter.models.update.PasswordInfo;
import com.welveza.usercenter.models.update.SchoolInfo;
import com.welveza.usercenter.models.user.Account;
import com.welveza.usercenter.models.user.Profile;
import com.welveza.usercenter.models.user.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

import rx.Observable;

public interface UserAccountService {
    @GET("/passport/default/account/")
    Observable<NewBaseJsonResult<List<Account>>> getAccountInfo();

    /**
     * The same path takes PUT to add an account of the given type and POST to change it, both with
     * an AccountInfo body.
     */
    @PUT("/passport/default/account/{type}")
    Observable<NewBaseJsonResult> addAccountInfo(@Path("type") String type, @Body AccountInfo account);

    @POST("/passport/default/account/{type}")
    Observable<NewBaseJsonResult> updateAccountInfo(@Path("type") String type, @Body AccountInfo account);

    /**
     * POST changes the password and PUT resets it; only the HTTP method tells the two apart.
     */
    @POST("/passport/default/password")
    Observable<NewBaseJsonResult> changePassword(@Body PasswordInfo info);

    @PUT("/passport/default/password")
    Observable<NewBaseJsonResult> resetPassword(@Body PasswordInfo info);

    @POST("/passport/default/context")
    Observable<NewBaseJsonResult<String>> bindDevice(@Body ClientInfo clientInfo);

    /**
     * Both values are path segments, which Retrofit URL-encodes, so a device id containing a slash
     * stays one segment.
     */
    @DELETE("/passport/default/logout/{deviceId}/{appName}")
    Observable<NewBaseJsonResult> ubBindDevice(@Path("deviceId") String deviceId, @Path("appName") String appName);


    @GET("/profile/default/user/{data_types}")
    Observable<NewBaseJsonResult<UserInfo>> getUserInfoByTypes(@Path("data_types") String dataTypes);

    @POST("/profile/default/user/_hospital")
    Observable<NewBaseJsonResult> updateHospitalInfo(@Body List<HospitalInfo> infos);

    @POST("/profile/default/user/_school")
    Observable<NewBaseJsonResult> updateSchoolInfo(@Body List<SchoolInfo> infos);

    /**
     * Wrapped in Response so the caller also sees the HTTP status and headers, not only the parsed
     * body.
     */
    @GET("/profile/default/user/_profile")
    Observable<Response<NewBaseJsonResult<UserInfo>>> getUserProfile();

    @POST("/profile/default/user/_profile")
    Observable<NewBaseJsonResult> updateUserProfile(@Body Profile info);

    @DELETE("/passport/default/logout")
    Observable<NewBaseJsonResult> logout();

    /**
     * Each map entry becomes one multipart part named by its key, so the caller can mix text
     * fields and files.
     */
    @Multipart
    @POST("/profile/default/audit/doctor")
    Observable<NewBaseJsonResult> authenticateUser(@PartMap Map<String, RequestBody> map);

    @GET("/profile/default/user/info/status")
    Observable<NewBaseJsonResult<JSONObject>> getUserInfoStatus();

    @POST("/passport/default/signup/mobile/auto/login")
    Observable<NewBaseJsonResult<String>> doRegisterWithAutoLogin(@Body RegisterInfo info);

    @POST("/passport/default/login")
    Observable<NewBaseJsonResult<String>> doLogin(@Body HashMap<String, String> body);

    /**
     * Scene supplies strings such as "register", and CaptchaType.toString() supplies strings such
     * as "sms", in the form these segments take; the account itself is sent in the path.
     */
    @POST("/passport/default/captcha/{scene}/{captchaType}/{account}")
    Observable<NewBaseJsonResult> getCaptcha(@Path("scene") String scene, @Path("captchaType") String captchaType, @Path("account") String account);

    /**
     * The absolute URL makes Retrofit ignore UAS_BASE_URL for this call; the fields are sent
     * form-encoded, and the raw ResponseBody is returned for the caller to parse.
     */
    @POST("https://userextend.example/user-extend/invitecode/saveInviteInfo")
    @FormUrlEncoded
    Observable<ResponseBody> verifyInviteCode(
            @Field("sessionKey") String sessionKey,
            @Field("inviteCode") String inviteCode,
            @Field("deviceId") String deviceId,
            @Field("deviceIdMix") String deviceIdMix,
            @Field("appName") String appName);

}
