/*
 * Runs ImagePickerActivity over FakeMediaStore and checks that tapping a grid item finishes the
 * activity with that image's path. It also checks that SelectedImages leaves a refused video out
 * of the total duration. Options are placed in the PickerManager singleton before the activity is
 * built. tearDown clears that singleton and SelectedImages so no options or selection carry into
 * the next test.
 */
package com.ixsatix.module.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundation.imagepicker.R;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.imagepicker.core.PickerOptions;
import com.ixsatix.module.imagepicker.core.SelectedImages;
import com.ixsatix.module.imagepicker.picker.ImagePickerActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * General picker: the picker lists the device's images from MediaStore and hands the
 * tapped one back to its caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImagePickerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        SelectedImages.getInstance().clear();
        PickerManager.getInstance().clearOptions();
    }

    /**
     * Writes a real 8x8 PNG into the temp folder, so the file has a size, a timestamp and content
     * that can be decoded.
     */
    private File makeImage(String name) throws Exception {
        File file = temp.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void tappedImageIsReturnedToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().attachContext(app);
        // Permissions are granted up front so the activity does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File image = makeImage("shot.png");
        FakeMediaStore.install(image);

        // Camera and video are off, so the grid holds only the one installed image.
        PickerManager.getInstance().setOptions(PickerOptions.create(0)
                .setShowCamera(false)
                .setEnableSort(true)
                .setEnableCamera(false)
                .setShowVideo(false)
                .setPageSize(1));
        // setup() takes the activity through create, start and resume.
        ActivityController<ImagePickerActivity> controller =
                Robolectric.buildActivity(ImagePickerActivity.class, new Intent(app, ImagePickerActivity.class)).setup();
        ImagePickerActivity activity = controller.get();

        RecyclerView grid = activity.findViewById(R.id.rv_main_images);
        // Images arrive asynchronously. This polls up to 100 times at 20 ms, about 2 s in all,
        // idling the main looper each time so the loaded result gets delivered.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, grid.getAdapter().getItemCount());
        // Nothing lays out the grid here on its own; measuring and laying out at 720x1280 makes
        // RecyclerView bind position 0, so its view holder exists.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);

        // With these options, a single tap is expected to finish the picker; the result is then
        // read from the activity's shadow.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.srl_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> picked = shadowOf(activity).getResultIntent().getStringArrayListExtra("selectItems");
        assertEquals(image.getAbsolutePath(), picked.get(0));
    }

    @Test
    public void refusedVideoDoesNotCountTowardsTheTotalDuration() {
        AppContext.getInstance().attachContext(RuntimeEnvironment.getApplication());
        SelectedImages selected = SelectedImages.getInstance();

        // The first call returns false and the second true, and the total is 3000 rather than
        // 9000, so the refused video adds nothing.
        assertFalse(selected.addVideo("/sdcard/long.mp4", 6000, 0, 5000));
        assertTrue(selected.addVideo("/sdcard/short.mp4", 3000, 0, 5000));
        assertEquals(3000, selected.getTotalDuration());
    }
}
