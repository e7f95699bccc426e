/*
 * Lazily created process-wide singleton that caches the channel string taken from the app's
 * version name and the first-install time in seconds. Each value is read from the application
 * context the first time it is requested; the holder class defers creating the instance until
 * getInstance is first called.
 */
package com.ixsatix.foundations.framework.app;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.AppUtils;
import com.ixsatix.foundations.sdk.log.Logger;

public class InstallInfo {

    private String rawChannel;

    private String channel;

    private String fallbackChannel = "3";

    private long installTime;

    public static InstallInfo getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void resolveChannel() {
        // Reloads whenever either value is null, so if trimVersion returns null the lookup repeats
        // on every call.
        if (channel == null || rawChannel == null) {
            rawChannel = AppUtils.getVersionName(IxsatixApplication.getContext());
            channel = AppUtils.trimVersion(rawChannel);
        }
    }

    public String getChannel() {
        resolveChannel();
        return channel;
    }

    //  返回秒
    public long getInstallTime() {
        if (installTime == 0) {
            // 0 marks "not loaded yet"; milliseconds are cut to whole seconds, so 123456789 ms
            // becomes 123456.
            installTime = AppUtils.getFirstInstallTime(IxsatixApplication.getContext()) / 1000;
        }
        Logger.log("checkFirstInstallTime","installTime = "+installTime);
        return installTime;
    }

    public String getFallbackChannel() {
        if (fallbackChannel != null) {
            return fallbackChannel;
        }
        return "3";
    }

    private static final class SingletonHolder {
        static final InstallInfo INSTANCE = new InstallInfo();
    }
}
