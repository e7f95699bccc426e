/*
 * Stand-in for WMRouter (not served): the entry point. init() installs the RootUriHandler that
 * every request goes through, lazyInit() loads its handlers' registrations ahead of the first
 * request, startUri() dispatches a request.
 */
package com.sankuai.waimai.router;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;

public class Router {

    private static RootUriHandler ROOT_HANDLER;

    public static void init(@NonNull RootUriHandler rootUriHandler) {
        ROOT_HANDLER = rootUriHandler;
    }

    public static void lazyInit() {
        getRootHandler().lazyInit();
    }

    public static RootUriHandler getRootHandler() {
        if (ROOT_HANDLER == null) {
            throw new RuntimeException("Router.init() must be called first");
        }
        return ROOT_HANDLER;
    }

    public static void startUri(UriRequest request) {
        getRootHandler().startUri(request);
    }
}
