package com.ixsatix.module.ttxs.photo.templateedit.launch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixsatix.init.engine.InitManager;
import com.pelvivia.app.FocoApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.backend.LocalBackend;

/**
 * The start: FocoApplication's launch list names PhotoTemplateLaunch with the items that wait
 * for the user's agreement, which InitManager runs when the launcher screen is created.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoTemplateLaunchTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void runsWithTheSplashItemsOfTheStart() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FocoApplication);
        // FocoApplication.onCreate loaded its list; the launcher's creation reaches this call through
        // HookHelper, whose hook sits on the activity thread of the JVM's first app start only.
        InitManager.initWhenSplashCreate(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("initiator").stream()
                .anyMatch(log -> log.msg.contains(PhotoTemplateLaunch.class.getSimpleName())));
    }
}
