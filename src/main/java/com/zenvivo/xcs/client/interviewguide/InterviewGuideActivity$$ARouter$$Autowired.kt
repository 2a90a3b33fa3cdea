/*
 * Copies the route's intent string extras into the matching fields of an InterviewGuideActivity
 * when ARouter injects it. The four lateinit fields are assigned only when their extra is present.
 * postName and surplusTimes are always assigned, so a missing extra replaces their empty-string
 * default with null.
 */
package com.zenvivo.xcs.client.interviewguide

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter 按类名查找此类，为 InterviewGuideActivity 注入 @Autowired 参数
 */
class `InterviewGuideActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    /**
     * The argument must be an InterviewGuideActivity; any other type fails the cast and throws.
     */
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: InterviewGuideActivity = `object` as InterviewGuideActivity
        // lateinit 属性不能赋空值，缺少参数时保持未初始化
        substitute.intent.getStringExtra("companyId")?.let { substitute.companyId = it }
        substitute.intent.getStringExtra("jobId")?.let { substitute.jobId = it }
        substitute.intent.getStringExtra("questionAmount")?.let { substitute.questionAmount = it }
        substitute.intent.getStringExtra("interviewType")?.let { substitute.interviewType = it }
        substitute.postName = substitute.intent.getStringExtra("postName")
        substitute.surplusTimes = substitute.intent.getStringExtra("surplusTimes")
    }
}
