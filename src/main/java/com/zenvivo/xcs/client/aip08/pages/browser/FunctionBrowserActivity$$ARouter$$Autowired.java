package com.zenvivo.xcs.client.aip08.pages.browser;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.a;

public class FunctionBrowserActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = a.a().a(SerializationService.class);
    FunctionBrowserActivity substitute = (FunctionBrowserActivity)target;
    substitute.type = substitute.getIntent().getStringExtra("type");
    substitute.params = substitute.getIntent().getStringExtra("params");
    substitute.source = substitute.getIntent().getStringExtra("source");
  }
}
