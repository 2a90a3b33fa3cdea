/*
 * inject fills the FillPersonInfoAct that ARouter hands it. mode is copied straight from the
 * Intent, and the personinfo text is parsed into a PersonInfo object.
 */
package com.zenvivo.xcs.client.aip08.pages.fillpersoninfo

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvivo.xcs.client.sockets.message.personinfo.PersonInfo

/**
 * ARouter 按类名查找此类，为 FillPersonInfoAct 注入 @Autowired 参数
 */
class `FillPersonInfoAct$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as FillPersonInfoAct
        // No let guard here, so every inject sets mode to whatever getStringExtra returns for
        // "mode".
        substitute.mode = substitute.intent.getStringExtra("mode")
        // personinfo comes as the serialization service's text; without it the empty PersonInfo stays
        substitute.intent.getStringExtra("personinfo")?.let {
            // The anonymous TypeWrapper subclass carries the full type PersonInfo through to
            // parseObject at run time.
            substitute.personInfo = serializationService!!.parseObject(it, object : TypeWrapper<PersonInfo>() {}.type)
        }
    }
}
