/*
 * Deletes and recreates tmpFile, then writes the downloaded bytes into it; downloadLookScreenHint
 * plays the audio only when this returns true.
 */
package com.zenvivo.xcs.client.aip08.pages.facecheck

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import io.reactivex.functions.Function

internal object TmpFileWriter : Function<ByteArray, Boolean> {
        override fun apply(audioBytes: ByteArray): Boolean {

                FileUtils.createFileByDeleteOldFile(tmpFile)

                return FileIOUtils.writeFileFromBytesByStream(tmpFile, audioBytes, false)
        }

}
