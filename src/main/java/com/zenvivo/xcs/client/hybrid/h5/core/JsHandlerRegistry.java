/*
 * Maps handler names to the public constructors of handler classes that take a
 * NativeInterfaceBridge and a String, so a handler can be created by reflection from its name. The
 * table is filled once, when the class loads.
 */
package com.zenvivo.xcs.client.hybrid.h5.core;

import androidx.annotation.Nullable;

import com.zenvivo.xcs.client.hybrid.h5.handlers.CommonUrlTransfer;
import com.zenvivo.xcs.client.hybrid.h5.handlers.GetReportAnswerInfo;
import com.zenvivo.xcs.client.hybrid.h5.handlers.GetUserInfo;
import com.zenvivo.xcs.client.hybrid.h5.handlers.Navigation;
import com.zenvivo.xcs.client.hybrid.h5.handlers.RecordActionEvent;
import com.zenvivo.xcs.client.hybrid.h5.testhandler.TestObjcCallback;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 互动对象管理注册中心类
 */

public class JsHandlerRegistry {
  /**
   * Keys need not match class names: for example, "recordActionRecord" maps to RecordActionEvent.
   * A class without the expected constructor leaves null stored under its key.
   */
  public static HashMap<String, Constructor> constructors = new HashMap<>();

  static {
    constructors.put("testObjcCallback", findConstructor(TestObjcCallback.class));
    constructors.put("getUserinfo", findConstructor(GetUserInfo.class));
    constructors.put("commonUrlTransfer", findConstructor(CommonUrlTransfer.class));
    constructors.put("navigation", findConstructor(Navigation.class));
    constructors.put("recordActionRecord", findConstructor(RecordActionEvent.class));

    constructors.put("interviewAnswerInfo",findConstructor(GetReportAnswerInfo.class));
  }

  /**
   * getConstructor finds only public constructors with exactly these parameter types. On failure
   * the stack trace is printed and null is returned. Only the parameter list is matched; the
   * class's type is not checked.
   */
  @Nullable public static Constructor findConstructor(Class clazz) {
    Constructor<? extends JavaScriptInterfaceAdapter> constructor = null;
    try {
      constructor =
          clazz.getConstructor(NativeInterfaceBridge.class, String.class);
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    return constructor;
  }
}
