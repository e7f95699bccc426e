/*
 * Adds nothing to JsWebView: it forwards all three View constructors and leaves createJsHandler to
 * concrete subclasses.
 */
package com.ixsatix.module.ttxs.webview.view;

import android.content.Context;
import android.util.AttributeSet;

public abstract class LibWebView extends JsWebView {
    public LibWebView(Context context) {
        super(context);
    }

    public LibWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LibWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
