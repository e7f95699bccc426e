package com.ixsatix.module.ttxs.webview.web.js;

import com.ixsatix.module.ttxs.webview.web.js.base.WebBridgeInvoker;
import com.ixsatix.module.ttxs.webview.web.js.handler.JsMessageHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The web view's own handler of page calls, before a page container sets its JsBridgeHandler: a
 * call is served by the @WebPlugin class that the bridge table com.ixsatix.web.bridge.Web&lt;method&gt;
 * names, through WebBridgeInvoker. The guard, when given, can switch all calls off.
 */
public class MyJsMessageHandler implements JsMessageHandler {
    private static final String BRIDGE_TABLE_PREFIX = "com.ixsatix.web.bridge.Web";

    private final Condition guard;

    public MyJsMessageHandler(Condition guard) {
        this.guard = guard;
    }

    @Override
    public boolean hasHandler(String handlerName) {
        if (handlerName == null) {
            return false;
        }
        try {
            Class.forName(BRIDGE_TABLE_PREFIX + handlerName.substring(handlerName.indexOf('/') + 1));
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public void callJsFunction(String handlerName, Object data, final Callback callback) {
        if (guard != null && !guard.isAvailable()) {
            return;
        }
        WebBridgeInvoker.INSTANCE.invokeBridge(handlerName, data, new Function1<Object, Unit>() {
            @Override
            public Unit invoke(Object result) {
                if (callback != null) {
                    callback.onResult(result);
                }
                return Unit.INSTANCE;
            }
        });
    }
}
