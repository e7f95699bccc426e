/*
 * Holds one process-wide install timestamp in a singleton created at class load. recordInstallTime
 * reads the app's first install time, logs it and stores it, and getInstallTime returns 0 until
 * then.
 */
package com.ixsatix.module.ttxs.webview.web;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.AppUtils;
import com.ixsatix.foundations.sdk.log.Logger;

public class InstallTimeTracker {

    private long installTime;

    private static InstallTimeTracker instance = new InstallTimeTracker();

    private InstallTimeTracker() {
    }

    public static InstallTimeTracker getInstance() {
        return instance;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void recordInstallTime() {
        // Integer division by 1000 drops the remainder, so 1500 becomes 1.
        long installTime = AppUtils.getFirstInstallTime(IxsatixApplication.getApplication()) / 1000;
        Logger.info("checkFirstInstallTime", "installTime = " + installTime);
        setInstallTime(installTime);
    }
}
