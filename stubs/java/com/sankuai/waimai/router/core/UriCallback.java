/*
 * Stand-in for WMRouter (not served): how a handler or interceptor answers: onNext() passes the
 * request on, onComplete(code) ends it with a result code (200 = handled).
 */
package com.sankuai.waimai.router.core;

public interface UriCallback {
    void onNext();

    void onComplete(int resultCode);
}
