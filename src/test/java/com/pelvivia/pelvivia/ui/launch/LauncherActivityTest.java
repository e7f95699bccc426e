/*
 * Two tests build LauncherActivity, one with no extras and one carrying a "redirect_url" of
 * "/purchasedTemplates". Each advances the main looper 200 ms so the launcher's delayed work runs,
 * then checks which activity was started and that the launcher is finishing.
 */
package com.pelvivia.pelvivia.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelvivia.pelvivia.ui.main.MainActivity;
import com.pelvivia.pelvivia.ui.template.PurchasedTemplateListActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.LocalBackend;

/**
 * The launch screen: with no push to handle it opens the main screen after its delay and
 * closes itself; started by a push with a redirect_url it opens that route's screen instead.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void launcherOpensTheMainScreenAndCloses() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // idleFor moves the clock forward 200 ms and runs tasks posted with delays up to that, so
        // the test expects the launcher's delay to fit within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launcherStartedByAPushOpensItsTarget() {
        // The intent targets LauncherActivity directly and carries the route in "redirect_url",
        // the extra the launcher reads.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra("redirect_url", "/purchasedTemplates");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, push).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // getNextStartedActivity returns the earliest recorded start not yet taken, here the
        // route's screen rather than the main screen.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PurchasedTemplateListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
