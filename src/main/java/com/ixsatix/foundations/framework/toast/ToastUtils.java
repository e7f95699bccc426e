/*
 * Shows short toasts from any thread. The context is reduced to an application context, with
 * AppContext as the fallback when it is null. The toast is built and shown inside
 * ThreadUtils.runOnUiThread. A static field holds the latest toast, so each new one cancels the
 * one before it. The other method names forward to the two show overloads.
 */
package com.ixsatix.foundations.framework.toast;

import android.content.Context;
import android.widget.Toast;

import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;

/**
 * Short toasts from any thread; a new one replaces the one still showing.
 */
public final class ToastUtils {

    /**
     * Read and written only inside the block passed to runOnUiThread.
     */
    private static Toast current;

    private ToastUtils() {
    }

    private static Context app(Context context) {
        Context c = context != null ? context : AppContext.getContext();
        // Null only when neither the given context nor AppContext supplies one; both show
        // overloads then do nothing.
        return c == null ? null : c.getApplicationContext();
    }

    public static void show(final Context context, final CharSequence text) {
        final Context app = app(context);
        // Null or empty text shows nothing and leaves any current toast on screen.
        if (app == null || text == null || text.length() == 0) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(app, text, Toast.LENGTH_SHORT);
            current.show();
        });
    }

    public static void show(Context context, int resId) {
        Context app = app(context);
        // Resource id 0 is skipped rather than looked up.
        if (app != null && resId != 0) {
            show(app, app.getString(resId));
        }
    }

    public static void show(CharSequence text) {
        show(null, text);
    }

    public static void show(int resId) {
        show(null, resId);
    }

    public static void showMessage(CharSequence text) {
        show(null, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showRes(int resId) {
        show(null, resId);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(int resId) {
        show(null, resId);
    }
}
