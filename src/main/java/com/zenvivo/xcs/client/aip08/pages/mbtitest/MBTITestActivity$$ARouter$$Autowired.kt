/*
 * inject copies two string extras from MBTITestActivity's Intent, report_id and url_encode, into
 * reportId and urlEncode2.
 */
package com.zenvivo.xcs.client.aip08.pages.mbtitest

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// generated file
class `MBTITestActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MBTITestActivity
        // The extra keys must match the @Autowired names declared on MBTITestActivity. A missing
        // extra leaves its field as it is.
        substitute.intent.getStringExtra("report_id")?.let { substitute.reportId = it }
        // The key url_encode feeds the field urlEncode2. Key and field are named differently, so
        // the sender must use the key, not the field name.
        substitute.intent.getStringExtra("url_encode")?.let { substitute.urlEncode2 = it }
    }
}
