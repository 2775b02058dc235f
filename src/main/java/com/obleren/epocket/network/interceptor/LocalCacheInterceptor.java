/*
 * Stamps the common headers through EPocketHttpClient.addCommonHeaderToRequest, then sets the
 * request's cache policy from network availability and maxCacheSeconds before passing it on.
 */
package com.obleren.epocket.network.interceptor;

import com.obleren.epocket.network.EPocketHttpClient;
import com.obleren.epocket.utils.AppUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述：EPocketHttpService 带缓存的请求在查缓存之前经过这里。
 * 有网络时要求缓存不超过 maxCacheSeconds（为 0 时直接请求网络并刷新缓存），
 * 没有网络时只读缓存，缓存多旧都可以用。
 */
public class LocalCacheInterceptor implements Interceptor {

    private int maxCacheSeconds;

    public LocalCacheInterceptor(int maxCacheSeconds) {
        this.maxCacheSeconds = maxCacheSeconds;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = EPocketHttpClient.addCommonHeaderToRequest(chain.request());
        CacheControl cacheControl;
        if (AppUtils.isNetworkAvailable()) {
            // Zero or less skips the cache; e.g. 60 lets a cached response up to 60 seconds old
            // answer the request.
            if (maxCacheSeconds <= 0) {
                cacheControl = CacheControl.FORCE_NETWORK;
            } else {
                cacheControl = new CacheControl.Builder()
                        .maxAge(maxCacheSeconds, TimeUnit.SECONDS)
                        .build();
            }
        } else {
            // Any cached copy is accepted however stale; with nothing cached, OkHttp answers with
            // a 504 instead of touching the network.
            cacheControl = new CacheControl.Builder()
                    .onlyIfCached()
                    .maxStale(Integer.MAX_VALUE, TimeUnit.SECONDS)
                    .build();
        }
        // Replaces the Cache-Control header the request had.
        request = request.newBuilder().cacheControl(cacheControl).build();
        return chain.proceed(request);
    }
}
