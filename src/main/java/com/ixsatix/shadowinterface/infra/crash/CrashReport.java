/*
 * Crash-report contract: init takes the Application and a release version; the others post caught
 * exceptions, set the user id and fetch config.
 */
package com.ixsatix.shadowinterface.infra.crash;

import android.app.Application;

public interface CrashReport {
    void init(Application application, String releaseVersion);

    void postCatchedException(Throwable exception);

    void setUserId(String userId);

    void getConfig();
}
