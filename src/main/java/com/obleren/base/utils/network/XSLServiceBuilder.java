/*
 * Fluent builder that turns a base URL, a Retrofit service interface, timeouts and interceptors
 * into a ready service proxy. Each setter stores one value and returns the same builder, so calls
 * can be chained. build() must come last, after setBaseUrl and setServiceClass. Each build() call
 * makes a fresh OkHttpClient and Retrofit instance, using RxJava call adapters and Gson
 * conversion.
 */
package com.obleren.base.utils.network;

import android.text.TextUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class XSLServiceBuilder<T> {

    /**
     * Interceptors are added to the client in the order they were registered. A logger from
     * enableLog therefore sees requests as changed by any interceptors added before it.
     */
    private List<Interceptor> interceptors = new ArrayList<>();
    /**
     * Timeouts are in seconds, since build converts them with TimeUnit.SECONDS. A timeout that is
     * never set stays 0.
     */
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    private String baseUrl;
    private Class<T> serviceClass;


    public XSLServiceBuilder<T> setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public XSLServiceBuilder<T> setReadTimeOut(int readTimeout) {
        // Zero or negative values are ignored and the previous value is kept. For example,
        // setReadTimeOut(-5) after setReadTimeOut(30) leaves 30.
        if (readTimeout > 0){
            this.readTimeout = readTimeout;
        }
        return this;
    }

    public XSLServiceBuilder<T> setWriteTimeout(int writeTimeout) {
        if (writeTimeout > 0)
        this.writeTimeout = writeTimeout;
        return this;
    }

    public XSLServiceBuilder<T> setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public XSLServiceBuilder<T> setServiceClass(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
        return this;
    }



    public XSLServiceBuilder<T> addInterceptor(Interceptor interceptor) {
        this.interceptors.add(interceptor);
        return this;
    }


    /**
     * Logs full request and response bodies. Calling this twice adds two loggers.
     */
    public XSLServiceBuilder<T> enableLog() {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        interceptors.add(logInterceptor);
        return this;
    }




    public T build() {
        // TextUtils.isEmpty rejects both a null and an empty base URL, so bad input fails before
        // any client is built.
        if (TextUtils.isEmpty(baseUrl) || serviceClass == null)
            throw new InvalidParameterException("Service class and base url can't be null.");

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // A timeout left at 0 is passed on as 0 seconds, which OkHttp treats as no timeout.
        clientBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        clientBuilder.readTimeout(readTimeout, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(writeTimeout, TimeUnit.SECONDS);

        for (Interceptor interceptor : interceptors) {
            clientBuilder.addInterceptor(interceptor);
        }

        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .client(clientBuilder.build())
                .build();

        // retrofit.create returns a proxy that implements serviceClass and sends its HTTP calls
        // through the client built above.
        return retrofit.create(serviceClass);
    }


}
