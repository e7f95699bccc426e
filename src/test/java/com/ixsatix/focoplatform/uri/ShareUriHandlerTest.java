/*
 * Tests the "/share" route opened through the app's Router. The test opens the route with a
 * URL-encoded link and title and runs the looper until the share dialog shows. It then clicks the
 * dialog's "More" entry and unwraps the chooser intent. It checks that the inner ACTION_SEND
 * carries the decoded title and link.
 */
package com.ixsatix.focoplatform.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.ixsatix.flutter.router2.Router;
import com.ixsatix.focoplatform.R;
import com.ixsatix.focoplatform.ui.dialog.ShareDialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Share a link from a route: "/share" through the app's router reaches ShareUriHandler,
 * which offers the decoded link and title in the share dialog; "More" hands them to the system
 * share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUriHandlerTest {

    @Test
    public void shareRouteOffersTheDecodedLinkToTheShareSheet() {
        // The controller is kept so the activity can be destroyed at the end.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();

        // The url parameter is fully percent-encoded and the title uses %20, so matching the plain
        // text below needs both values decoded.
        Router.open(activity, "/share?url=https%3A%2F%2Fexample.com%2Fposter%3Fid%3D7&title=Summer%20sale");
        // The dialog only appears after the looper runs the work that open posted.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog2);
        // Clicking ll_more in the dialog starts the system chooser.
        dialog.findViewById(R.id.ll_more).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, a newline, then the decoded link.
        assertEquals("Summer sale\nhttps://example.com/poster?id=7", send.getStringExtra(Intent.EXTRA_TEXT));
        // Closes the dialog and destroys the activity before the test ends.
        dialog.dismiss();
        controller.destroy();
    }
}
