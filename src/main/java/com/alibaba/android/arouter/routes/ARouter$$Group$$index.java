/*
 * Registers IndexTabActivity at "/index/index" under the "index" group that ARouter$$Root$$app
 * names.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvivo.xcs.client.aip08.pages.indextab.IndexTabActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes of group "index", in the form ARouter's annotation processor writes; the map names
 * each @Autowired extra with its TypeKind ordinal (3 = int), so that a Uri's query reaches it.
 */
public class ARouter$$Group$$index implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // cur_tab is typed int, so "/index/index?cur_tab=2" gives the activity an int extra of 2
    // rather than the String "2".
    atlas.put("/index/index", RouteMeta.build(RouteType.ACTIVITY, IndexTabActivity.class, "/index/index", "index", new HashMap<String, Integer>(){{put("cur_tab", 3); }}, -1, -2147483648));
  }
}
