package com.pelvivia.pelvivia.router;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.ixsatix.flutter.router2.Router;
import com.ixsatix.foundations.dialog.CreateCanvasDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A "/mark/<tool>" route through the app's router (started by the application's launch
 * components) reaches the path handler that RouterRegexInit registers: "/mark/canvas" shows the
 * blank-canvas dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditHandlerTest {

    @Test
    public void markCanvasRouteShowsTheCanvasDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Router.open(activity, "/mark/canvas");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CreateCanvasDialog);
        assertTrue(dialog.isShowing());
    }
}
