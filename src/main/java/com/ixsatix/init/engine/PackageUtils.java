/*
 * Finds the current process name, which ThreadUtil.isChildProcess compares with the package name.
 */
package com.ixsatix.init.engine;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * The name of the current process.
 */
class PackageUtils {

    static String getProcessName(Context context) {
        // From API 28, the platform reports the name directly.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        // Before API 28, it scans the running processes for this pid.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // With no match, the package name is returned, so the caller treats the process as the
        // main one.
        return context.getPackageName();
    }
}
