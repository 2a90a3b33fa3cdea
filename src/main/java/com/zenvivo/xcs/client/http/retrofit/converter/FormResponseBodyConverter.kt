/*
 * Converts a response body into the declared return type. For methods annotated with
 * ApiDescription it reads the envelope JSON and takes the payload string from ex_string, or else
 * ex_data, or else an empty object. It copies error_code and error_msg into that payload as __code
 * and __msg, then decodes the result. Other methods are read straight through the TypeAdapter. The
 * body is closed in every case.
 */
package com.zenvivo.xcs.client.http.retrofit.converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.zenvivo.xcs.client.aip08.AppLogger
import com.zenvivo.xcs.client.http.retrofit.annotation.ApiDescription
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import java.lang.reflect.Type

/**
 * 对返回体进行自定义处理的converter
 */
internal class FormResponseBodyConverter<T>(
    private val gson: Gson,
    private val responseType: Type,
    private val adapter: TypeAdapter<T>,
    private val annotations: Array<Annotation>
) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T {
        return readBody(value)
    }

    private fun readBody(responseBody: ResponseBody): T {
        return try {
            if (hasRequestParam(annotations)) {
                val json = responseBody.string()
                val jsonObj = JSONObject(json)
                // A missing key falls back to the key name itself, so a reply without error_code
                // gives __code equal to "error_code".
                val errorCode = jsonObj.optString("error_code", "error_code")
                val errorMsg = jsonObj.optString("error_msg", "error_msg")
                val exString: String = jsonObj.optString("ex_string", null) ?: jsonObj.optString(
                    "ex_data",
                    null
                ) ?: "{}"
                // A payload string that is not a JSON object throws JSONException; the finally
                // block still closes the body.
                val exObj = JSONObject(exString)
                exObj.put("__code", errorCode)
                exObj.put("__msg", errorMsg)
                AppLogger.logWarn("FormObjRespConverter", "response >>> $exObj")
                // A String return type gets the merged object as raw text, for example
                // {"__code":"0","__msg":"ok"} for an empty payload.
                if (responseType == String::class.java) {
                    exObj.toString() as T
                } else {
                    gson.fromJson(
                        exObj.toString(),
                        responseType
                    )
                }
            } else {
                if (responseType == String::class.java) {
                    responseBody.string() as T
                } else {
                    // Reads from charStream rather than buffering the whole body into a string
                    // first.
                    adapter.read(gson.newJsonReader(responseBody.charStream()))
                }
            }
        } finally {
            responseBody.close()
        }

    }

    private fun hasRequestParam(annotations: Array<Annotation>): Boolean {
        annotations.forEach { annotation ->
            (annotation as? ApiDescription)?.let {
                return true
            }
        }
        return false
    }
}
