/*
 * Stand-in for WMRouter (not served): turns a registered target (a UriHandler, a UriHandler or
 * Activity class, or such a class's name) into the handler that serves it.
 */
package com.sankuai.waimai.router.components;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

public final class UriTargetTools {

    private UriTargetTools() {
    }

    public static UriHandler parse(Object target, UriInterceptor... interceptors) {
        UriHandler handler = toHandler(target);
        for (UriInterceptor interceptor : interceptors) {
            handler.addInterceptor(interceptor);
        }
        return handler;
    }

    @SuppressWarnings("unchecked")
    private static UriHandler toHandler(Object target) {
        if (target instanceof UriHandler) {
            return (UriHandler) target;
        }
        try {
            // A string target is loaded here with Class.forName and may name a handler class.
            // WMRouter instead treats a string target as an activity class name and starts that
            // activity without loading the class.
            Class<?> clazz = target instanceof Class ? (Class<?>) target : Class.forName((String) target);
            if (UriHandler.class.isAssignableFrom(clazz)) {
                return (UriHandler) clazz.getDeclaredConstructor().newInstance();
            }
            if (Activity.class.isAssignableFrom(clazz)) {
                return new ActivityClassHandler((Class<? extends Activity>) clazz);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot route to " + target, e);
        }
        throw new IllegalArgumentException("cannot route to " + target);
    }

    /** Starts one activity class for every request it gets. */
    private static final class ActivityClassHandler extends UriHandler {
        private final Class<? extends Activity> activityClass;

        ActivityClassHandler(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
        }

        @Override
        protected boolean shouldHandle(@NonNull UriRequest request) {
            return true;
        }

        @Override
        protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
            Intent intent = new Intent(request.getContext(), activityClass).setData(request.getUri());
            callback.onComplete(ActivityLauncher.startActivity(request, intent));
        }
    }
}
