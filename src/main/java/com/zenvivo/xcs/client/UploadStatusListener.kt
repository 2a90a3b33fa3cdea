/*
 * Callback interface that receives an UploadResult describing an upload's status.
 */
package com.zenvivo.xcs.client

interface UploadStatusListener {
    fun uploadStatus(uploadResult: UploadResult)

}
