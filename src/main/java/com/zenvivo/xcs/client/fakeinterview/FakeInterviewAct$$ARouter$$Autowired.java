/*
 * Copies the companyId and jobId string extras of the launching Intent into FakeInterviewAct's
 * fields when ARouter injects it. A missing extra is only logged, and the field stays null.
 */
package com.zenvivo.xcs.client.fakeinterview;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FakeInterviewAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a FakeInterviewAct; the cast fails for any other object.
    FakeInterviewAct substitute = (FakeInterviewAct)target;
    substitute.companyId = substitute.getIntent().getStringExtra("companyId");
    if (null == substitute.companyId) {
      Log.e("ARouter::", "The field 'companyId' is null, in class '" + FakeInterviewAct.class.getName() + "!");
    }
    substitute.jobId = substitute.getIntent().getStringExtra("jobId");
    if (null == substitute.jobId) {
      Log.e("ARouter::", "The field 'jobId' is null, in class '" + FakeInterviewAct.class.getName() + "!");
    }
  }
}
