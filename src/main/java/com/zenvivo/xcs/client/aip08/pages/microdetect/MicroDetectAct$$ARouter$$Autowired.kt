/*
 * Copies MicroDetectAct's route arguments from the string extras of its launching intent into the
 * matching fields, under the same keys as their @Autowired names. It also fetches the
 * SerializationService, which these plain string copies do not use.
 */
package com.zenvivo.xcs.client.aip08.pages.microdetect

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// generated file
class `MicroDetectAct$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a MicroDetectAct, or this cast throws.
        val substitute = target as MicroDetectAct
        substitute.companyId = substitute.intent.getStringExtra("companyId")
        substitute.jobId = substitute.intent.getStringExtra("jobId")
        substitute.questionAmount = substitute.intent.getStringExtra("questionAmount")
        substitute.interviewType = substitute.intent.getStringExtra("interviewType")
        substitute.postName = substitute.intent.getStringExtra("postName")
        substitute.surplusTimes = substitute.intent.getStringExtra("surplusTimes")
    }
}
