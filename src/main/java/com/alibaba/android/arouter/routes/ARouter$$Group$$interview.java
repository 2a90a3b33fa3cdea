package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvivo.xcs.client.aip08.pages.microdetect.MicroDetectAct;
import com.zenvivo.xcs.client.aip08.pages.microdetect.MicroDetectVoiceAct;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes of group "interview", in the form ARouter's annotation processor writes; the map names
 * each @Autowired extra with its TypeKind ordinal (8 = String), so that a Uri's query reaches it.
 */
public class ARouter$$Group$$interview implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/interview/micro_detect", RouteMeta.build(RouteType.ACTIVITY, MicroDetectAct.class, "/interview/micro_detect", "interview", new HashMap<String, Integer>(){{put("companyId", 8); put("jobId", 8); put("questionAmount", 8); put("interviewType", 8); put("postName", 8); put("surplusTimes", 8); }}, -1, -2147483648));
    atlas.put("/interview/micro_detect_voice", RouteMeta.build(RouteType.ACTIVITY, MicroDetectVoiceAct.class, "/interview/micro_detect_voice", "interview", new HashMap<String, Integer>(){{put("companyId", 8); put("jobId", 8); put("questionAmount", 8); put("interviewType", 8); put("postName", 8); put("surplusTimes", 8); }}, -1, -2147483648));
  }
}
