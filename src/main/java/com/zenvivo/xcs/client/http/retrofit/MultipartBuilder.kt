/*
 * Builds the request pieces for sliced file uploads: buildSliceParams packs four range strings
 * into a map, and buildUploadParts assembles the multipart form for one answer's audio or video
 * file. The parts carry fixed client fields, the current user id, a device string, a JSON map of
 * answer identifiers and the raw file bytes. Their Map and Array types match the two parameters of
 * UploadService.uploadLargeFile.
 */
package com.zenvivo.xcs.client.http.retrofit

import com.blankj.utilcode.util.FileUtils
import com.google.gson.Gson
import com.zenvivo.xcs.client.aip08.usercontronl.UserController
import com.zenvivo.xcs.client.autointerview.archive.AnswerArchive
import com.zenvivo.xcs.client.utils.DeviceIdUtils
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * One Gson instance serializes every professionalMap, which is sent as a single JSON string part.
 */
private val GSON = Gson()

/**
 * CONFIG["Uni"] is read with !!, so removing that key makes buildUploadParts throw a
 * NullPointerException.
 */
private val CONFIG = hashMapOf(
        "Saler" to "102",
        "Uni" to ""
)

/**
 * 构建大文件上传的参数
 */
fun buildSliceParams(totalSize: String,
                     singleSize: String,
                     startNo: String,
                     endNo: String): Map<String, String> {
    // Values pass through unchanged as strings; callers convert the numbers themselves.
    return mapOf(
            "totalSize" to totalSize,
            "singleSize" to singleSize,
            "startNo" to startNo,
            "endNo" to endNo
    )
}

/**
 * 构造文件上传的分片内容
 */
fun buildUploadParts(answerArchive: AnswerArchive,
                     uploadType: UploadType,
                     reportId: String,
                     fileBytes: ByteArray,
                     fileName: String): Array<MultipartBody.Part> {
    // VIDEO sends reportId and problemId, and AUDIO adds orderNo from the archive's order. This
    // when and the next one are exhaustive over UploadType, so a new constant must be handled in
    // both.
    val professionalMap = when (uploadType) {
        UploadType.VIDEO -> {
            mapOf(
                    "reportId" to reportId,
                    "problemId" to answerArchive.problemId
            )
        }

        UploadType.AUDIO -> {
            mapOf(
                    "reportId" to reportId,
                    "problemId" to answerArchive.problemId,
                    "orderNo" to answerArchive.order
            )
        }
    }

    val typeName = when (uploadType) {
        UploadType.AUDIO -> "voice_dialogue"
        UploadType.VIDEO -> "introduce_video"
    }

    // device joins three ids with "|". The file part sends the whole array (offset 0, length
    // fileBytes.size), so an empty array gives an empty file.
    return arrayOf(
            MultipartBody.Part.createFormData("id", "0"),
            MultipartBody.Part.createFormData("appType", CONFIG["Uni"]!!),
            MultipartBody.Part.createFormData("userid", UserController.getUserState().userId),
            MultipartBody.Part.createFormData("flag", typeName),
            MultipartBody.Part.createFormData("version", "1.0.5"),
            MultipartBody.Part.createFormData("terminal", "6"),
            MultipartBody.Part.createFormData("device", DeviceIdUtils.getAndroidIdDerivedId() + "|" +
                    DeviceIdUtils.getAndroidIdDerivedIdAlt() + "|" + DeviceIdUtils.getMacLikeAddress()),
            MultipartBody.Part.createFormData("professionalMap", GSON.toJson(professionalMap)),
            MultipartBody.Part.createFormData("file", fileName, RequestBody.create(
                    MediaType.parse("application/octet-stream"), fileBytes, 0, fileBytes.size)
            ),
            MultipartBody.Part.createFormData("fileType", FileUtils.getFileExtension(fileName))
    )
}
