/*
 * Test-only provider index: ARouter's DegradeService is the recording one, which hears of every
 * route that isn't in the build.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.torvelia.base.indicator.BundleBuilderTest;

import java.util.Map;

public class ARouter$$Providers$$basemisctest implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.alibaba.android.arouter.facade.service.DegradeService", RouteMeta.build(RouteType.PROVIDER,
                BundleBuilderTest.LostRoutes.class, "/basemisctest/degrade", "basemisctest", null, -1, Integer.MIN_VALUE));
    }
}
