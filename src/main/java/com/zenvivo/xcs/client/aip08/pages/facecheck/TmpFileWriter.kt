package com.zenvivo.xcs.client.aip08.pages.facecheck

import com.blankj.utilcode.util.e
import com.blankj.utilcode.util.f
import io.reactivex.functions.Function

/**
 * Writes the downloaded audio into the shared tmpFile; a false result means the hint is not
 * played.
 */
internal object TmpFileWriter : Function<ByteArray, Boolean> {
        override fun apply(audioBytes: ByteArray): Boolean {

                f.c(tmpFile)

                return e.a(tmpFile, audioBytes, false)
        }

}
