package com.evrinia.xsbcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixsatix.foundations.sdk.base.AppContext;
import com.pelvivia.pelvivia.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The in-app camera in picture mode: the shutter takes a picture (the stand-in camera device
 * delivers it), the complete bar shows, and confirming returns the saved photo's path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XSBCameraActivityTest {

    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Test
    public void takenPictureIsSavedAndReturnedOnConfirm() throws Exception {
        AppContext.getInstance().attachContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XSBCameraActivity.class)
                .putExtra("EXTRA_IS_NEED_VIDEO", false);
        ActivityController<XSBCameraActivity> controller =
                Robolectric.buildActivity(XSBCameraActivity.class, intent).setup();
        Activity activity = controller.get();

        activity.findViewById(R.id.take_picture).performClick();
        View complete = activity.findViewById(R.id.completeView);
        for (int i = 0; i < 300 && complete.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, complete.getVisibility());

        activity.findViewById(R.id.confirm_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("photoPath");
        assertTrue(path, path.endsWith(".jpg") && new File(path).length() > 0);
    }
}
