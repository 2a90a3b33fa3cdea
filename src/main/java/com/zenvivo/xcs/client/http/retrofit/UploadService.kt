/*
 * Retrofit declaration of a multipart POST to the large-file save path, with headers from a map
 * and parts from an array, returning an RxJava Observable; Compressed and Signed are runtime marks
 * on the method.
 */
package com.zenvivo.xcs.client.http.retrofit

import com.zenvivo.xcs.client.http.resp.UploadLargeFileResp
import com.zenvivo.xcs.client.http.retrofit.annotation.Compressed
import com.zenvivo.xcs.client.http.retrofit.annotation.Signed
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface UploadService {

    @POST("uploadServer/largeFile/save")
    @Multipart
    @Compressed
    @Signed
    fun uploadLargeFile(@HeaderMap params: Map<String, String>,
                        @Part parts: Array<MultipartBody.Part>): Observable<UploadLargeFileResp>
}
