package com.ixsatix.flutter.router;

import android.content.Context;

import com.sankuai.waimai.router.b.f;
import com.sankuai.waimai.router.b.h;
import com.sankuai.waimai.router.b.i;
import com.sankuai.waimai.router.d.e;
import com.sankuai.waimai.router.e.b;

public class AppRouter extends e {

    private final f schemeHandler;

    private final i hostHandler;

    private final b pathHandler;

    public AppRouter(Context context) {
        this(context, null, null);
    }

    /**
     * The three handlers come from protected factories that run inside the constructor. An
     * override therefore runs before its subclass fields are set.
     */
    public AppRouter(Context context, String hostHandlePolicy, String pathHandlePolicy) {
        super(context);
        schemeHandler = createSchemeHandler();
        hostHandler = createHostHandler(hostHandlePolicy, pathHandlePolicy);
        pathHandler = createPathHandler();
        b(pathHandler, 300);
        b(schemeHandler, 200);
        b(hostHandler, 100);
        b(new h(), -100);
    }

    protected f createSchemeHandler() {
        return new f();
    }

    protected i createHostHandler(String hostHandlePolicy, String pathHandlePolicy) {
        return new i(hostHandlePolicy, pathHandlePolicy);
    }

    protected b createPathHandler() {
        return new b();
    }

    /**
     * Forwards to the scheme, host and path handlers in that order. The h added last is not
     * included.
     */
    @Override
    public void a() {
        schemeHandler.a();
        hostHandler.a();
        pathHandler.a();
    }
}
