/*
 * Contract for messages between page scripts and native code: hasHandler checks a handler name,
 * callJsFunction sends data under that name and reports back through Callback, and Responder
 * handles incoming data.
 */
package com.ixsatix.module.ttxs.webview.web.js.handler;

/**
 * JS与原生之间的消息处理接口
 */
public interface JsMessageHandler {

    interface Callback {
        void onResult(Object result);
    }

    interface Condition {
        boolean isAvailable();
    }

    /**
     * 处理JS发来的数据，并通过callback返回结果
     */
    interface Responder {
        void handle(Object data, JsMessageHandler.Callback callback);
    }

    boolean hasHandler(String handlerName);

    void callJsFunction(String handlerName, Object data, Callback callback);

}
