/*
 * Holds one upload outcome: error code, message, retry counts, step and extras.
 */
package com.zenvivo.xcs.client

data class UploadResult(
    val errCode: Int,
    val errMsg: String,
    val retryTimes: Pair<Int, Int> = Pair(0, 0), val
    uploadStep: UploadStep = UploadStep.NOTREG,
    val extra: Map<String, Any> = mapOf()
)
