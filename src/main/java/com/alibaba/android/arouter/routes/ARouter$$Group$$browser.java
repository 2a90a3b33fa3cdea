/*
 * Registers the three routes of the "browser" group in the path-to-RouteMeta table that ARouter
 * fills when a path in this group is first resolved. Each path's first segment must equal the
 * "browser" key in ARouter$$Root$$app, because that key is how ARouter finds this table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvivo.xcs.client.aip08.pages.browser.CommonBrowserActivity;
import com.zenvivo.xcs.client.aip08.pages.browser.FunctionBrowserActivity;
import com.zenvivo.xcs.client.aip08.pages.mbtitest.MBTITestActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes of group "browser", in the form ARouter's annotation processor writes (8 = String).
 */
public class ARouter$$Group$$browser implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/browser/common", RouteMeta.build(RouteType.ACTIVITY, CommonBrowserActivity.class, "/browser/common", "browser", new HashMap<String, Integer>(){{put("url", 8); put("url_encode", 8); }}, -1, -2147483648));
    // In this group, only this route carries extras 1; the other two carry Integer.MIN_VALUE.
    atlas.put("/browser/function", RouteMeta.build(RouteType.ACTIVITY, FunctionBrowserActivity.class, "/browser/function", "browser", new HashMap<String, Integer>(){{put("type", 8); put("params", 8); put("source", 8); }}, -1, 1));
    // report_id is also mapped by /interview/uploading, so both routes take the same query key as
    // text.
    atlas.put("/browser/mbti_test", RouteMeta.build(RouteType.ACTIVITY, MBTITestActivity.class, "/browser/mbti_test", "browser", new HashMap<String, Integer>(){{put("report_id", 8); put("url_encode", 8); }}, -1, -2147483648));
  }
}
