/*
 * Fills type, params and source on a FunctionBrowserActivity from the Intent that launched it.
 */
package com.zenvivo.xcs.client.aip08.pages.browser;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FunctionBrowserActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FunctionBrowserActivity substitute = (FunctionBrowserActivity)target;
    // type is read directly, so it is null when the extra is missing.
    substitute.type = substitute.getIntent().getStringExtra("type");
    // When the Intent has no extras, or the key is absent, params and source keep their field
    // defaults of empty strings, since Bundle.getString returns the given default in that case.
    substitute.params = substitute.getIntent().getExtras() == null ? substitute.params : substitute.getIntent().getExtras().getString("params", substitute.params);
    substitute.source = substitute.getIntent().getExtras() == null ? substitute.source : substitute.getIntent().getExtras().getString("source", substitute.source);
  }
}
