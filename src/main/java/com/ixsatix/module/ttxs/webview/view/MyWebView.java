/*
 * Concrete bridge web view that supplies MyJsMessageHandler as its JS handler and fixes the
 * direct-call prefix to "ttxs.". For example, with the bridge off, callFunctionInJs("foo", "1")
 * runs javascript:ttxs.foo(1).
 */
package com.ixsatix.module.ttxs.webview.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsatix.module.ttxs.webview.web.js.MyJsMessageHandler;
import com.ixsatix.module.ttxs.webview.web.js.handler.JsMessageHandler;

public class MyWebView extends LibWebView {
    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void callFunctionInJs(String methodName, String data) {
        super.callFunctionInJs2("ttxs.", methodName, data);
    }

    @Override
    public JsMessageHandler createJsHandler() {
        // Runs during the JsWebView constructor, so it uses no state of this instance.
        return new MyJsMessageHandler(null);
    }
}
