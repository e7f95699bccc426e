/*
 * Implements a two-way JSON message bridge between Java and page JavaScript. Pages call
 * _handleMessageFromJs through the object exposed as _WebViewJavascriptBridge. A message with a
 * responseId completes a pending Java callback. Any other message goes to the subclass's
 * JsMessageHandler when that handler knows the name, or otherwise to a registered or default
 * MessageHandler on the UI thread. Java sends through callHandler and sendData, which store the
 * callback under a counter-based id, then escape the JSON and load a javascript: URL that calls
 * WebViewJavascriptBridge._handleMessageFromJava. callFunctionInJs2 chooses between a plain global
 * function call and the bridge, depending on jsBridgeEnabled.
 */
package com.ixsatix.module.ttxs.webview.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.ttxs.webview.event.ShareInfoLoadedEvent;
import com.ixsatix.module.ttxs.webview.web.js.handler.JsMessageHandler;
import com.ixsatix.webview.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsWebView extends BaseWebView {
    /**
     * Holds callbacks for Java calls awaiting a JS answer, keyed by the callbackId sent to the
     * page. An entry is removed once the page replies with that id as its responseId.
     */
    private Map<String, ResponseCallback> callbacks;
    /**
     * Incremented before each use, so the first callback id is java_cb_1.
     */
    private long callbackCounter;
    private MessageHandler defaultHandler;
    private JsMessageHandler jsHandler;
    private Map<String, MessageHandler> messageHandlers;
    /**
     * Off by default, in which case callFunctionInJs2 calls global JS functions directly instead
     * of using the bridge.
     */
    private boolean jsBridgeEnabled = false;

    /**
     * Called from init() during the superclass constructor, before a subclass's own field
     * initialisers have run.
     */
    public abstract JsMessageHandler createJsHandler();

    public JsWebView(Context context) {
        super(context);
        init();
    }

    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.defaultHandler = createDefaultHandler();
        this.messageHandlers = new HashMap<>();
        this.callbacks = new ConcurrentHashMap<>();
        this.callbackCounter = 0L;
        // JavaScript must be enabled for the injected bridge script and javascript: URLs to run.
        // The interface object makes each @JavascriptInterface method below callable from page
        // scripts.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "_WebViewJavascriptBridge");
        setJsHandler(createJsHandler());
    }

    @JavascriptInterface
    public void _loadArticleShareInfo(String body) {
        EventBus.getDefault().post(new ShareInfoLoadedEvent(body));
    }

    @JavascriptInterface
    public void _handleMessageFromJs(String messageJSON) {
        JSONObject message = null;
        try {
            // Malformed JSON is logged and the message is dropped.
            message = new JSONObject(messageJSON);
        } catch (JSONException e) {
            Logger.warn("JsWebView", "_handleMessageFromJs: " + e);
            return;
        }
        // A missing key yields null here, and these nulls decide which kind of message this is.
        String responseId = message.optString("responseId", null);
        Object responseData = message.opt("responseData");
        String callbackId = message.optString("callbackId", null);
        String handlerName = message.optString("handlerName", null);
        final Object data = message.opt("data");
        // A responseId means JS is answering an earlier Java call made with a callback. The stored
        // callback runs on this calling thread and is then forgotten.
        if (responseId != null) {
            ResponseCallback callback = this.callbacks.get(responseId);
            callback.onResponse(responseData);
            this.callbacks.remove(responseId);
            return;
        }
        final ResponseCallback responseCallback;
        // A handler only receives a callback when JS supplied a callbackId. JsCallback then sends
        // its result back as a response tagged with that id.
        if (callbackId != null) {
            responseCallback = new JsCallback(callbackId);
        } else {
            responseCallback = null;
        }
        MessageHandler handler = null;
        if (handlerName != null) {
            MessageHandler namedHandler = this.messageHandlers.get(handlerName);
            if (this.jsHandler != null) {
                // A name that is neither registered nor known to jsHandler is logged and dropped.
                // A name jsHandler knows takes priority over a registered handler and receives
                // data in its toString() form.
                if (namedHandler == null && (!this.jsHandler.hasHandler(handlerName) || this.jsHandler == null)) {
                    Logger.warn("JsWebView", "WVJB Warning: No handler for " + handlerName);
                    return;
                } else if (this.jsHandler.hasHandler(handlerName)) {
                    this.jsHandler.callJsFunction(handlerName, data != null ? data.toString() : null, new JsMessageHandler.Callback() {
                        @Override
                        public void onResult(Object result) {
                            if (responseCallback != null) {
                                responseCallback.onResponse(result);
                            }
                        }
                    });
                    return;
                }
            }
            // Reached when jsHandler is null or does not know the name. A null namedHandler here
            // falls back to defaultHandler inside the posted task.
            handler = namedHandler;
        } else {
            handler = this.defaultHandler;
        }
        try {
            final MessageHandler finalHandler = handler;
            final ResponseCallback finalCallback = responseCallback;
            // Handlers run on the view's UI thread through post, not on the bridge thread calling
            // this method. An exception thrown inside handleMessage surfaces there, outside this
            // try.
            post(new Runnable() {
                @Override
                public void run() {
                    if (finalHandler != null) {
                        finalHandler.handleMessage(data, finalCallback);
                    } else {
                        JsWebView.this.defaultHandler.handleMessage(data, finalCallback);
                    }
                }
            });
        } catch (Exception exception) {
            Logger.warn("JsWebView", "_handleMessageFromJs: WARNING: java handler threw. " + exception.getMessage());
        }
    }

    private void sendData(Object data, ResponseCallback responseCallback, String handlerName) {
        // Builds a {data, callbackId, handlerName} request, omitting the last two when they are
        // null. The callback is stored before sending so that the page's reply can find it.
        Map<String, Object> request = new HashMap<>();
        request.put("data", data);
        if (responseCallback != null) {
            // For example, two calls with callbacks send java_cb_1 and then java_cb_2.
            long nextId = this.callbackCounter + 1;
            this.callbackCounter = nextId;
            String callbackId = "java_cb_" + nextId;
            this.callbacks.put(callbackId, responseCallback);
            request.put("callbackId", callbackId);
        }
        if (handlerName != null) {
            request.put("handlerName", handlerName);
        }
        sendMessage(request);
    }

    public void setJsHandler(JsMessageHandler jsHandler) {
        this.jsHandler = jsHandler;
    }

    public void loadJsUrl(String url) {
        // On API 19 and above, the script runs through evaluateJavascript and its result string is
        // logged. Older versions load it as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(url, new ValueCallback() {
                @Override
                public void onReceiveValue(Object result) {
                    logValue((String) result);
                }

                public void logValue(String value) {
                    Logger.debug("JsWebView", "loadJsUrl : onReceiveValue() - " + value);
                }
            });
        } else {
            loadUrl(url);
        }
    }

    public void callFunctionInJs2(String pageUrl, final String methodName, String params) {
        Logger.debug("JsWebView", "callFunctionInJs() - path = " + pageUrl + " , methodName = " + methodName + " , data = " + params);
        // With the bridge off, the global function is called directly, with params inserted as raw
        // JS. For example, pageUrl "ttxs.", method "foo" and params {"a":1} give
        // javascript:ttxs.foo({"a":1}).
        if (!isJsBridgeEnabled()) {
            loadJsUrl("javascript:" + pageUrl + methodName + "(" + params + ")");
            return;
        }
        // pickImagesFinished skips JSON parsing, and its params text goes out verbatim as the data
        // field through dispatchToJs.
        if (methodName.equals("pickImagesFinished")) {
            dispatchToJs(methodName, params);
            return;
        }
        JSONObject jsonObject = null;
        // Empty or unparsable params become an empty JSONObject, so JS always receives an object
        // as data.
        if (!TextUtils.isEmpty(params)) {
            try {
                jsonObject = new JSONObject(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        callHandler(methodName, jsonObject == null ? new JSONObject() : jsonObject);
    }

    public boolean isJsBridgeEnabled() {
        return this.jsBridgeEnabled;
    }

    /**
     * Subclasses can override this to change what happens to unnamed or unmatched messages.
     */
    public MessageHandler createDefaultHandler() {
        return new DefaultMessageHandler();
    }

    class DefaultMessageHandler implements MessageHandler {
        DefaultMessageHandler() {
        }

        @Override
        public void handleMessage(Object data, ResponseCallback responseCallback) {
            Logger.debug("JsWebView", "handle js message:" + data);
            if (responseCallback != null) {
                // Replies with a fixed acknowledgment string, but only when JS asked for a
                // response.
                responseCallback.onResponse("handle js message : Android.");
            }
        }
    }

    public void injectBridge() {
        Context context = getContext();
        // Runs the whole bridge script from the raw resource as one javascript: URL, then a focus
        // call on the element with id J_BrandInput.
        loadUrl("javascript:" + readStream(context.getResources().openRawResource(R.raw.webviewjavascriptbridge)));
        loadUrl("javascript:document.getElementById('J_BrandInput').focus()");
        addJavascriptInterface(this, "_WebViewJavascriptBridge");
    }

    private static String readStream(InputStream is) {
        String strInput = "";
        try {
            // The \A delimiter makes Scanner return the entire stream as one token, and an empty
            // stream gives "".
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            strInput = s.hasNext() ? s.next() : "";
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strInput;
    }

    public void setJsBridgeEnable(boolean enable) {
        this.jsBridgeEnabled = enable;
    }

    public void callHandler(String method, Object data) {
        callHandler(method, data, null);
    }

    public void callHandler(String method, Object data, ResponseCallback responseCallback) {
        sendData(data, responseCallback, method);
    }

    public void dispatchToJs(final String handlerName, final String data) {
        // Builds the JSON by hand, so handlerName goes in as-is between quotes and data as raw
        // JSON text. For example, handlerName x with data [1] gives
        // {"handlerName":"x","data":[1]}, and empty data becomes null.
        StringBuilder builder = new StringBuilder("{");
        builder.append("\"").append("handlerName").append("\"").append(":").append("\"").append(handlerName).append("\"").append(",");
        builder.append("\"").append("data").append("\"").append(":").append(TextUtils.isEmpty(data) ? "null" : data);
        builder.append("}");
        // The whole object is escaped so that it fits inside the single-quoted JS string literal.
        final String script = "javascript:WebViewJavascriptBridge._handleMessageFromJava('" + escapeJs(builder.toString()) + "');";
        // loadUrl must run on the UI thread, hence post. Any exception it throws is ignored.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    JsWebView.this.loadUrl(script);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Answers a JS request, and the page matches responseId to the callback it registered under
     * that id.
     */
    private void sendResponse(String responseId, Object responseData) {
        Map<String, Object> response = new HashMap<>();
        response.put("responseId", responseId);
        response.put("responseData", responseData);
        sendMessage(response);
    }

    private void sendMessage(Map<String, Object> message) {
        String messageJSON = new JSONObject(message).toString();
        Logger.debug("JsWebView", "sending:" + messageJSON);
        final String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromJava('%s');", escapeJs(messageJSON));
        Logger.debug("JsWebView", "sending javascriptCommand:" + javascriptCommand);
        // Posted for the same reason as in dispatchToJs: the call may come from the JS bridge
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    JsWebView.this.loadUrl(javascriptCommand);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Puts a backslash before each backslash, double quote and single quote, then turns newline,
     * carriage return and form feed into two-character escapes. For example, a'b becomes a\'b.
     */
    private String escapeJs(String target) {
        char[] quoteChars = {'\\', '\"', '\''};
        char[] quoteReplaceChars = {'\\', '\\', '\\'};
        StringBuilder builder = new StringBuilder(target);
        // Backslashes are handled first, so the backslashes inserted later for quotes are not
        // doubled again.
        for (int i = 0; i < quoteChars.length; i++) {
            for (int j = 0; j < builder.length(); j++) {
                if (builder.charAt(j) == quoteChars[i]) {
                    builder.insert(j, quoteReplaceChars[i]);
                    // Skips past the matched character, now shifted one place right, which would
                    // otherwise match again on every pass.
                    j++;
                }
            }
        }
        return builder.toString().replace("\n", "\\n").replace("\r", "\\r").replace("\f", "\\f");
    }

    /**
     * Given to handlers when JS sent a callbackId, and onResponse returns the result tagged with
     * that id.
     */
    private class JsCallback implements ResponseCallback {
        private final String callbackId;

        public JsCallback(String id) {
            this.callbackId = id;
        }

        @Override
        public void onResponse(Object response) {
            JsWebView.this.sendResponse(this.callbackId, response);
        }
    }

    public void registerHandler(String handlerName, MessageHandler messageHandler) {
        // Replaces any handler already registered under the same name. A jsHandler that knows the
        // same name still takes priority.
        this.messageHandlers.put(handlerName, messageHandler);
    }

    /**
     * responseCallback is null when JS sent no callbackId.
     */
    public interface MessageHandler {
        void handleMessage(Object data, ResponseCallback responseCallback);
    }

    public interface ResponseCallback {
        void onResponse(Object response);
    }
}
