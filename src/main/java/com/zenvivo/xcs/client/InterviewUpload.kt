/*
 * Uploads an answer archive's video or audio file to the server one 1 MiB slice per call, using a
 * blocking Retrofit request. buildUploadFlags turns the archive's stored videoUploadFlag into one
 * int per slice. uploadFilePartial sends the first slice still marked 0 and writes the updated
 * list back, so repeated calls move through the file. Results come back as string codes: "401"
 * when there is nothing to send, "206" after a slice, and "200" when every slice is done.
 * Otherwise the result is the server's error_code, or "504" for a failed request.
 */
package com.zenvivo.xcs.client

import android.annotation.SuppressLint
import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.github.prirotia.commlib.Log.LogProxy
import com.zenvivo.xcs.client.autointerview.archive.AnswerArchive
import com.zenvivo.xcs.client.http.CapitalApiClient
import com.zenvivo.xcs.client.http.resp.UploadLargeFileResp
import com.zenvivo.xcs.client.http.retrofit.buildSliceParams
import com.zenvivo.xcs.client.http.retrofit.buildUploadParts
import com.zenvivo.xcs.client.http.retrofit.UploadService
import com.zenvivo.xcs.client.http.retrofit.UploadType
import java.io.File
import java.io.RandomAccessFile

private val TAG = "InterviewUploadManager"

fun getTag(): String {
    return TAG
}

@SuppressLint("CheckResult")
fun uploadFilePartial(answerArchive: AnswerArchive, reportId: String, uploadType: UploadType): String {
    LogProxy.d(TAG, "uploadFilePartial")
    // An archive already marked uploaded is rejected with "401" before any file is checked.
    if (answerArchive.isUploaded) {
        return "401"
    }
    if (uploadType == UploadType.VIDEO) {
        if (!(answerArchive.answerVideoPath.isNotEmpty() && FileUtils.isFileExists(answerArchive.answerVideoPath))) {
            return "401"
        }
    }
    if (uploadType == UploadType.AUDIO) {
        if (!(answerArchive.answerContentsPath.isNotEmpty() && FileUtils.isFileExists(answerArchive.answerContentsPath))) {
            return "401"
        }
    }

    val uploadFlag = buildUploadFlags(answerArchive, uploadType)
    // Index of the first slice not yet sent; -1 means every flag is 1, so "200" is returned
    // without contacting the server.
    val sliceIndex = uploadFlag.indexOf(0)
    if (sliceIndex == -1) {
        return "200"
    }
    val filePath = when (uploadType) {
        UploadType.VIDEO -> answerArchive.answerVideoPath
        UploadType.AUDIO -> answerArchive.answerContentsPath
    }
    val file = RandomAccessFile(filePath, "r")
    // Example: sliceIndex 2 in a 2.5 MiB file gives from = 2097152 and to = 2621440, so the last
    // slice is shorter.
    val from = sliceIndex * 1024 * 1024
    val to: Int = if (from + 1024 * 1024 > file.length()) {
        file.length().toInt()
    } else {
        from + 1024 * 1024
    }

    val order = answerArchive.order
    val problemId = answerArchive.problemId
    LogProxy.d(TAG, "uploadFilePartial reportId: $reportId order:$order $problemId\n from:${(from / 1024).toString()}kb end:${(to / 1024).toString()}kb")

    file.seek(from.toLong())
    // The buffer is sized to the slice, so the last slice of a file sends only its remaining
    // bytes.
    val byteArray = ByteArray(to - from)
    file.read(byteArray)
    val totalSize = file.length().toString()
    file.close()

    val uploadService = CapitalApiClient.getInstance().getRetrofit().create(UploadService::class.java)
    // Offsets go as decimal strings; to is exclusive, so the slice length equals to minus from.
    val sliceParams = buildSliceParams(totalSize, (to - from).toString(), from.toString(), to.toString())
    val uploadPart = buildUploadParts(answerArchive, uploadType, reportId, byteArray, FileUtils.getFileName(filePath))
    // onErrorReturn turns any request error into a local "504" response, and blockingFirst holds
    // the calling thread until one response arrives.
    val uploadLargeFileResp: UploadLargeFileResp = uploadService.uploadLargeFile(sliceParams, uploadPart)
        .onErrorReturn { throwable: Throwable ->
            val uploadLargeFileResp = UploadLargeFileResp()
            uploadLargeFileResp.error_code = "504"
            uploadLargeFileResp.error_msg = "error in function:uploadFilePartial reportId: $reportId order:${answerArchive.order} problemId:${answerArchive.problemId}\n ${Log.getStackTraceString(throwable)}"
            uploadLargeFileResp
        }.blockingFirst()

    LogProxy.d(TAG, "uploadLargeFileResp: $uploadLargeFileResp")

    return if ("0" == uploadLargeFileResp.error_code) {
        LogProxy.d(TAG, "uploadFilePartial success")
        uploadFlag[sliceIndex] = 1
        // Progress is persisted as a comma list such as "1,1,0", for audio as well as video. A
        // finished file clears it, so the archive's other file starts at its own first slice.
        answerArchive.videoUploadFlag = if (uploadFlag.indexOf(0) == -1) "" else uploadFlag.joinToString(separator = ",", transform = { it.toString() })

        if (uploadFlag.indexOf(0) == -1) {
            LogProxy.d(TAG, "uploadFilePartial all success reportId: $reportId order:${answerArchive.order} ${answerArchive.problemId}")
            //视频的本地文件清除
            if (uploadType == UploadType.VIDEO) {
                // Only the video file is deleted; an uploaded audio file stays on disk.
                FileUtils.delete(answerArchive.answerVideoPath)
            }
            "200"
        } else {
            val order = answerArchive.order
            val problemId = answerArchive.problemId
            LogProxy.d(TAG, "uploadFilePartial partial success reportId: $reportId order:$order $problemId\n" +
                    "from:${(from / 1024).toString()}kb end:${(to / 1024).toString()}kb \n" + uploadFlag.contentToString())
            "206"
        }
    } else {
        LogProxy.d(TAG, "uploadFilePartial fail:" + uploadLargeFileResp.error_code + "\n" + uploadLargeFileResp.error_msg +
                "\n" + "from:${(from / 1024).toString()}kb end:${(to / 1024).toString()}kb" +
                "\n " + uploadFlag.contentToString())
        // On failure the flags are not saved, so the next call retries the same slice.
        uploadLargeFileResp.error_code
    }
}

/**
 * With no file, a single 1 flag makes uploadFilePartial return "200". A blank stored list starts
 * every slice at 0; otherwise the stored comma list is parsed as is.
 */
private fun buildUploadFlags(answerArchive: AnswerArchive, uploadType: UploadType): IntArray {
    val filePath = when (uploadType) {
        UploadType.VIDEO -> answerArchive.answerVideoPath
        UploadType.AUDIO -> answerArchive.answerContentsPath
    }
    val fileExists = FileUtils.isFileExists(filePath)
    if (!fileExists) {
        return intArrayOf(1)
    }
    val uploadFlag = answerArchive.videoUploadFlag
    return if (uploadFlag == null || uploadFlag.isEmpty()) {
        val size = File(filePath).length()
        // One flag per started MiB: exactly 3 MiB gives 3 slices, and 3 MiB plus one byte gives 4.
        IntArray(if (size % (1024 * 1024) > 0) (size / (1024 * 1024) + 1).toInt() else (size / (1024 * 1024)).toInt()) { 0 }
    } else {
        val split = uploadFlag.split(",")
        split.map { it.trim().toInt() }.toIntArray()
    }
}
