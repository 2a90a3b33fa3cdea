package com.zenvivo.xcs.client.dialog

/**
 * The interview a popup is shown over: its company, report, job (post), the process id (jobid)
 * the server knows it by, and the server's message for the step that asked for the popup.
 */
data class DialogConfig(
    val companyId: String?,
    val reportId: String?,
    val postId: String?,
    val jobid: String?,
    val statusMsg: String?
)
