/*
 * Registers the Gson serialization service as a PROVIDER route under the "commlib" group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.github.prirotia.commlib.arouter.service.GsonSerializationService;

import java.util.Map;

/**
 * The routes of group "commlib", in the form ARouter's annotation processor writes.
 */
public class ARouter$$Group$$commlib implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path and group must stay equal to those in ARouter$$Providers$$app, whose lookup loads
    // this group to find the route.
    atlas.put("/commlib/serialization/gson", RouteMeta.build(RouteType.PROVIDER, GsonSerializationService.class, "/commlib/serialization/gson", "commlib", null, -1, -2147483648));
  }
}
