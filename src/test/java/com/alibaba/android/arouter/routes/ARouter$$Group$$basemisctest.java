/*
 * Test-only route group: the recording degrade service's route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.torvelia.base.indicator.BundleBuilderTest;

import java.util.Map;

/**
 * Registers a single route under the group "basemisctest", the name that
 * ARouter$$Root$$basemisctest maps to this class.
 */
public class ARouter$$Group$$basemisctest implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The map key and the path inside the RouteMeta match, and the provider index points at
        // the same path and group, so both lookups resolve to LostRoutes.
        atlas.put("/basemisctest/degrade", RouteMeta.build(RouteType.PROVIDER, BundleBuilderTest.LostRoutes.class,
                "/basemisctest/degrade", "basemisctest", null, -1, Integer.MIN_VALUE));
    }
}
