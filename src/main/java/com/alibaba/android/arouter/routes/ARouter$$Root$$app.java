/*
 * Maps each group name to its table class; ARouter loads that table only when a path in the group
 * is first resolved.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * ARouter's root table for this app, in the form its annotation processor writes, kept by hand:
 * one group table per first path segment of the @Routes in the build.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Each key must equal the first path segment and the group string of its table's routes. The
    // order of the puts does not matter, and a repeated key replaces the earlier class.
    routes.put("commlib", ARouter$$Group$$commlib.class);
    routes.put("browser", ARouter$$Group$$browser.class);
    routes.put("index", ARouter$$Group$$index.class);
    routes.put("select", ARouter$$Group$$select.class);
    routes.put("interview", ARouter$$Group$$interview.class);
    routes.put("profile", ARouter$$Group$$profile.class);
    routes.put("user", ARouter$$Group$$user.class);
  }
}
