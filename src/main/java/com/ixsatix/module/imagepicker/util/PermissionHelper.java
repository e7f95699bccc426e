/*
 * Reports whether the camera, read-storage and write-storage permissions are all granted, stopping
 * at the first one that is missing. Also returns the current user's id from ShadowManager's user
 * bridge.
 */
package com.ixsatix.module.imagepicker.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.ixsatix.shadowinterface.manager.ShadowManager;

/**
 * 选图页所需权限（相机、读写存储）是否都已授予
 */
public class PermissionHelper {

    public static boolean checkPermissions(Context context) {
        return granted(context, Manifest.permission.CAMERA)
                && granted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 当前登录用户的 id，未登录时为 0
     */
    public static long getUserId() {
        return ShadowManager.getUserBridge().getUserId();
    }

    private static boolean granted(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED, such as a denial, yields false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
