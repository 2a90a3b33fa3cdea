/*
 * Copies the optional "login_finish_uri" intent extra into LoginActivity.finishUri when injection
 * runs, leaving it null if the extra is absent. It also looks up the serialization service first.
 */
package com.zenvivo.xcs.client.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginActivity substitute = (LoginActivity)target;
    substitute.finishUri = substitute.getIntent().getStringExtra("login_finish_uri");
  }
}
