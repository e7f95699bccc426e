/*
 * Static aliases that forward every call to a ToastUtils.show overload. When the caller gives no
 * context, they pass null, and ToastUtils then falls back to AppContext.
 */
package com.ixsatix.foundations.framework.toast;

import android.content.Context;

/**
 * Toasts: the same as {@link ToastUtils}, under the names some callers use.
 */
public final class ToastHelper {

    /**
     * No instances are made; only the static forwards are used.
     */
    private ToastHelper() {
    }

    /**
     * The text and resource forms differ only in which ToastUtils overload they reach. The
     * resource form looks up the string itself and skips id 0.
     */
    public static void show(CharSequence text) { ToastUtils.show(null, text); }
    public static void show(int resId) { ToastUtils.show(null, resId); }
    /**
     * Forms that take a context still show through that context's application context, never
     * through the context itself.
     */
    public static void show(Context context, CharSequence text) { ToastUtils.show(context, text); }
    public static void show(Context context, int resId) { ToastUtils.show(context, resId); }
    public static void showText(CharSequence text) { ToastUtils.show(null, text); }
    public static void showText(Context context, CharSequence text) { ToastUtils.show(context, text); }
    public static void showTextRes(int resId) { ToastUtils.show(null, resId); }
    public static void showRes(int resId) { ToastUtils.show(null, resId); }
    public static void showResource(int resId) { ToastUtils.show(null, resId); }
    public static void showGlobal(int resId) { ToastUtils.show(null, resId); }
    public static void showToast(CharSequence text) { ToastUtils.show(null, text); }
    public static void showToast(int resId) { ToastUtils.show(null, resId); }
    public static void showToast(Context context, int resId) { ToastUtils.show(context, resId); }
    public static void showToast(Context context, CharSequence text) { ToastUtils.show(context, text); }
    public static void showToastRes(Context context, int resId) { ToastUtils.show(context, resId); }
    public static void showContextToast(Context context, int resId) { ToastUtils.show(context, resId); }
}
