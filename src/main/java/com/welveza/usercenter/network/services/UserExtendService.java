/*
 * A single form-encoded POST that submits an invite code with session and device fields and
 * returns the raw ResponseBody. The leading slash makes Retrofit resolve it from the host root of
 * USER_EXTEND_BASE_URL.
 */
package com.welveza.usercenter.network.services;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface UserExtendService {
    @POST("/user-extend/invitecode/saveInviteInfo")
    @FormUrlEncoded
    Observable<ResponseBody> verifyInviteCode(
            @Field("sessionKey") String sessionKey,
            @Field("inviteCode") String inviteCode,
            @Field("deviceId") String deviceId,
            @Field("deviceIdMix") String deviceIdMix,
            @Field("appName") String appName);

}
