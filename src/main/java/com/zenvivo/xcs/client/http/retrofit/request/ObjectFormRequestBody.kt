/*
 * Builds a URL-encoded form from an object's fields, read by reflection, and hands writing, length
 * and content type to the resulting FormBody. Only String, boolean and int fields are included;
 * fields of other types and null strings are skipped.
 */
package com.zenvivo.xcs.client.http.retrofit.request

import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.lang.reflect.Field

open class ObjectFormRequestBody(paramObject: Any) : RequestBody() {
    /**
     * Declared before the init block that reads it, since initializers run in source order.
     */
    private val params = extractFields(paramObject)
    private val formBody: FormBody

    init {
        val builder = FormBody.Builder()
        for ((key, value) in params) {
            builder.add(key, value)
        }
        formBody = builder.build()
    }

    fun extractFields(paramObject: Any): HashMap<String, String> {
        // declaredFields lists only the class's own fields, so inherited ones never reach the
        // form.
        val declaredFields = paramObject.javaClass.declaredFields
        val hashMap = HashMap<String, String>()
        declaredFields.forEach {
            val accessible = it.isAccessible
            it.isAccessible = true
            val fieldName = it.name
            if (fieldName != null && fieldName != "CREATOR") {
                try {
                    // A null result skips the field, and the finally block still restores the
                    // original accessibility.
                    hashMap[fieldName] = it.fieldToString(paramObject) ?: return@forEach
                } finally {
                    it.isAccessible = accessible
                }
            }
        }
        return hashMap
    }


    private fun Field.fieldToString(o: Any): String? {
        // Matches on the text of genericType, so boxed Integer or Boolean fields return null and
        // are left out.
        return when (this.genericType.toString()) {
            "class java.lang.String" -> this.get(o) as? String
            "boolean" -> this.getBoolean(o).toString()
            "int" -> this.getInt(o).toString()
            else -> null
        }
    }


    override fun writeTo(sink: BufferedSink) {
        formBody.writeTo(sink)
    }

    override fun contentLength(): Long {
        return formBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return formBody.contentType()
    }
}
