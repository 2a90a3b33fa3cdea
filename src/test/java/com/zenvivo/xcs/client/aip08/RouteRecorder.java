/*
 * Registers itself with ARouter as the app's PretreatmentService, so every postcard passed to
 * navigation lands in one shared static list. Calls must come in order: the app initialises
 * ARouter, then install() adds the service entry and the route and clears old records. After that,
 * tests read the newest postcard for a path with last(path).
 */
package com.zenvivo.xcs.client.aip08;

import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.PretreatmentService;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps each postcard the app hands ARouter (its path and extras) before ARouter looks the path
 * up, so that a test sees a navigation to a screen that is not in the build; the navigation then
 * goes on as it would.
 */
public class RouteRecorder implements PretreatmentService {

    private static final String PATH = "/recorder/pretreatment";
    /**
     * Static and copy-on-write, so navigation can add entries while a test iterates in last(); it
     * outlives each test until install() clears it.
     */
    private static final List<Postcard> postcards = new CopyOnWriteArrayList<>();

    /** ARouter's service table entry, registered as the app registers its own. */
    public static class Providers implements IProviderGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> providers) {
            providers.put(PretreatmentService.class.getName(), meta());
        }
    }

    private static RouteMeta meta() {
        // Describes this class as a provider under PATH in group "recorder"; the same meta serves
        // both the service table entry and the route group.
        return RouteMeta.build(RouteType.PROVIDER, RouteRecorder.class, PATH, "recorder", null, -1, Integer.MIN_VALUE);
    }

    /** Starts recording afresh (the app must be up). */
    public static void install() throws ReflectiveOperationException {
        // register is private in LogisticsCenter, so it is reached by reflection; invoking it with
        // the Providers class name adds this class as the PretreatmentService provider.
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        register.invoke(null, Providers.class.getName());
        // Puts PATH into ARouter's route table so that looking the provider up by its path finds
        // this class.
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put(PATH, meta()));
        postcards.clear();
    }

    /** The last postcard for the path, or null. */
    public static Postcard last(String path) {
        Postcard last = null;
        for (Postcard postcard : postcards) {
            // Keeps overwriting, so the postcard returned is the latest one recorded for the path;
            // path must not be null, since equals is called on it.
            last = path.equals(postcard.getPath()) ? postcard : last;
        }
        return last;
    }

    @Override
    public boolean onPretreatment(Context context, Postcard postcard) {
        postcards.add(postcard);
        // Returning true lets the navigation continue instead of stopping it here.
        return true;
    }

    @Override
    public void init(Context context) {
    }
}
