/*
 * Eagerly built singleton holding the Retrofit instance for the main API, with every request
 * passing through EncryptionInterceptor. The base URL is read from ClientConfig.getBaseUrl only
 * once, when the class is first used, so a later change to the api.base.url property is not seen.
 */
package com.zenvivo.xcs.client.http.retrofit;

import com.zenvivo.xcs.client.http.ClientConfig;
import com.zenvivo.xcs.client.http.retrofit.converter.gson.GsonConverterFactory;
import com.zenvivo.xcs.client.http.retrofit.interceptor.EncryptionInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    private static RetrofitClient instance = new RetrofitClient();

    public static RetrofitClient getInstance(){
        return instance;
    }

    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    /**
     * No write timeout is set, so OkHttp's 10 s default applies. Converter factories are asked in
     * order: the Gson one claims only Signed or Encrypted types, and the rest go to
     * FormConverterFactory.
     */
    private RetrofitClient() {
        // OkHttp配置
        okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new EncryptionInterceptor())
                .build();

        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(ClientConfig.getBaseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(new com.zenvivo.xcs.client.http.retrofit.converter.FormConverterFactory())
                .build();
    }

    public Retrofit getRetrofit(){
        return retrofit;
    }
}
