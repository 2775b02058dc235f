/*
 * Network interceptor for the cached APIs built in EPocketHttpService. It adds the common headers
 * and a request Cache-Control built from the constructor value, sends the request, and then
 * overwrites the response's Cache-Control so OkHttp's disk cache stores the response under that
 * rule. Any failure in the chain is rethrown as NetworkConnectionException.
 */
package com.obleren.epocket.network.interceptor;

import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.network.EPocketHttpClient;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.utils.AppUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述：EPocketHttpService 请求网络时候，对请求以及返回进行修改，给请求添加header，
 * Response 添加返回的header
 */

public class NetCacheInterceptor implements Interceptor {

    /**
     * Used as the max-age of the Cache-Control put on each outgoing request.
     */
    private int maxCacheSeconds;

    public NetCacheInterceptor(int maxCacheSeconds) {
        this.maxCacheSeconds = maxCacheSeconds;
    }

    @Override public Response intercept(Chain chain) throws IOException {

        try {
            //添加一个cache 控制头文件
            CacheControl cacheControl = new CacheControl.Builder()
                    //当缓存超过多少时间后无效
                    .maxAge(maxCacheSeconds, TimeUnit.SECONDS)
                    .maxStale(0,TimeUnit.SECONDS)
                    .build();
            Request request = chain.request();
            // 给请求添加header
            request = EPocketHttpClient.addCommonHeaderToRequest(request);
            request = request.newBuilder().cacheControl(cacheControl).build();
            Response originalResponse = chain.proceed(request);
            // The rewritten header replaces whatever the server sent. When online, the stored
            // lifetime is always DEFAULT_CACHE_MAX_SECONDS rather than maxCacheSeconds, so a
            // response fetched with 0 seconds is still kept for the default period.
            if (AppUtils.isNetworkAvailable()) {
                //有网络请求，则改写返回请求的
                return originalResponse.newBuilder().header("Cache-Control",
                        "public, max-age=" + EPocketHttpService.DEFAULT_CACHE_MAX_SECONDS)
                        .build();
            } else {
                //没有网络时只使用缓存
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + Integer.MAX_VALUE)
                        .build();
            }
        } catch (Throwable throwable) {
            // The query string is removed from the reported URL, so a URL ending in /a?x=1 is
            // reported as ending in /a. The original throwable is kept as the cause.
            throw  new NetworkConnectionException(chain.request().url().newBuilder().query(null).build().toString(), throwable);
        }
    }
}
