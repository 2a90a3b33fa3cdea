/*
 * Registers ShareActivity at "/profile/share" under the "profile" group named in
 * ARouter$$Root$$app.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvivo.xcs.client.share.ShareActivity;

import java.util.Map;

/**
 * The routes of group "profile", in the form ARouter's annotation processor writes.
 */
public class ARouter$$Group$$profile implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The params map is null, so no query key is typed for this route and none is mapped into its
    // extras.
    atlas.put("/profile/share", RouteMeta.build(RouteType.ACTIVITY, ShareActivity.class, "/profile/share", "profile", null, -1, -2147483648));
  }
}
