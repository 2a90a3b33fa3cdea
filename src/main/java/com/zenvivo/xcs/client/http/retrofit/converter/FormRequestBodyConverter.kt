/*
 * Turns a Retrofit request argument into a body. When the method carries an ApiDescription whose
 * description and group are both non-empty, the argument is serialized to JSON with Gson and
 * packed into a PassthroughRequestBody along with values from ClientConfig. Otherwise its fields
 * become a form body through ObjectFormRequestBody.
 */
package com.zenvivo.xcs.client.http.retrofit.converter

import com.google.gson.Gson
import com.zenvivo.xcs.client.http.ClientConfig
import com.zenvivo.xcs.client.http.retrofit.annotation.ApiDescription
import com.zenvivo.xcs.client.http.retrofit.request.ObjectFormRequestBody
import com.cyvoria.http.retrofit.request.PassthroughRequestBody
import okhttp3.RequestBody
import retrofit2.Converter

internal class FormRequestBodyConverter<T> (
    private val gson: Gson,
    private val annotations: Array<Annotation>
) : Converter<T, RequestBody> {
    override fun convert(value: T): RequestBody {
        return serialize(value)
    }

    private fun serialize(value: T): RequestBody {
        val params = parseRequestParams(annotations)
        // Both values must be non-empty; without the annotation both are null, so the code falls
        // through to the form body.
        if (!params.first.isNullOrEmpty() && !params.second.isNullOrEmpty()) {
            return PassthroughRequestBody.Builder()
                .setClientVersion(params.first!!)
                .setEncryptType(params.second!!)
                .setAction(gson.toJson(value))
                .setToken(ClientConfig.getClientType())
                .setDeviceId(ClientConfig.getVersionName())
                .build()
        }

        // A null argument throws a NullPointerException here.
        return ObjectFormRequestBody(value!!)
    }

    private fun parseRequestParams(annotations: Array<Annotation>): Pair<String?, String?> {
        annotations.forEach { annotation ->
            (annotation as? ApiDescription)?.let {
                // The first ApiDescription found wins.
                return Pair(it.description, it.group)
            }
        }

        return Pair(null, null)
    }
}
