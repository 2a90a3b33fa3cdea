/*
 * Wraps a ResponseBody so its JSON payload is read once, rewritten and then served from an
 * in-memory buffer. The first source() call reads the whole original body, parses it, and either
 * normalises ex_data or replaces ex_string with EncryptManager's decrypted text. Every later call
 * returns the same buffer.
 */
package com.cyvoria.http.retrofit.request

import com.zenvivo.xcs.client.http.retrofit.encrypt.EncryptManager
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import org.json.JSONObject

class DecryptResponseBody(private val sourceResponseBody: ResponseBody) : ResponseBody() {
    private val buffer: Buffer = Buffer()
    /**
     * Set before parsing, so if JSONObject throws, a later source() call does not retry and
     * returns the still-empty buffer.
     */
    private var decrypted = false
    /**
     * The rewritten body's length is not known before it is read, so none is given.
     */
    override fun contentLength(): Long {
        return -1
    }

    override fun contentType(): MediaType? {
        return sourceResponseBody.contentType()
    }

    override fun source(): BufferedSource {
        if (!decrypted) {
            decrypted = true
            val result = sourceResponseBody.string()
            val jsonObject = JSONObject(result)
            //encrypt 字段为0不加密，否则解密 ex_string
            if (jsonObject.optString("encrypt", "0") == "0") {
                // A missing ex_data becomes the string "{}". A present value is read back through
                // optString, so it is stored again as its string form.
                jsonObject.put("ex_data", jsonObject.optString("ex_data", "{}"))
            } else {
                val encryptString = jsonObject.optString("ex_string")
                if (encryptString != null) {
                    val decryptString =
                        EncryptManager.getInstance().decrypt(encryptString)
                    jsonObject.put("ex_string", decryptString)
                } else {
                    jsonObject.put("ex_string", "{}")
                }
            }
            val decryptJsonString = jsonObject.toString()
            // Kotlin's toByteArray encodes as UTF-8 by default.
            buffer.write(decryptJsonString.toByteArray())
        }
        return buffer
    }
}
