/*
 * Fills a FakeInterviewActN's fields from the Intent that started it: string extras are copied by
 * key, and an error is logged for each of companyId, jobId and interviewType that is absent. The
 * extra_obj extra is parsed into a ModelRecord by the SerializationService that ARouter returns on
 * each call; with no service, extraObj is not assigned and an error is logged instead.
 */
package com.zenvivo.xcs.client.fakeinterview;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FakeInterviewActN$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FakeInterviewActN substitute = (FakeInterviewActN)target;
    // getStringExtra gives null for an absent extra, so the field can still be null after the log.
    substitute.companyId = substitute.getIntent().getStringExtra("companyId");
    if (null == substitute.companyId) {
      Log.e("ARouter::", "The field 'companyId' is null, in class '" + FakeInterviewActN.class.getName() + "!");
    }
    substitute.jobId = substitute.getIntent().getStringExtra("jobId");
    if (null == substitute.jobId) {
      Log.e("ARouter::", "The field 'jobId' is null, in class '" + FakeInterviewActN.class.getName() + "!");
    }
    substitute.interviewType = substitute.getIntent().getStringExtra("interviewType");
    if (null == substitute.interviewType) {
      Log.e("ARouter::", "The field 'interviewType' is null, in class '" + FakeInterviewActN.class.getName() + "!");
    }
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass carries the generic ModelRecord type through to the
      // parser at runtime.
      substitute.extraObj = serializationService.parseObject(substitute.getIntent().getStringExtra("extra_obj"), new TypeWrapper<com.zenvivo.xcs.client.aip08.ModelGroup.ModelSection.ModelItem.ModelRecord>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'extraObj' in class 'FakeInterviewActN' , then you should implement 'SerializationService' to support object auto inject!");
    }
    substitute.questionAmount = substitute.getIntent().getStringExtra("questionAmount");
  }
}
