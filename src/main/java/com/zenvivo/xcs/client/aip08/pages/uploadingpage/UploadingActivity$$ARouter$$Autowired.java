/*
 * Copies the "report_id" and "from" string extras of the launching intent into UploadingActivity's
 * reportId and fromSource fields when ARouter injects that activity.
 */
package com.zenvivo.xcs.client.aip08.pages.uploadingpage;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UploadingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UploadingActivity substitute = (UploadingActivity)target;
    // getStringExtra returns null for an absent key, so a missing extra leaves the field null.
    substitute.reportId = substitute.getIntent().getStringExtra("report_id");
    substitute.fromSource = substitute.getIntent().getStringExtra("from");
  }
}
