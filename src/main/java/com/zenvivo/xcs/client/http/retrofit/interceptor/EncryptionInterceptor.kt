/*
 * Encrypts outgoing passthrough requests and wraps their responses for decryption. intercept logs
 * the raw body. Only when that body is a PassthroughRequestBody does it replace it with a copy
 * whose action is encrypted through EncryptManager and which carries a key chosen by encryptType.
 * After proceeding, the same check makes decryptResponse wrap the reply in DecryptResponseBody.
 * All other requests and responses pass through unchanged.
 */
package com.zenvivo.xcs.client.http.retrofit.interceptor

import com.zenvivo.xcs.client.aip08.AppLogger
import com.zenvivo.xcs.client.http.retrofit.encrypt.EncryptManager
import com.cyvoria.http.retrofit.request.DecryptResponseBody
import com.cyvoria.http.retrofit.request.PassthroughRequestBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

class EncryptionInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()

        val requestBody: RequestBody? = request.body()
        val buffer: Buffer = Buffer()
        requestBody?.writeTo(buffer)
        AppLogger.logDebug("HXInterceptor ", "source param >>" + buffer.readUtf8())

        val needEncrypt = (requestBody is PassthroughRequestBody)
        if (needEncrypt) {
            val encryptedBody = encryptBody(requestBody as PassthroughRequestBody)
            // Rebuilding with post() sends the request as POST, whatever method it had before.
            request = request.newBuilder()
                .post(encryptedBody)
                .build()
            AppLogger.logDebug("HXInterceptor ", "encryptRequestBody  param ##" + buffer.readUtf8())
            // The buffer is reused after being drained, so this log shows only the encrypted body.
            encryptedBody.writeTo(buffer)
            AppLogger.logDebug("HXInterceptor ", "source param >>" + buffer.readUtf8())
        }

        var response = chain.proceed(request)
        if (needEncrypt) {
            response = decryptResponse(response, request)
        }

        return response
    }

    fun encryptBody(passthroughBody: PassthroughRequestBody): RequestBody {

        val source = passthroughBody.action

        val encryptedTxt: String = EncryptManager.getInstance().encrypt(source)
        val builder = PassthroughRequestBody.Builder(passthroughBody)
        // Type "2" attaches the shared key through setExData; any other type attaches the
        // encrypted AES key through setExString.
        if (passthroughBody.encryptType == "2") {
            builder.setExData(EncryptManager.getInstance().getSharedKey())
        } else {
            builder.setExString(EncryptManager.getInstance().getEncryptedAesKey())
        }
        builder.setAction(encryptedTxt)

        return builder.build()
    }

    fun decryptResponse(sourceResponse: Response, request: Request): Response {
        // A response without a body throws here.
        val sourceResponseBody = sourceResponse.body()!!

        val decryptBody = DecryptResponseBody(sourceResponseBody)

        return sourceResponse.newBuilder()
            .request(request)
            .body(decryptBody)
            .build()
    }

}
