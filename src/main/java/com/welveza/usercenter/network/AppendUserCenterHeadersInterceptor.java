/*
 * OkHttp interceptor that stamps every outgoing request with four user-center headers before
 * passing it on. One shared instance holds the Context it was created with; later getInstance
 * calls return that instance and ignore their argument.
 */
package com.welveza.usercenter.network;

import android.annotation.SuppressLint;
import android.content.Context;

import com.obleren.base.utils.UserCenterUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AppendUserCenterHeadersInterceptor implements Interceptor {

    @SuppressLint("StaticFieldLeak")
    private static volatile AppendUserCenterHeadersInterceptor instance;

    private Context context;

    public static AppendUserCenterHeadersInterceptor getInstance(Context context){
        if (instance == null) {
            synchronized (AppendUserCenterHeadersInterceptor.class) {
                instance = new AppendUserCenterHeadersInterceptor(context);
            }
        }
        return instance;
    }

    private AppendUserCenterHeadersInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origin = chain.request();
        Request.Builder builder = origin.newBuilder();
        // Values are read on every request, so a token or security id stored after login is sent
        // without rebuilding the client; header() replaces any same-named header the caller set.
        builder.header("X-Security-Id", UserCenterUtil.getSecurityId(context));
        builder.header("X-User-Agent", UserCenterUtil.getUserAgent(context));
        builder.header("X-User-Token", UserCenterUtil.getUserToken(context));
        builder.header("X-Trace-Id", UserCenterUtil.getTraceId());
        return chain.proceed(builder.build());
    }
}
