/*
 * inject fills MicroDetectVoiceAct from its Intent with six interview extras, companyId through
 * surplusTimes. Each key matches its field name, so the activity can pass them on unchanged.
 */
package com.zenvivo.xcs.client.aip08.pages.microdetect

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// written by hand in the form ARouter's compiler generates
class `MicroDetectVoiceAct$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Unlike the face check's injector, each field is assigned straight from getStringExtra
        // with no let guard, so every inject overwrites all six with whatever the Intent holds.
        val substitute = target as MicroDetectVoiceAct
        // The keys MicroDetectAct forwards, passed on to the face check under the same names.
        substitute.companyId = substitute.intent.getStringExtra("companyId")
        substitute.jobId = substitute.intent.getStringExtra("jobId")
        substitute.questionAmount = substitute.intent.getStringExtra("questionAmount")
        substitute.interviewType = substitute.intent.getStringExtra("interviewType")
        substitute.postName = substitute.intent.getStringExtra("postName")
        substitute.surplusTimes = substitute.intent.getStringExtra("surplusTimes")
    }
}
