/*
 * Registers JobSelectAct at "/select/jobselect" under the "select" group named in
 * ARouter$$Root$$app.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvivo.xcs.client.aip08.pages.jobselect.JobSelectAct;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes of group "select", in the form ARouter's annotation processor writes (8 = String).
 */
public class ARouter$$Group$$select implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key is company_id, not companyId as in the interview group, so a query must use this
    // exact spelling to reach the extra.
    atlas.put("/select/jobselect", RouteMeta.build(RouteType.ACTIVITY, JobSelectAct.class, "/select/jobselect", "select", new HashMap<String, Integer>(){{put("company_id", 8); }}, -1, -2147483648));
  }
}
