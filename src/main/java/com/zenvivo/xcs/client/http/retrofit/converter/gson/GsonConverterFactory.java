/*
 * Retrofit converter factory that acts only on annotated calls. Responses of methods marked
 * Signed, and request bodies whose method or parameter is marked Encrypted, are handled with Gson.
 * For anything else it returns null, which makes Retrofit try the next registered factory. All
 * converters it builds share the factory's one Gson.
 */
package com.zenvivo.xcs.client.http.retrofit.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.zenvivo.xcs.client.http.retrofit.annotation.Encrypted;
import com.zenvivo.xcs.client.http.retrofit.annotation.Signed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 扩展Gson Converter，筛选签名的请求体
 */
public final class GsonConverterFactory extends Converter.Factory {

    /**
     * Uses a Gson with default settings.
     */
    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * 解密情况没区分，都使用Json转换工具
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // These are the service method's annotations; the first Signed found decides the outcome.
        // The converter returned only parses JSON into the declared type.
        for (Annotation annotation : annotations) {
            if (annotation instanceof Signed) {
                TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
                return new GsonResponseBodyConverter<>(gson, adapter);
            }
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Method annotations are checked before parameter ones, but both paths build the same
        // converter. A method without Encrypted whose body parameter carries it is caught by the
        // second loop.
        for (Annotation annotation : methodAnnotations) {
            if (annotation instanceof Encrypted) {
                TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
                return new GsonRequestBodyConverter<>(gson, adapter);
            }
        }

        for (Annotation annotation : parameterAnnotations) {
            if (annotation instanceof Encrypted) {
                TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
                return new GsonRequestBodyConverter<>(gson, adapter);
            }
        }
        return null;
    }
}
