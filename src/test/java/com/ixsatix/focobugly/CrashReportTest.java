/*
 * Checks the crash bridge's report for a caught exception while nobody is signed in. The bridge is
 * set up with the application and a version string and is then given an exception. The test looks
 * through Robolectric's captured log for the tag "CrashReporter" and expects one entry that
 * carries the very same throwable and names the device id as the user.
 */
package com.ixsatix.focobugly;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foundations.sdk.core.DeviceUtils;
import com.ixsatix.shadowinterface.infra.crash.CrashReport;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Crash reports through the crash bridge: a caught exception is reported with the user it
 * happened to, the device id while nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class CrashReportTest {

    @Test
    public void caughtExceptionIsReportedForTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        CrashReport crash = ShadowManager.getCrashReportBridge();
        // Each test has a new application, so the bridge has to be set up before anything is
        // reported.
        crash.init(app, "1.0.0");
        IllegalStateException thrown = new IllegalStateException("template data lost");
        crash.postCatchedException(thrown);

        // With no one signed in, the device id from DeviceUtils is expected to stand where a user
        // id would be.
        String device = DeviceUtils.getDeviceId(app);
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashReporter")) {
            // Compares the throwable with ==, so only the exception this test posted counts. The
            // |= keeps a match even if later entries don't match.
            reported |= item.throwable == thrown && item.msg.contains("user " + device);
        }
        assertTrue(reported);
    }
}
