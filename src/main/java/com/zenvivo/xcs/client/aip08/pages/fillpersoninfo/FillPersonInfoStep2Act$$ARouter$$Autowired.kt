/*
 * ARouter hands inject the FillPersonInfoStep2Act to fill; only its mode field is set, from the
 * Intent's "mode" extra.
 */
package com.zenvivo.xcs.client.aip08.pages.fillpersoninfo

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter 按类名查找此类，为 FillPersonInfoStep2Act 注入 @Autowired 参数
 */
class `FillPersonInfoStep2Act$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // target must be a FillPersonInfoStep2Act; any other value, null included, makes the cast
        // throw.
        val substitute = target as FillPersonInfoStep2Act
        substitute.mode = substitute.intent.getStringExtra("mode")
    }
}
