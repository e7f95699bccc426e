/*
 * Follows one photo across three screens. A plain activity starts the picker with photo options,
 * and the picker's first grid cell opens XSBCameraActivity for a result. After the shutter is
 * pressed, the test waits for the complete bar; confirming then finishes the camera with RESULT_OK
 * and a photoPath extra. That result is fed back into the picker, which must finish with the path
 * as its only selectItems entry. After the test, the default uncaught-exception handler, the
 * selected images and the picker options are reset, since they outlive the screens.
 */
package com.evrinia.xsbcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.module.ImagePicker;
import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.imagepicker.core.SelectedImages;
import com.ixsatix.module.imagepicker.picker.ImagePickerActivity;
import com.pelvivia.pelvivia.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;

/**
 * The in-app camera in picture mode, opened from the picker's camera cell: the shutter
 * takes a picture (the stand-in camera device delivers it), the complete bar shows, and confirming
 * returns the saved photo through the picker to the editor that asked for one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XSBCameraActivityTest {

    /**
     * Captured when the test instance is built, so any default handler the screens install can be
     * undone afterwards.
     */
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        // Both are singletons; clearing them keeps this pick and these options out of later tests.
        SelectedImages.getInstance().clear();
        PickerManager.getInstance().clearOptions();
    }

    @Test
    public void takenPictureIsSavedAndReturnedToThePicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().attachContext(app);
        // Granting the permissions up front means no permission request stands between the clicks
        // and the picker or camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An editor asks for a photo; the picker's first cell is the camera.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric the picker is not launched; the intent is only recorded on the
        // editor's shadow, and the picker screen is built from it next.
        ImagePicker.of(ImagePicker.photoOptions(editor)).startPicker(editor, 0);
        ActivityController<ImagePickerActivity> pickerScreen = Robolectric.buildActivity(ImagePickerActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup();
        ImagePickerActivity picker = pickerScreen.get();
        RecyclerView grid = picker.findViewById(com.ixsatix.foundation.imagepicker.R.id.rv_main_images);
        // The grid fills asynchronously; the loop polls up to 100 times, 20 ms apart, until the
        // adapter has items.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measuring and laying out by hand makes the grid create its view holders; without this,
        // findViewHolderForAdapterPosition(0) could return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        // Position 0 is the camera cell; clicking it starts the camera for a result, which is read
        // on the next line.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(com.ixsatix.foundation.imagepicker.R.id.srl_item).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(XSBCameraActivity.class.getName(), capture.intent.getComponent().getClassName());

        ActivityController<XSBCameraActivity> camera = Robolectric.buildActivity(XSBCameraActivity.class, capture.intent).setup();
        Activity activity = camera.get();
        // The picture arrives asynchronously, and the complete bar shows once it has been
        // delivered. So the loop idles the main looper up to 300 times, 10 ms apart.
        activity.findViewById(R.id.take_picture).performClick();
        View complete = activity.findViewById(R.id.completeView);
        for (int i = 0; i < 300 && complete.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, complete.getVisibility());

        activity.findViewById(R.id.confirm_btn).performClick();
        // The result is already set right after the click, before any idling.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("photoPath");
        // The path doubles as the failure message; the file must be a JPEG that exists and is not
        // empty.
        assertTrue(path, path.endsWith(".jpg") && new File(path).length() > 0);

        // The picker takes the new photo as picked and hands it to the editor.
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        // Handing the camera's result, with the original request intent, back to the picker makes
        // it finish at once.
        assertTrue(picker.isFinishing());
        // The new photo is the only selected item handed to the editor.
        assertEquals(Collections.singletonList(path),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("selectItems"));
        // Both screens end their lifecycles before the cleanup in @After runs.
        camera.pause().stop().destroy();
        pickerScreen.pause().stop().destroy();
    }
}
