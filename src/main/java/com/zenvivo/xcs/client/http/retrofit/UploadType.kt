/*
 * Selects which answer fields and flag value buildUploadParts sends.
 */
package com.zenvivo.xcs.client.http.retrofit

enum class UploadType {
    //视频
    VIDEO,

    //语音
    AUDIO
}
