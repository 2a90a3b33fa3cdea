/*
 * Stages an upload can be in; UploadResult defaults to NOTREG.
 */
package com.zenvivo.xcs.client

enum class UploadStep {
    NOTREG,
    MBTI,
    Uploading,
}
