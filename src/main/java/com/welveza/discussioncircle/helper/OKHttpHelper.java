/*
 * Runs blocking form POSTs through one shared OkHttpClient and returns the response body as a
 * string, or null on any failure. Because execute blocks, postDataByFrom must be called off the
 * main thread.
 */
package com.welveza.discussioncircle.helper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 讨论圈的同步HTTP请求(在后台线程调用)
 */
public class OKHttpHelper {

    /**
     * One client shared by every call, so connections are pooled; it retries on connection
     * failure, with 15 s connect and 30 s read timeouts.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * 以表单POST，返回响应正文；请求失败或非2xx时返回null
     */
    public static String postDataByFrom(String url, RequestBody formBody) {
        Request request = new Request.Builder().url(url).post(formBody).build();
        Response response = null;
        try {
            // Blocks the calling thread until the response arrives or a timeout throws into the
            // catch below.
            response = client.newCall(request).execute();
            if (response.isSuccessful() && response.body() != null) {
                // string reads the whole body into memory; the finally block still closes the
                // response after the return value is computed.
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return null;
    }
}
