/*
 * Copies six string extras of the launch Intent into an InterviewPrepareActivity when ARouter
 * injects it, each by its own key into the field of the same name.
 */
package com.zenvivo.xcs.client.interviewprepare

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter looks this class up by name to fill InterviewPrepareActivity's @Autowired fields.
 */
class `InterviewPrepareActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any other target, so this injector serves only
        // InterviewPrepareActivity.
        val substitute: InterviewPrepareActivity = `object` as InterviewPrepareActivity
        // A lateinit field takes no null: a missing extra leaves it unassigned.
        substitute.intent.getStringExtra("jobId")?.let { substitute.jobId = it }
        substitute.intent.getStringExtra("companyId")?.let { substitute.companyId = it }
        // questionAmount, like the others, arrives and is stored as text; nothing is parsed as a
        // number here.
        substitute.intent.getStringExtra("questionAmount")?.let { substitute.questionAmount = it }
        substitute.intent.getStringExtra("interviewType")?.let { substitute.interviewType = it }
        // These two keep their "" when the extra is missing.
        substitute.intent.getStringExtra("postName")?.let { substitute.postName = it }
        substitute.intent.getStringExtra("surplusTimes")?.let { substitute.surplusTimes = it }
    }
}
