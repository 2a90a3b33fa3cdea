/*
 * Eagerly built singleton that owns the OkHttp and Retrofit setup for the upload API; callers take
 * getInstance().getRetrofit() and create service interfaces from it. Unlike RetrofitClient, it
 * adds no encryption interceptor and allows 120 s for reads and writes.
 */
package com.zenvivo.xcs.client.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class CapitalApiClient {

    /**
     * Fixed once at class initialization. With the current build type the first branch is not
     * taken, so the value comes from the upload.base.url system property, which must be set before
     * this class is first used.
     */
    public static final String BASE_URL;
    static {
        String buildType = "dev";

        // the setting points it elsewhere (README, Settings)
        BASE_URL = "huawei".equals(buildType) ? "http://test-api.example/":
                System.getProperty("upload.base.url", "http://interview.example:81/");
    }

    /**
     * Must stay after the static block: static initializers run in text order, and the constructor
     * reads BASE_URL, which would otherwise still be null.
     */
    private static CapitalApiClient instance = new CapitalApiClient();

    public static CapitalApiClient getInstance(){
        return instance;
    }

    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private CapitalApiClient() {
        // OkHttp配置
        okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();

        // The Gson factory claims only Signed or Encrypted bodies, so every other body falls
        // through to FormConverterFactory.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(com.zenvivo.xcs.client.http.retrofit.converter.gson.GsonConverterFactory.create())
                .addConverterFactory(new com.zenvivo.xcs.client.http.retrofit.converter.FormConverterFactory())
                .build();
    }

    public Retrofit getRetrofit(){
        return retrofit;
    }
}
