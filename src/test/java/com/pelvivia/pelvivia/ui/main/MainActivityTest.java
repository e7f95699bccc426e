/*
 * Starts the main activity with the "tab" extra set and checks that the template page is shown and
 * its tab is selected. It then clicks the home tab, drains the main looper, and checks that home
 * is shown, the template page is hidden and its tab is no longer selected.
 */
package com.pelvivia.pelvivia.ui.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.ui.apptemplate.AppTemplateFragment;
import com.pelvivia.pelvivia.ui.home.Home2Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.LocalBackend;

/**
 * The main screen's tabs: the "tab" extra picks the tab it opens on, and a tap on a tab
 * shows that tab's page and hides the other.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit applies the rule around each test, which needs it to be a public field.
     */
    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void tabExtraAndTabTapsSwitchThePages() {
        // The extra is the string "1", not an int; with it the activity opens on the template tab
        // rather than on home.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        Fragment templates = activity.getSupportFragmentManager().findFragmentByTag("AppTemplateFragment");
        assertTrue(templates instanceof AppTemplateFragment);
        assertTrue(templates.isVisible());
        assertTrue(activity.findViewById(R.id.tab_app_template).isSelected());

        activity.findViewById(R.id.tab_home).performClick();
        // The click's fragment change is run on the main looper, so the looper is drained before
        // the fragments are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        assertTrue(home instanceof Home2Fragment);
        assertTrue(home.isVisible());
        // The template fragment is hidden, not removed, so the instance fetched before the click
        // can still be checked.
        assertTrue(templates.isHidden());
        assertFalse(activity.findViewById(R.id.tab_app_template).isSelected());
        // The activity is driven to destroyed so its lifecycle ends inside this test.
        controller.pause().stop().destroy();
    }
}
