/*
 * Stand-in for WMRouter (not served): routes in-app page requests, "wm_router://page/<path>", to
 * the handler registered for the path. Registrations come from register() and from every
 * IPageAnnotationInit found by java.util.ServiceLoader on the first request or lazyInit().
 */
package com.sankuai.waimai.router.common;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.components.UriTargetTools;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.ServiceLoader;

public class PageAnnotationHandler extends UriHandler {

    public static final String SCHEME = "wm_router";
    public static final String HOST = "page";

    private final PathTable mTable = new PathTable();
    private boolean mInitialized;

    public synchronized void lazyInit() {
        if (mInitialized) return;
        mInitialized = true;
        for (IPageAnnotationInit init : ServiceLoader.load(IPageAnnotationInit.class)) {
            init.init(this);
        }
    }

    public synchronized void register(String path, Object target, UriInterceptor... interceptors) {
        mTable.put(path, UriTargetTools.parse(target, interceptors));
    }

    @Override
    public void handle(@NonNull UriRequest request, @NonNull UriCallback callback) {
        lazyInit();
        super.handle(request, callback);
    }

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        return SCHEME.equals(request.getUri().getScheme()) && HOST.equals(request.getUri().getHost());
    }

    @Override
    protected synchronized void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
        mTable.handle(request, callback);
    }
}
