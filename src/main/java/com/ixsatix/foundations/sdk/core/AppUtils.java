/*
 * Reads package facts through PackageManager and derives version text from them. getPackageInfo is
 * the shared lookup. The version, install-time and update checks fall back to "", 0 or true when
 * it returns null. trimVersion and isVersionNewer work on dotted version strings alone. The
 * process name, the APK check and the installer call platform APIs directly.
 */
package com.ixsatix.foundations.sdk.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * Facts about this app and other installed apps.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The result depends only on whether the lookup throws NameNotFoundException.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** This app's PackageInfo, or null. */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns an empty string, not null, when the lookup fails.
        return info == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) {
        // For example, a versionName of "2.10.3-rc1" comes out as "2.10.3".
        return trimVersion(getVersionName(context));
    }

    public static long getFirstInstallTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A result of 0 here means the lookup failed.
        return info == null ? 0 : info.firstInstallTime;
    }

    /** True while the app runs as first installed (never updated). */
    public static boolean isNeverUpdated(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed lookup also counts as never updated.
        return info == null || info.firstInstallTime == info.lastUpdateTime;
    }

    /** "1.2.3-beta" or "1.2.3.4567" -> "1.2.3": the leading numeric x.y.z part of a version name. */
    public static String trimVersion(String version) {
        if (version == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int parts = 0;
        // Splits the trimmed name on dots. Each part keeps only its leading digits.
        for (String part : version.trim().split("\\.")) {
            int end = 0;
            while (end < part.length() && Character.isDigit(part.charAt(end))) {
                end++;
            }
            // A part that starts with a non-digit ends the scan, so "1.x" gives "1".
            if (end == 0) {
                break;
            }
            if (parts > 0) {
                sb.append('.');
            }
            sb.append(part, 0, end);
            // Stops after three numbers, or after a part that has a suffix. So "1.2.3.4567" stops
            // at 3, and "1.2-beta.5" gives "1.2".
            if (++parts == 3 || end < part.length()) {
                break;
            }
        }
        // With no leading number, as in "beta", the string is returned as given, untrimmed.
        return parts == 0 ? version : sb.toString();
    }

    /**
     * Whether version is newer than the pattern, compared part by part as numbers; an "x" part of
     * the pattern matches any number, so "1.5.0" is not newer than "1.x.x" but "2.0.0" is.
     */
    public static boolean isVersionNewer(String version, String pattern) {
        if (version == null || pattern == null) {
            return false;
        }
        String[] v = version.split("\\.");
        String[] p = pattern.split("\\.");
        // Only the pattern's parts are compared. Extra parts in version are ignored.
        for (int i = 0; i < p.length; i++) {
            // An "x" is reached only when every earlier part was equal, so it always means not
            // newer.
            if ("x".equalsIgnoreCase(p[i])) {
                return false;
            }
            // A missing version part counts as 0. So "2" against "1.9" compares 2 with 1 and
            // returns true.
            int a = i < v.length ? parseInt(v[i]) : 0;
            int b = parseInt(p[i]);
            if (a != b) {
                return a > b;
            }
        }
        // Equal in every pattern part, as "1.2.3" against "1.2", counts as not newer.
        return false;
    }

    /**
     * A malformed part counts as 0, so "1.a" compares like "1.0".
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getCurrentProcessName(Context context) {
        // From API 28 on, Application answers directly. Older releases look for this pid among the
        // running processes.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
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
        // Falls back to the package name, the default process name, when no entry matches or the
        // list is unavailable.
        return context.getPackageName();
    }

    public static boolean isValidApkFile(Context context, String path) {
        // Valid means the package manager can parse the file as an archive. A null context or path
        // gives false.
        return context != null && path != null
                && context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    public static void installApk(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From API 24 on, the file goes out as a content URI from the FileProvider whose authority
        // is the package name plus ".fileprovider", with read access granted, because file URIs in
        // intents are refused there.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
