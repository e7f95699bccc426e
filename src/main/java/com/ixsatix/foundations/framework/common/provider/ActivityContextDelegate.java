/*
 * Static helpers that take any owner object, resolve a Context for it and do their work with that
 * context. getContext is the core: first the owner's activity, then an AppContextProvider's own
 * application context, then the global AppContext. Every resource, toast and start-activity helper
 * goes through it, so one owner can get an activity context while attached and the application
 * context later. Each pair of names, such as getString and getAppString, runs the same code.
 */
package com.ixsatix.foundations.framework.common.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.foundations.sdk.log.Logger;

/**
 * The shared work behind a UI owner's helpers (resources, toasts, starting activities, running
 * work safely). The owner is an activity, a fragment or an {@link AppContextProvider}; its
 * activity is used while there is one, else the application context.
 */
public final class ActivityContextDelegate {

    private static final String TAG = "ActivityContextDelegate";

    private ActivityContextDelegate() {
    }

    /**
     * A fragment without an activity gives null here and so falls through to an application
     * context; owners of other types always give null.
     */
    private static Activity activityOf(Object owner) {
        if (owner instanceof Activity) {
            return (Activity) owner;
        }
        if (owner instanceof Fragment) {
            return ((Fragment) owner).getActivity();
        }
        if (owner instanceof AppContextProvider) {
            return ((AppContextProvider) owner).getTheActivity();
        }
        return null;
    }

    public static Context getContext(Object owner) {
        Activity activity = activityOf(owner);
        if (activity != null) {
            return activity;
        }
        // Checked after activityOf, so a provider without an activity uses its getAppContext, and
        // a null from that falls through to AppContext.
        if (owner instanceof AppContextProvider) {
            Context app = ((AppContextProvider) owner).getAppContext();
            if (app != null) {
                return app;
            }
        }
        return AppContext.getContext();
    }

    public static String getAppString(Object owner, int resId) {
        return getContext(owner).getString(resId);
    }

    public static String getString(Object owner, int resId) {
        return getAppString(owner, resId);
    }

    public static int getAppColor(Object owner, int resId) {
        return ContextCompat.getColor(getContext(owner), resId);
    }

    public static int getColor(Object owner, int resId) {
        return getAppColor(owner, resId);
    }

    public static Drawable getAppDrawable(Object owner, int resId) {
        return ContextCompat.getDrawable(getContext(owner), resId);
    }

    public static Drawable getDrawable(Object owner, int resId) {
        return getAppDrawable(owner, resId);
    }

    public static float getAppDimension(Object owner, int resId) {
        return getContext(owner).getResources().getDimension(resId);
    }

    public static float getDimension(Object owner, int resId) {
        return getAppDimension(owner, resId);
    }

    public static float getAppDimensionPixelOffset(Object owner, int resId) {
        // getDimensionPixelOffset truncates and the int is widened to float, so 10.7px gives 10.0.
        return getContext(owner).getResources().getDimensionPixelOffset(resId);
    }

    public static float getDimensionPixelOffset(Object owner, int resId) {
        return getAppDimensionPixelOffset(owner, resId);
    }

    public static int getAppDimensionPixelSize(Object owner, int resId) {
        // getDimensionPixelSize rounds and makes any non-zero size at least 1px, so 10.4px gives
        // 10 and 0.2px gives 1.
        return getContext(owner).getResources().getDimensionPixelSize(resId);
    }

    public static int getDimensionPixelSize(Object owner, int resId) {
        return getAppDimensionPixelSize(owner, resId);
    }

    /** Runs it; an exception goes to onRunnableError and gives false. */
    public static boolean runSafely(Object owner, Runnable runnable) {
        // A null runnable counts as a failure and returns false without logging.
        if (runnable == null) {
            return false;
        }
        try {
            runnable.run();
            return true;
        } catch (Exception e) {
            onRunnableError(owner, e);
            return false;
        }
    }

    public static void onRunnableError(Object owner, Exception e) {
        // The log names the owner's simple class name, or "null" for a null owner.
        Logger.e(TAG, "error in " + (owner == null ? "null" : owner.getClass().getSimpleName()), e);
    }

    public static void dispatchActivity(Object owner, Intent intent) {
        if (intent == null) {
            return;
        }
        // An added fragment starts the activity itself; a fragment that is not added goes through
        // getContext instead.
        if (owner instanceof Fragment && ((Fragment) owner).isAdded()) {
            ((Fragment) owner).startActivity(intent);
            return;
        }
        Context context = getContext(owner);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void dispatchActivity(Object owner, Class<?> activityClass) {
        if (activityClass != null) {
            // The Intent is built with the same resolved context that will start it.
            dispatchActivity(owner, new Intent(getContext(owner), activityClass));
        }
    }

    public static void dispatchIntent(Object owner, Intent intent) {
        dispatchActivity(owner, intent);
    }

    public static void dispatchClass(Object owner, Class<?> activityClass) {
        dispatchActivity(owner, activityClass);
    }

    public static void showToast(Object owner, String message) {
        ToastUtils.show(getContext(owner), message);
    }

    public static void showToast(Object owner, int resId) {
        ToastUtils.show(getContext(owner), resId);
    }
}
