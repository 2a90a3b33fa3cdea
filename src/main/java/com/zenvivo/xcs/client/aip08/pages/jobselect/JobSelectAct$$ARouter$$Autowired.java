/*
 * Copies the "company_id" string extra from the launching Intent into JobSelectAct.companyId when
 * ARouter injection runs on the activity. A missing extra leaves the field null and only logs an
 * error; nothing is thrown.
 */
package com.zenvivo.xcs.client.aip08.pages.jobselect;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class JobSelectAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a JobSelectAct, or this cast throws ClassCastException.
    JobSelectAct substitute = (JobSelectAct)target;
    substitute.companyId = substitute.getIntent().getStringExtra("company_id");
    if (null == substitute.companyId) {
      Log.e("ARouter::", "The field 'companyId' is null, in class '" + JobSelectAct.class.getName() + "!");
    }
  }
}
