/*
 * Builds a form request body whose fields live in a RequestParams. Builder collects the fields,
 * build() copies them into fresh params and passes those to ObjectFormRequestBody, and action and
 * encryptType stay readable on the body. The Builder copy constructor starts from an existing
 * body, so a changed copy needs only the setters for what differs.
 */
package com.cyvoria.http.retrofit.request

import com.zenvivo.xcs.client.http.retrofit.request.ObjectFormRequestBody

/**
 * The constructor is private, so instances come only from Builder.build().
 */
class PassthroughRequestBody private constructor(private val params: RequestParams) :
    ObjectFormRequestBody(params) {
    /**
     * This is read from the params that build() made, so later Builder calls never reach this
     * body.
     */
    val action: String?
        get() = params.action

    val encryptType: String?
        get() = params.encryptType

    /**
     * The fields start as in RequestParams: action, exData and exString are null, and the other
     * four are empty strings.
     */
    class Builder() {
        private var action: String? = null
        private var clientVersion: String = ""
        private var encryptType: String = ""
        private var exData: String? = null
        private var exString: String? = null
        private var deviceId: String = ""
        private var token: String = ""

        /**
         * Copies every field of an existing request so a changed copy can be built from it.
         */
        constructor(requestBody: PassthroughRequestBody) : this() {
            // Both payload fields are copied, yet a body from build() holds at most one of them.
            // For example, copying a body with encryptType "2" gives exString null, so switching
            // the type to "4" also needs setExString.
            action = requestBody.params.action
            clientVersion = requestBody.params.clientVersion
            deviceId = requestBody.params.deviceId
            token = requestBody.params.token
            encryptType = requestBody.params.encryptType
            exData = requestBody.params.exData
            exString = requestBody.params.exString
        }

        fun setAction(action: String?) = apply {
            this.action = action
        }

        fun setClientVersion(clientVersion: String) = apply {
            this.clientVersion = clientVersion
        }

        fun setEncryptType(encryptType: String) = apply {
            this.encryptType = encryptType
        }

        fun setExData(exData: String?) = apply {
            this.exData = exData
        }

        fun setExString(exString: String?) = apply {
            this.exString = exString
        }

        fun setDeviceId(deviceId: String) = apply {
            this.deviceId = deviceId
        }

        fun setToken(token: String) = apply {
            this.token = token
        }

        /**
         * Only one payload field reaches the params: exData for encryptType "2", exString for "4".
         * Any other type sends neither, even if it was set.
         */
        fun build(): PassthroughRequestBody {
            val params = RequestParams()
            params.action = action
            params.clientVersion = clientVersion
            params.encryptType = encryptType
            // For example, encryptType "4" with exData "a" and exString "b" gives params with
            // exString "b" and exData null, while encryptType "1" leaves both null.
            if (encryptType == "2") {
                params.exData = exData
            } else if (encryptType == "4") {
                params.exString = exString
            }
            params.deviceId = deviceId
            params.token = token
            // Each build() makes new params, so one Builder can produce several independent
            // bodies.
            return PassthroughRequestBody(params)
        }
    }

    class RequestParams {
        var action: String? = null
        var clientVersion: String = ""
        var encryptType: String = ""
        var exData: String? = null
        var exString: String? = null
        var deviceId: String = ""
        var token: String = ""
    }
}
