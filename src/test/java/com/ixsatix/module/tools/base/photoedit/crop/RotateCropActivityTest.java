package com.ixsatix.module.tools.base.photoedit.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.module.tools.base.R;
import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean;
import com.ixsatix.module.tools.base.photoedit.crop.view.RotateCropView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Job 23: the editor's crop page opened by its own starter on an image made here; a quarter turn
 * and Done hand back the cropped image, now upright, and its crop info.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RotateCropActivityTest {

    @Before
    public void attachContext() {
        AppContext.getInstance().attachContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void rotateAndDoneReturnsTheTurnedImage() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop-source.png");
        Bitmap source = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RotateCropActivity.start(host, new CropInfoBean(image.getAbsolutePath()), 7);
        Intent started = shadowOf(host).getNextStartedActivity();
        RotateCropActivity crop = Robolectric.buildActivity(RotateCropActivity.class, started).setup().get();

        RotateCropFragment fragment = (RotateCropFragment) crop.getSupportFragmentManager()
                .findFragmentById(R.id.fl_photo_edit_rotate_crop);
        assertNotNull(fragment);
        // The page shows the image once it has loaded: the crop view then fits it in.
        RotateCropView cropView = crop.findViewById(R.id.rcv_photo_edit_crop);
        waitFor(() -> !cropView.getTransformMatrix().isIdentity());

        crop.findViewById(R.id.tv_photo_edit_crop_rotate).performClick();
        crop.findViewById(R.id.tv_photo_edit_bottom_confirm).performClick();
        waitFor(crop::isFinishing);

        ShadowActivity shadow = shadowOf(crop);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertNotNull(result.getSerializableExtra("KEY_CROP_INFO_BEAN"));
        Bitmap cropped = BitmapFactory.decodeFile(result.getStringExtra("KEY_IMAGE_PATH"));
        assertNotNull(cropped);
        assertTrue("turned upright: " + cropped.getWidth() + "x" + cropped.getHeight(),
                cropped.getHeight() > cropped.getWidth());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
