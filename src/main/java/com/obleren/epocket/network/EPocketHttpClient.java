/*
 * Holds the app's single OkHttpClient, created on first getInstance through a holder class, with
 * 30-second connect and read timeouts and an interceptor that stamps the common headers on each
 * request it sends. addCommonHeaderToRequest is public and static so LocalCacheInterceptor can
 * stamp the same headers: it copies the user-center headers, then adds session, device, version,
 * name and client type, skipping empty values through putHeader. sendGetRequest wraps one blocking
 * GET on this client in an Observable that runs at subscribe time.
 */
package com.obleren.epocket.network;

import android.app.Application;
import android.text.TextUtils;

import com.obleren.base.utils.PackageUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.repository.UserRepository;
import com.welveza.usercenter.UserSystem;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;

/**
 * 描述：EPocket 的基础 http 客户端，负责给所有业务请求加上公共 header，
 * 以及少量不走 Retrofit 的直接请求（例如下载静态 html）
 */
public class EPocketHttpClient {

    public static final String HEADER_SESSION_KEY = "sessionKey";
    public static final String HEADER_DEVICE_ID = "deviceId";
    public static final String HEADER_APP_VERSION = "appVersion";
    public static final String HEADER_APP_NAME = "appName";
    public static final String HEADER_CLIENT_TYPE = "clientType";
    /**
     * Value sent in the clientType header.
     */
    public static final String CLIENT_TYPE = "android";

    private OkHttpClient okHttpClient;

    /**
     * Private: only the holder creates the instance.
     */
    private EPocketHttpClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Headers are added at send time, so each request carries the session key
                        // current at that moment.
                        return chain.proceed(addCommonHeaderToRequest(chain.request()));
                    }
                })
                .build();
    }

    /**
     * The JVM initialises this class on first access, so the client is built once, lazily, and
     * without extra locking.
     */
    private static class EPocketHttpClientHolder {
        private static final EPocketHttpClient INSTANCE = new EPocketHttpClient();
    }

    public static EPocketHttpClient getInstance() {
        return EPocketHttpClientHolder.INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * 给请求加上公共 header：用户中心的 X-Security-Id / X-User-Agent / X-User-Token / X-Trace-Id，
     * 以及 sessionKey、deviceId、appVersion、appName、clientType。
     * 同名 header 会被替换；应用还没有创建时原样返回。
     */
    public static Request addCommonHeaderToRequest(Request request) {
        // Before the application delegate is set there is nothing to read the headers from, so the
        // request goes out unchanged.
        Application application = EPocketApplicationDelegate.getInstance();
        if (application == null) {
            return request;
        }
        Request.Builder builder = request.newBuilder();
        // User-center headers go first; a later putHeader with the same name replaces them, since
        // Request.Builder.header replaces any earlier value.
        Map<String, String> userCenterHeaders = UserSystem.getUserCenterHeaders(application);
        for (Map.Entry<String, String> entry : userCenterHeaders.entrySet()) {
            putHeader(builder, entry.getKey(), entry.getValue());
        }
        putHeader(builder, HEADER_SESSION_KEY, UserRepository.getInstance().getSessionKey());
        putHeader(builder, HEADER_DEVICE_ID, UserRepository.getInstance().getDeviceId());
        putHeader(builder, HEADER_APP_VERSION, PackageUtil.getAppVersion(application));
        putHeader(builder, HEADER_APP_NAME, PackageUtil.getAppName(application));
        putHeader(builder, HEADER_CLIENT_TYPE, CLIENT_TYPE);
        return builder.build();
    }

    // OkHttp 不接受 null 的 header 值，空值不添加
    private static void putHeader(Request.Builder builder, String name, String value) {
        // isEmpty covers both null and empty text; a skipped value leaves any header of that name
        // already on the request in place.
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }

    /**
     * 发送带公共 header 的 GET 请求。订阅时才执行，在订阅所在线程同步请求；
     * 非 2xx 的返回按错误发出。调用方负责关闭 Response 的 body。
     */
    public Observable<Response> sendGetRequest(final String url) {
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                try {
                    Request request = new Request.Builder().url(url).get().build();
                    // Blocks the subscribing thread; the caller picks the scheduler.
                    Response response = okHttpClient.newCall(request).execute();
                    // The response is not handed on, so its body is closed before throwing; e.g. a
                    // 404 becomes IOException "HTTP 404 " plus the URL.
                    if (!response.isSuccessful()) {
                        int code = response.code();
                        response.close();
                        throw new IOException("HTTP " + code + " " + url);
                    }
                    // If the subscriber left during the call nobody will read the body, so it is
                    // closed here.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    } else {
                        response.close();
                    }
                } catch (Throwable e) {
                    // The catch covers both failures of execute and the IOException thrown above;
                    // a subscriber that has left gets neither.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }
}
