/*
 * Fills the url and urlEncode fields of a CommonBrowserActivity from the string extras "url" and
 * "url_encode" of the Intent that launched it.
 */
package com.zenvivo.xcs.client.aip08.pages.browser;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CommonBrowserActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast is unchecked, so any other target type throws ClassCastException; an absent extra
    // leaves the matching field null.
    CommonBrowserActivity substitute = (CommonBrowserActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.urlEncode = substitute.getIntent().getStringExtra("url_encode");
  }
}
