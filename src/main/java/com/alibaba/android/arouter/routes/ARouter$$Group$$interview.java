package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvivo.xcs.client.fakeinterview.FakeInterviewActN;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes of group "interview", in the form ARouter's annotation processor writes; the map
 * names each @Autowired extra with its TypeKind ordinal (8 = String, 11 = object).
 */
public class ARouter$$Group$$interview implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/interview/fakeinterview", RouteMeta.build(RouteType.ACTIVITY, FakeInterviewActN.class, "/interview/fakeinterview", "interview", new HashMap<String, Integer>(){{put("companyId", 8); put("jobId", 8); put("interviewType", 8); put("extra_obj", 11); put("questionAmount", 8); }}, -1, -2147483648));
  }
}
