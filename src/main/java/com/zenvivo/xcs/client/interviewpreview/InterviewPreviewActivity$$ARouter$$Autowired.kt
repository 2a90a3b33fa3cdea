/*
 * Writes the launch Intent's extras into an InterviewPreviewActivity when ARouter injects it, and
 * treats an absent extra in one of three ways: it is skipped, it falls back to the field's own
 * value, or it is stored as null.
 */
package com.zenvivo.xcs.client.interviewpreview

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `InterviewPreviewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as InterviewPreviewActivity
        // These four are written only when their extra is present, so an absent one leaves the
        // field as it was.
        substitute.intent.getStringExtra("questionAmount")?.let { substitute.questionAmount = it }
        substitute.intent.getStringExtra("companyId")?.let { substitute.companyId = it }
        substitute.intent.getStringExtra("jobId")?.let { substitute.jobId = it }
        substitute.intent.getStringExtra("interviewType")?.let { substitute.interviewType = it }
        // A missing checkResult extra keeps the field's current value, 0.
        substitute.checkResult = substitute.intent.getIntExtra("checkResult", substitute.checkResult)
        // These four are assigned without a check, so an absent extra sets the field to null.
        substitute.videoPath = substitute.intent.getStringExtra("videoPath")
        substitute.picturePath = substitute.intent.getStringExtra("picturePath")
        substitute.postName = substitute.intent.getStringExtra("postName")
        substitute.surplusTimes = substitute.intent.getStringExtra("surplusTimes")
    }
}
