/*
 * Converts dp and sp lengths to pixels and reports screen metrics, reading everything from the
 * DisplayMetrics that metrics() picks on each call. Every dp and sp variant ends in dp2px,
 * dp2pxFloat or sp2px, which call TypedValue.applyDimension with those metrics; the int overloads
 * only widen to float. Nothing is cached, so each call reflects the metrics at that moment.
 */
package com.ixsatix.foundations.sdk.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp/sp to pixel conversion and screen metrics.
 */
public class DensityUtils {

    protected DensityUtils() {
    }

    /**
     * A null context falls back to the system resources' metrics, so every method that calls this
     * also accepts null.
     */
    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to nearest: at density 2.75, 3 dp
        // gives 8.25 + 0.5 = 8.75, cast to 8, and 5 dp gives 13.75 + 0.5 = 14.25, cast to 14. For
        // negative values the cast truncates toward zero, so -8.25 becomes -7.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)) + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static float dp2pxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int sp2px(Context context, float sp) {
        // Same rounding as dp2px, but COMPLEX_UNIT_SP also applies the user's font scale, so the
        // same number can give more pixels than dp2px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)) + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        return sp2px(context, (float) sp);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static int spToPx(Context context, int sp) {
        return sp2px(context, (float) sp);
    }

    public static float getScreenDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize() {
        // Takes no context and always reads the system metrics, unlike the context-taking screen
        // getters above.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the platform defines no such dimen; the fallback is 24 dp via dp2px,
        // which uses system metrics when context is null.
        return id > 0 ? res.getDimensionPixelSize(id) : dp2px(context, 24f);
    }
}
