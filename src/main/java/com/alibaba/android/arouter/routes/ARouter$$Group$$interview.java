package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvivo.xcs.client.aip08.pages.facecheck.FaceCheckActivity;
import com.zenvivo.xcs.client.aip08.pages.facecheck.FaceCheckPrepareActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes of group "interview", in the form ARouter's annotation processor writes; the map
 * names each @Autowired extra with its TypeKind ordinal (8 = String, 11 = object).
 */
public class ARouter$$Group$$interview implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/interview/face_check_prepare", RouteMeta.build(RouteType.ACTIVITY, FaceCheckPrepareActivity.class, "/interview/face_check_prepare", "interview", new HashMap<String, Integer>(){{put("companyId", 8); put("jobId", 8); put("questionAmount", 8); put("interviewType", 8); put("postName", 8); put("surplusTimes", 8); }}, -1, -2147483648));
    atlas.put("/interview/face_check", RouteMeta.build(RouteType.ACTIVITY, FaceCheckActivity.class, "/interview/face_check", "interview", new HashMap<String, Integer>(){{put("companyId", 8); put("jobId", 8); put("questionAmount", 8); put("interviewType", 8); put("postName", 8); put("surplusTimes", 8); }}, -1, -2147483648));
  }
}
