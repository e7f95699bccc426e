package com.ixsatix.flutter.router.guard;

import com.ixsatix.foundations.framework.config.EnvironmentManager;
import com.sankuai.waimai.router.d.f;
import com.sankuai.waimai.router.d.h;
import com.sankuai.waimai.router.d.i;

public class EnvironmentInterceptor implements h {
    @Override
    public void a(i request, f callback) {
        // The flag is read on every request, so toggling it takes effect from the next route.
        if (EnvironmentManager.getInstance().isRouteEnabled()) {
            callback.a();
        } else {
            // 直接以结果码 200 结束路由
            callback.a(200);
        }
    }
}
