/*
 * WebViewJavascriptBridge: the page side of JsWebView's "_WebViewJavascriptBridge".
 * JsWebView injects this script as a javascript: URL when a page has finished loading, so it uses
 * block comments only and ends every statement with a semicolon.
 *
 * Page to app: WebViewJavascriptBridge.callHandler(name, data, callback) and .send(data, callback)
 * post {handlerName, data, callbackId} to _WebViewJavascriptBridge._handleMessageFromJs; the app
 * answers with {responseId, responseData}, which goes to the callback.
 * App to page: the app calls WebViewJavascriptBridge._handleMessageFromJava(json) with
 * {handlerName, data, callbackId}; the handler the page registered for that name (or the one given
 * to init for messages without a name) gets the data and a function that posts
 * {responseId, responseData} back. A message for a name nobody has registered yet waits until the
 * page registers it.
 */
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }

    var messageHandlers = {};
    var responseCallbacks = {};
    var waitingMessages = [];
    var defaultHandler = null;
    var uniqueId = 1;

    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        window._WebViewJavascriptBridge._handleMessageFromJs(JSON.stringify(message));
    }

    function send(data, responseCallback) {
        doSend({data: data}, responseCallback);
    }

    function callHandler(handlerName, data, responseCallback) {
        doSend({handlerName: handlerName, data: data}, responseCallback);
    }

    function handlerOf(message) {
        return message.handlerName ? messageHandlers[message.handlerName] : defaultHandler;
    }

    function deliver(message) {
        if (message.responseId) {
            var callback = responseCallbacks[message.responseId];
            if (callback) {
                delete responseCallbacks[message.responseId];
                callback(message.responseData);
            }
            return;
        }
        var handler = handlerOf(message);
        if (!handler) {
            waitingMessages.push(message);
            return;
        }
        var responseCallback = function () {
        };
        if (message.callbackId) {
            var responseId = message.callbackId;
            responseCallback = function (responseData) {
                doSend({responseId: responseId, responseData: responseData});
            };
        }
        try {
            handler(message.data, responseCallback);
        } catch (e) {
            if (window.console) {
                console.log('WebViewJavascriptBridge: handler of ' + message.handlerName + ' threw ' + e);
            }
        }
    }

    function deliverWaiting() {
        var waiting = waitingMessages;
        waitingMessages = [];
        for (var i = 0; i < waiting.length; i++) {
            deliver(waiting[i]);
        }
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
        deliverWaiting();
    }

    function init(handler) {
        defaultHandler = handler;
        deliverWaiting();
    }

    function _handleMessageFromJava(messageJSON) {
        var message;
        try {
            message = typeof messageJSON === 'string' ? JSON.parse(messageJSON) : messageJSON;
        } catch (e) {
            if (window.console) {
                console.log('WebViewJavascriptBridge: cannot read message ' + messageJSON);
            }
            return;
        }
        setTimeout(function () {
            deliver(message);
        }, 0);
    }

    window.WebViewJavascriptBridge = {
        init: init,
        send: send,
        registerHandler: registerHandler,
        callHandler: callHandler,
        _handleMessageFromJava: _handleMessageFromJava
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
