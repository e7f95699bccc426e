package com.ixsatix.foundations.framework.common.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentActivity;

/**
 * A UI owner (activity, fragment, adapter) that hands out its activity, the application context,
 * resources and a way to post work on the UI thread.
 */
public interface AppContextProvider {

    Context getAppContext();

    FragmentActivity getTheActivity();

    void postUI(Runnable action);

    default Context getContext() {
        return ActivityContextDelegate.getContext(this);
    }

    default String getAppString(int strId) {
        return ActivityContextDelegate.getAppString(this, strId);
    }

    default int getAppColor(int colorId) {
        return ActivityContextDelegate.getAppColor(this, colorId);
    }

    default Drawable getAppDrawable(int resId) {
        return ActivityContextDelegate.getAppDrawable(this, resId);
    }

    default float getAppDimension(int resId) {
        return ActivityContextDelegate.getAppDimension(this, resId);
    }

    default void onRunnableError(Exception e) {
        ActivityContextDelegate.onRunnableError(this, e);
    }
}
