package com.zenvivo.xcs.client.aip08.pages.facecheck

import com.blankj.utilcode.util.e
import com.blankj.utilcode.util.f
import io.reactivex.functions.Function

/**
 * Does the same write as TmpFileWriter, for the turn-head download, into the same file.
 */
internal object TmpFileWriterAlt : Function<ByteArray, Boolean> {
        override fun apply(audioBytes: ByteArray): Boolean {

                f.c(tmpFile)

                return e.a(tmpFile, audioBytes, false)
        }

}
