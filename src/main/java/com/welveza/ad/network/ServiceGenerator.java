/*
 * Builds a Retrofit service backed by RxJava and Gson, and every request it sends carries device,
 * app and user-session headers. Each call creates a new OkHttp client and Retrofit instance. The
 * header interceptor runs first and the logging interceptor after it, so logged requests are the
 * ones actually sent.
 */
package com.welveza.ad.network;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.obleren.base.utils.NetworkUtil;
import com.obleren.base.utils.PackageUtil;
import com.obleren.base.utils.ScreenUtil;
import com.obleren.base.utils.UserCenterUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    /**
     * Nothing is cached, so callers that want one client per service must keep the returned
     * instance.
     */
    public static <T> T createRxService(final Context context, Class<T> serviceClass, String baseUrl) {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Reads may wait 30 seconds and writes 20; the connect timeout is left at OkHttp's
        // default.
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(20, TimeUnit.SECONDS);

        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originRequest = chain.request();
                // Headers are rebuilt for each request, so values such as network type and token
                // reflect the moment of sending. header() replaces any value of the same name the
                // service already set.
                Request.Builder builder = originRequest.newBuilder();
                assembleStatisticsHeaders(builder, context);
                assembleUserCenterHeaders(builder, context);

                return chain.proceed(builder.build());
            }
        });

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // headers carry the user token, so they are kept out of the log
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        clientBuilder.addInterceptor(logging);

        // The RxJava adapter is what lets service methods return Observable, and the Gson
        // converter maps JSON bodies to the result models. Retrofit 2 rejects a base URL whose
        // path does not end with a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .client(clientBuilder.build())
                .build();
        return retrofit.create(serviceClass);
    }

    private static void assembleStatisticsHeaders(Request.Builder builder, Context context) {
        builder.header("appName", PackageUtil.getAppName(context));
        builder.header("appVersion", PackageUtil.getAppVersion(context));
        builder.header("IP", NetworkUtil.getIPAddress(true));
        builder.header("os", "Android");
        builder.header("wifi", String.valueOf(NetworkUtil.isWifi(context)));
        builder.header("model", Build.MODEL);
        builder.header("screenHeight", String.valueOf(ScreenUtil.getScreenHeight(context)));
        builder.header("networkType", NetworkUtil.getNetworkType(context));
        builder.header("screenWidth", String.valueOf(ScreenUtil.getScreenWidth(context)));
        // Wrapped so a null carrier is sent as the text "null"; OkHttp rejects null header values,
        // so the other getters must return non-null. Percent-encoded, as OkHttp also rejects the
        // non-ASCII characters of a localized carrier name.
        builder.header("carrier", Uri.encode(String.valueOf(NetworkUtil.getCarrierName(context))));
        builder.header("osVersion", Build.VERSION.RELEASE);
        builder.header("manufacturer", Build.MANUFACTURER);
    }

    private static void assembleUserCenterHeaders(Request.Builder builder, Context context) {
        // Session identity headers; the trace id is the only one not derived from the context.
        builder.header("X-Security-Id", UserCenterUtil.getSecurityId(context));
        builder.header("X-User-Agent", UserCenterUtil.getUserAgent(context));
        builder.header("X-User-Token", UserCenterUtil.getUserToken(context));
        builder.header("X-Trace-Id", UserCenterUtil.getTraceId());
    }
}
