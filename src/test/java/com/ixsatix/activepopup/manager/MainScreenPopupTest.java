package com.ixsatix.activepopup.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.ixsatix.foco.account.Waits;
import com.pelvivia.pelvivia.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.backend.LocalBackend;

/**
 * Main-screen popup (job 4) from the program's start: the main screen asks for the
 * after_launch_app popup, shows it and records its showing on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPopupTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void mainScreenShowsTheLaunchPopup() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New templates every week", shadowOf(dialog).getTitle().toString());
        Waits.until(() -> !backend.backend().store().all("popup_records").isEmpty());
        assertEquals("expose", backend.backend().store().all("popup_records").get(0).get("action").getAsString());
    }
}
