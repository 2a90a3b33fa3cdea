/*
 * Turns each FaceDetectionHintConfig into the stream its observeLatest() returns;
 * downloadTurnHeadHint flatMaps configs through this and takes the first response.
 */
package com.zenvivo.xcs.client.aip08.pages.facecheck

import com.zenvivo.xcs.client.configs.FaceDetectionHintConfig
import com.zenvivo.xcs.client.sockets.message.config.FaceDetectionHintResp
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object HintRespMapperAlt : Function<FaceDetectionHintConfig, Observable<FaceDetectionHintResp>> {
        override fun apply(faceDetectionHintConfig: FaceDetectionHintConfig): Observable<FaceDetectionHintResp> {
                return faceDetectionHintConfig.observeLatest()
        }
}
