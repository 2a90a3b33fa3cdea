/*
 * Registers LoginActivity, the two FillPersonInfo activities and ProfileInfoActivity under the
 * "user" group; each map key is the exact path a caller navigates to.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvivo.xcs.client.aip08.pages.fillpersoninfo.FillPersonInfoAct;
import com.zenvivo.xcs.client.aip08.pages.fillpersoninfo.FillPersonInfoStep2Act;
import com.zenvivo.xcs.client.login.LoginActivity;
import com.zenvivo.xcs.client.profileinfo.ProfileInfoActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes of group "user", in the form ARouter's annotation processor writes; the map names
 * each @Autowired extra with its TypeKind ordinal (8 = String, 11 = object).
 */
public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // login_finish_uri is typed String, so its query value reaches the activity as text and is not
    // parsed.
    atlas.put("/user/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/user/login", "user", new HashMap<String, Integer>(){{put("login_finish_uri", 8); }}, -1, -2147483648));
    // personinfo is typed object and travels as JSON through the SerializationService in
    // ARouter$$Providers$$app; the mode key is shared with the step-2 route.
    atlas.put("/user/fill_person_info", RouteMeta.build(RouteType.ACTIVITY, FillPersonInfoAct.class, "/user/fill_person_info", "user", new HashMap<String, Integer>(){{put("mode", 8); put("personinfo", 11); }}, -1, -2147483648));
    atlas.put("/user/fill_person_info_step_2", RouteMeta.build(RouteType.ACTIVITY, FillPersonInfoStep2Act.class, "/user/fill_person_info_step_2", "user", new HashMap<String, Integer>(){{put("mode", 8); }}, -1, -2147483648));
    // Paths are matched as exact map keys, so only "/user/PROFILE" in this case reaches this
    // route, and "/user/profile" does not.
    atlas.put("/user/PROFILE", RouteMeta.build(RouteType.ACTIVITY, ProfileInfoActivity.class, "/user/PROFILE", "user", null, -1, -2147483648));
  }
}
