/*
 * Test-only route table, in the form arouter-compiler writes: the group of the recording degrade
 * service that BundleBuilderTest reads lost postcards from.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$basemisctest implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("basemisctest", ARouter$$Group$$basemisctest.class);
    }
}
