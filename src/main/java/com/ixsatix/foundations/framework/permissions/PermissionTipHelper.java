package com.ixsatix.foundations.framework.permissions;

import android.app.Activity;

import com.ixsatix.foundations.framework.toast.ToastUtils;

/**
 * Tells the user why a permission is about to be asked for.
 */
public final class PermissionTipHelper {

    private PermissionTipHelper() {
    }

    public static void showTip(Activity activity, int messageRes) {
        if (activity != null && !activity.isFinishing()) {
            ToastUtils.show(activity, messageRes);
        }
    }

    public static void showRequestTip(Activity activity, int messageRes) {
        showTip(activity, messageRes);
    }
}
