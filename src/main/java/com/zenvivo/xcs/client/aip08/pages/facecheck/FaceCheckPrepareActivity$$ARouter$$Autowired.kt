/*
 * ARouter passes the activity to inject, which copies six string extras from the activity's Intent
 * into the fields of the same names. Extras are looked up by these exact keys, so a sender must
 * use the same spelling.
 */
package com.zenvivo.xcs.client.aip08.pages.facecheck

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 从 Intent 中为 FaceCheckPrepareActivity 注入路由参数。 */
class `FaceCheckPrepareActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  /**
   * Each field is set only from a non-null extra; postName and surplusTimes keep "" otherwise.
   */
  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if target is null or is not a FaceCheckPrepareActivity.
    val substitute = target as FaceCheckPrepareActivity
    // Example: an Intent with companyId "c1" and no jobId sets companyId to "c1" and leaves jobId
    // as it was.
    substitute.intent.getStringExtra("companyId")?.let { substitute.companyId = it }
    substitute.intent.getStringExtra("jobId")?.let { substitute.jobId = it }
    substitute.intent.getStringExtra("questionAmount")?.let { substitute.questionAmount = it }
    substitute.intent.getStringExtra("interviewType")?.let { substitute.interviewType = it }
    substitute.intent.getStringExtra("postName")?.let { substitute.postName = it }
    substitute.intent.getStringExtra("surplusTimes")?.let { substitute.surplusTimes = it }
  }
}
