/*
 * Maps service interfaces to provider routes, so ARouter can resolve
 * navigation(SerializationService.class) without a path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.github.prirotia.commlib.arouter.service.GsonSerializationService;

import java.util.Map;

/**
 * The services this app provides to ARouter, by the interface they are looked up with, in the
 * form ARouter's annotation processor writes.
 */
public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key is the interface's full name. The path and group point into ARouter$$Group$$commlib,
    // which ARouter loads to find the route, so all three must agree.
    providers.put("com.alibaba.android.arouter.facade.service.SerializationService", RouteMeta.build(RouteType.PROVIDER, GsonSerializationService.class, "/commlib/serialization/gson", "commlib", null, -1, -2147483648));
  }
}
