/*
 * Builds and holds the Retrofit service objects used for all non-image requests. One instance,
 * created on first use, owns a Gson that reads scalar or nested JSON into String fields. Its
 * constructor reuses one Retrofit builder and one header-adding OkHttp client for the uncached
 * main, feedback, search and VIP APIs. Cached variants are built on demand with
 * LocalCacheInterceptor and NetCacheInterceptor over one shared disk cache. The static getters are
 * the entry points, and each goes through getInstance.
 */
package com.obleren.epocket.network.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.network.EPocketHttpClient;
import com.obleren.epocket.network.api.EPocketCommonApi;
import com.obleren.epocket.network.api.EPocketVipService;
import com.obleren.epocket.network.interceptor.LocalCacheInterceptor;
import com.obleren.epocket.network.interceptor.NetCacheInterceptor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 描述：EPocket 以及相关app 的网络请求获取的 除图片下载之外的所有api
 * 一些新的http API 新的baseUrl 请在此处修改
 */

public class EPocketHttpService {
    //1209600 秒 == 14天
    public static int DEFAULT_CACHE_MAX_SECONDS = 1209600;

    //不带缓存的默认api
    private EPocketCommonApi ePocketCommonApi;

    // 用Gson 转换 json 到POJO 的时候，String 类型的字段接收非数组、非对象的值时按字符串取出，
    // 接收数组或对象时保留原始的 json 文本
    private Gson forceChangeToString = null;

    //带有多种缓存的请求
    private EPocketCommonApi ePocketCacheApi;

    //更新数据的缓存
    private EPocketCommonApi ePocketUpdateCacheApi;

    /**
     * Built against the VIP base URL; unlike the other API fields, its type is EPocketVipService.
     */
    private EPocketVipService vipApi;

    /**
     * Shares the uncached client but points at the search base URL.
     */
    private EPocketCommonApi searchApi;

    private EPocketCommonApi feedbackApi;

    //ePocket http 缓存的位置
    private final static Cache OKHTTP_LOCAL_CACHE = new Cache(new File(FileConstants.HTTP_CACHE_PATH), FileConstants.HTTP_CACHE_MAX_SIZE);



    /**********************************构造部分***************************************/

    private EPocketHttpService() {
        forceChangeToString = new GsonBuilder().
                registerTypeAdapter(String.class, new JsonDeserializer<String>(){
                    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException{
                        // For a String field, a JSON number 12 becomes "12", and an object {"a":1}
                        // becomes the text {"a":1} instead of causing a parse error.
                        return !(json.isJsonArray() || json.isJsonObject()) ? json.getAsString() : json.toString();

                    }
                }).create();
        //为了加入string 的forceString 多次用到，定义一个基本的变量
        Retrofit.Builder basicRetrofitBuilder = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(forceChangeToString))
                .baseUrl(HttpConstants.DEFAULT_HOST_URL);

        // This client only adds the common headers and has no cache set, so the four APIs built
        // below always go to the network.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(
                new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // 给请求添加header
                        request = EPocketHttpClient.addCommonHeaderToRequest(request);
                        return chain.proceed(request);
                    }
                });

        OkHttpClient okHttpClient = builder.build();
        // The client must be set before the first build; every later build from this builder
        // reuses it.
        basicRetrofitBuilder.client(okHttpClient);
        ePocketCommonApi = basicRetrofitBuilder.build().create(EPocketCommonApi.class);
        //反馈api
        basicRetrofitBuilder.baseUrl(HttpConstants.DEFAULT_FEEDBACK_URL);

        // Each build takes the base URL set just before it, so the order of the baseUrl and build
        // calls decides which host each API targets. Services already created keep their earlier
        // base URL.
        feedbackApi = basicRetrofitBuilder.build().create(EPocketCommonApi.class);
        //搜索接口
        basicRetrofitBuilder.baseUrl(HttpConstants.DEFAULT_SEARCH_URL);

        searchApi = basicRetrofitBuilder.build().create(EPocketCommonApi.class);
        //vip api

        basicRetrofitBuilder.baseUrl(HttpConstants.DEFAULT_VIP_URL);
        vipApi = basicRetrofitBuilder.build().create(EPocketVipService.class);
    }

    /**
     * Holder class: INSTANCE is created on the first access through getInstance, and Java class
     * initialisation makes that creation happen only once.
     */
    private static class EPocketHttpServiceHandler{
        public static final EPocketHttpService INSTANCE = new EPocketHttpService();
    }

    public static EPocketHttpService getInstance(){
        return EPocketHttpServiceHandler.INSTANCE;
    }

    /**************************方式部分***********************************/
    //不支持缓存的ePocketApi
    public static EPocketCommonApi getEPocketApi(){
        return getInstance().ePocketCommonApi;
    }

    //搜索API
    public static EPocketCommonApi getSearchApi(){
        return getInstance().searchApi;
    }

    public static EPocketVipService getVipApi(){
        return getInstance().vipApi;
    }
    //反馈  API
    public static EPocketCommonApi getFeedbackApi(){
        return getInstance().feedbackApi;
    }

    //支持缓存的ePocketApi
    public static EPocketCommonApi getEPocketCacheApi(boolean isForceUpdate){
        // A forced refresh uses the 0-second API. That API shares OKHTTP_LOCAL_CACHE with the
        // default one, so its new responses replace the entries the default API later reads.
        if(isForceUpdate){
            //强制刷新的时候设置最大缓存时间为0 使得不使用缓存的数据
           return  getEPocketUpdateCacheApi();
        }

        // Created on the first non-forced call and reused on every later one.
        if(null == getInstance().ePocketCacheApi){
            getInstance().ePocketCacheApi = getEPocketCacheApi(DEFAULT_CACHE_MAX_SECONDS);
        }
        return getInstance().ePocketCacheApi;
    }

    /**
     * 最大的缓存时间为0 的api 用于将有缓存替换为最新的数据
     */
    public static EPocketCommonApi getEPocketUpdateCacheApi(){
        // Built lazily like ePocketCacheApi, but with 0 seconds passed to both interceptors.
        if(getInstance().ePocketUpdateCacheApi == null){
            getInstance().ePocketUpdateCacheApi = getEPocketCacheApi(0);
        }
        return getInstance().ePocketUpdateCacheApi;
    }

    //支持缓存的ePocketApi
    public static EPocketCommonApi getEPocketCacheApi(int cacheSeconds){
        // Builds a new client and service on every call; only the two lazy getters above keep the
        // result.
        Retrofit.Builder basicRetrofitBuilder = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(getInstance().forceChangeToString))
                .baseUrl(HttpConstants.DEFAULT_HOST_URL);

        // LocalCacheInterceptor runs as an application interceptor, before OkHttp's cache.
        // NetCacheInterceptor runs only when a request actually reaches the network. Every client
        // built here uses the same OKHTTP_LOCAL_CACHE object.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new LocalCacheInterceptor(cacheSeconds))
                .addNetworkInterceptor(new NetCacheInterceptor(cacheSeconds))
                .cache(OKHTTP_LOCAL_CACHE
                );
        OkHttpClient okHttpClient = builder.build();
        basicRetrofitBuilder.client(okHttpClient);
        EPocketCommonApi  ePocketCacheApi = basicRetrofitBuilder.build().create(EPocketCommonApi.class);

        return ePocketCacheApi;
    }
}
