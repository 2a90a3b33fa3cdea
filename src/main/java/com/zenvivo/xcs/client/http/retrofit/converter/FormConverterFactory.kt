/*
 * Makes Retrofit use the form request and response converters for every method except those that
 * opt out: a Compressed annotation on the parameter or method turns off the request side, and a
 * Timeout annotation on the method turns off the response side. Both converters share the
 * factory's single Gson and receive the method's annotations.
 */
package com.zenvivo.xcs.client.http.retrofit.converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.zenvivo.xcs.client.http.retrofit.annotation.Compressed
import com.zenvivo.xcs.client.http.retrofit.annotation.Timeout
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * 对请求体和返回体都进行自定义处理的converter
 */
class FormConverterFactory : Converter.Factory() {
    private val gson = Gson()
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // Returning null makes Retrofit try the next registered factory, so bodies marked
        // Compressed are left to another converter.
        if ((parameterAnnotations + methodAnnotations).any { it is Compressed }) {
            return null
        }
        // The request converter is typed Any whatever the declared body type is.
        return FormRequestBodyConverter<Any>(gson, methodAnnotations)
    }

    override fun responseBodyConverter(
        type: Type,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Methods annotated Timeout skip this factory the same way and fall through to later
        // response converters.
        if (methodAnnotations.any { it is Timeout }) {
            return null
        }
        return FormResponseBodyConverter<Any?>(
            gson,
            type,
            gson.getAdapter(TypeToken.get(type)) as TypeAdapter<Any?>,
            methodAnnotations
        )
    }
}
