/*
 * Drives InitManager through a JSON startup list and checks, through the shared RUN and THREADS
 * lists, which components ran, in what order and on which thread. Each Record subclass logs its
 * simple class name and its thread's name when its init is called, so the order of RUN is the
 * order of initialisation. insertOnCreateBefore takes the JSON and runs the first phase.
 * insertOnCreateAfter and the splash hook then run the later phases from that same list. The main
 * looper is advanced by hand, so main-thread and delayed work runs only when the test lets it.
 */
package com.ixsatix.init.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ixsatix.foundations.framework.activity.ActivityTracker;
import com.ixsatix.foundations.sdk.base.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.ixsatix.cache.CacheKtKt.getObjValue;
import static com.ixsatix.cache.CacheKtKt.putValue;

/**
 * The startup list as FocoApplication hands it to InitManager: phases, priorities, threads and
 * delays, a class that is not there, and the foundation's own launch components.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitManagerTest {

    /**
     * Static and synchronized because components are created from class names and may run on a
     * background thread; setUp clears it before each test.
     */
    static final List<String> RUN = Collections.synchronizedList(new ArrayList<>());
    /**
     * Kept in step with RUN: entry i names the thread that ran RUN.get(i), which the InBackground
     * thread check relies on.
     */
    static final List<String> THREADS = Collections.synchronizedList(new ArrayList<>());
    /**
     * Released by InBackground, so the test can wait for the background phase instead of polling.
     */
    static final CountDownLatch BACKGROUND_DONE = new CountDownLatch(1);

    /**
     * Public static nested classes, so each one can be named in the JSON by its binary name, such
     * as InitManagerTest$High.
     */
    public static class Record implements IComponentInit {
        @Override
        public void init(Application application) {
            RUN.add(getClass().getSimpleName());
            THREADS.add(Thread.currentThread().getName());
        }
    }

    /**
     * These add no behaviour; they exist only so RUN records distinct simple names.
     */
    public static class Low extends Record { }
    public static class High extends Record { }
    public static class Middle extends Record { }
    public static class OnMain extends Record { }
    public static class Later extends Record { }
    public static class Splash extends Record { }
    public static class AfterAgree extends Record { }

    /**
     * Counts down after recording, so once the await returns, RUN and THREADS already hold its
     * entry.
     */
    public static class InBackground extends Record {
        @Override
        public void init(Application application) {
            super.init(application);
            BACKGROUND_DONE.countDown();
        }
    }

    /**
     * Builds one list entry as JSON text, for example item("X", "onAppCreate", 0, true, 0) gives
     * {"path":"X","delay":0,"background":true,...,"priority":0,"initTiming":"onAppCreate"};
     * inChildProcess and onlyInDebug are fixed.
     */
    private static String item(String cls, String timing, int priority, boolean background, long delay) {
        return "{\"path\":\"" + cls + "\",\"delay\":" + delay + ",\"background\":" + background
                + ",\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":" + priority
                + ",\"initTiming\":\"" + timing + "\"}";
    }

    /**
     * For a nested class, getName gives the '$' form that loading a class by name accepts.
     */
    private static String name(Class<?> c) {
        return c.getName();
    }

    @Before
    public void setUp() {
        RUN.clear();
        THREADS.clear();
        // Puts the Robolectric application into AppContext before any component runs.
        AppContext.getInstance().attachContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void phasesRunInPriorityOrderOnTheirThreadsAndMissingClassesAreSkipped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The beforeAppCreate priorities are 0, 1000 and 998, so the expected order is High
        // (1000), Middle (998), Low (0). The missing class sits between them at 500 and must not
        // stop the rest. The two foundation items record nothing in RUN.
        String json = "[" + String.join(",",
                item(name(Low.class), "beforeAppCreate", 0, false, 0),
                item("com.ixsatix.missing.NoSuchLaunch", "beforeAppCreate", 500, false, 0),
                item(name(High.class), "beforeAppCreate", 1000, false, 0),
                item(name(Middle.class), "beforeAppCreate", 998, false, 0),
                item(name(OnMain.class), "onAppCreate", 0, false, 0),
                item(name(InBackground.class), "onAppCreate", 0, true, 0),
                item(name(Later.class), "onAppCreate", 0, false, 2000),
                item(name(AfterAgree.class), "onAgreeProtocolState", 0, false, 0),
                item(name(Splash.class), "onSplashCreate", 0, false, 0),
                // the foundation's own components, as the app lists them
                item("com.ixsatix.cache.launch.GDCacheLaunch", "beforeAppCreate", 0, false, 0),
                item("com.ixsatix.foundations.framework.launch.FrameworkBaseLaunch", "beforeAppCreate", 0, false, 0))
                + "]";

        // Only the beforeAppCreate entries run here, and they run synchronously, so RUN can be
        // checked right after the call.
        InitManager.insertOnCreateBefore(json, app);
        // beforeAppCreate: at once, on this thread, highest priority first; the missing class is skipped
        assertEquals(List.of("High", "Middle", "Low"), RUN);

        InitManager.insertOnCreateAfter(app);
        assertTrue(BACKGROUND_DONE.await(5, TimeUnit.SECONDS));
        // THREADS is read at InBackground's position in RUN; the background item is expected on a
        // thread named initOnAppCreate.
        assertEquals("initOnAppCreate", THREADS.get(RUN.indexOf("InBackground")));
        // Runs the main-thread tasks posted for onAppCreate; the delayed task stays queued until
        // the clock moves.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RUN.contains("OnMain"));
        assertTrue("delayed item ran early", !RUN.contains("Later"));
        // Moving the paused main looper forward by the item's 2000 ms delay releases Later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(RUN.contains("Later"));
        assertTrue("splash items wait for the first screen", !RUN.contains("Splash") && !RUN.contains("AfterAgree"));

        // the first screen (the launcher activity) starts the splash phase and the agreed-to items
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Built without create(), so onCreate has not run yet; the hook call below is the only
        // create.
        Activity activity = Robolectric.buildActivity(Activity.class, launcher).get();
        // The hook is used directly instead of being installed, so the listener that starts the
        // splash phase is set by hand.
        EvilInstrumentation hook = new EvilInstrumentation(null);
        hook.setOnActivityCreateListener((a, icicle) -> InitManager.initWhenSplashCreate(app));
        hook.callActivityOnCreate(activity, (Bundle) null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RUN.contains("Splash") && RUN.contains("AfterAgree"));

        // the foundation's components did their work: the cache keeps values, activities are tracked
        putValue("launch_check", "kept", true, "init_test");
        // The value is read back under the same key and the same "init_test" name it was written
        // with.
        assertEquals("kept", getObjValue("launch_check", String.class, "init_test"));
        // A freshly created activity must be reported as the tracker's top activity.
        Activity created = Robolectric.buildActivity(Activity.class).create().get();
        assertNotNull(ActivityTracker.getTopActivity());
        assertEquals(created, ActivityTracker.getTopActivity());
    }

    @Test
    public void recreatedLauncherActivityDoesNotRunTheSplashPhaseAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // addPath only loads the list, here a single onSplashCreate item, without running any
        // phase.
        InitManager.addPath("[" + item(name(Splash.class), "onSplashCreate", 0, false, 0) + "]");
        // Installs the hook; the private field is read because the test needs that exact instance
        // to drive the activity creates.
        HookHelper.get().hookSplashCreate(app);
        // the Instrumentation the hook put on the activity thread
        Field field = HookHelper.class.getDeclaredField("mEvilInstrumentation");
        field.setAccessible(true);
        EvilInstrumentation hook = (EvilInstrumentation) field.get(HookHelper.get());

        // the launcher activity is created, then created again (rotation)
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        hook.callActivityOnCreate(Robolectric.buildActivity(Activity.class, launcher).get(), (Bundle) null);
        shadowOf(Looper.getMainLooper()).idle();
        // A second create with the same launcher intent; RUN holding a single "Splash" shows the
        // phase ran once.
        hook.callActivityOnCreate(Robolectric.buildActivity(Activity.class, launcher).get(), (Bundle) null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("Splash"), RUN);
    }
}
