package com.pelvivia.pelvivia.router.animation;

import com.pelvivia.pelvivia.R;
import com.sankuai.waimai.router.d.f;
import com.sankuai.waimai.router.d.h;
import com.sankuai.waimai.router.d.i;

/**
 * DESC：动画拦截器
 */
public class AnimationInterceptor implements h {
    /**
     * Runs for every request without any condition; the two animation ids are passed in this order
     * under the fixed key string.
     */
    @Override
    public void a(i request, final f callback) {
        request.a(
                "com.sankuai.waimai.router.activity.animation",
                new int[] {R.anim.activity_enter_down, R.anim.activity_enter_no});
        callback.a();
    }
}
