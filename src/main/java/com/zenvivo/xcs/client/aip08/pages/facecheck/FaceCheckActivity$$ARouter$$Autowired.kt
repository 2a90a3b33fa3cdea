/*
 * Copies route arguments from FaceCheckActivity's launching Intent into its fields. The cast means
 * any other target type throws ClassCastException.
 */
package com.zenvivo.xcs.client.aip08.pages.facecheck

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 从 Intent 中为 FaceCheckActivity 注入路由参数。 */
class `FaceCheckActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // A target of any other type throws ClassCastException here.
    val substitute = target as FaceCheckActivity
    // These four fields are set only when the extra exists. If one is missing, the lateinit field
    // stays uninitialized and the first read throws.
    substitute.intent.getStringExtra("companyId")?.let { substitute.companyId = it }
    substitute.intent.getStringExtra("jobId")?.let { substitute.jobId = it }
    substitute.intent.getStringExtra("questionAmount")?.let { substitute.questionAmount = it }
    substitute.intent.getStringExtra("interviewType")?.let { substitute.interviewType = it }
    // These two are assigned even when the extra is missing. That replaces the "" default with
    // null.
    substitute.postName = substitute.intent.getStringExtra("postName")
    substitute.surplusTimes = substitute.intent.getStringExtra("surplusTimes")
  }
}
