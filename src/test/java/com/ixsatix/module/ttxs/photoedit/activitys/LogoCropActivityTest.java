/*
 * Opens the logo crop screen through the container bridge from a bare host activity, for a 64×48
 * blue PNG. The crop activity is then built from the intent the host recorded, made visible, and
 * finished with its title's right-hand button. The @After hook tears the crop activity down and
 * clears the static PhotoEditCacheData.imageCache so no cached bitmap carries over to other tests.
 */
package com.ixsatix.module.ttxs.photoedit.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.ixsatix.module.ttxs.photoedit.PhotoEditCacheData;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The logo crop screen, opened through the Container bridge as the jigsaw background store opens
 * it: "done" hands the crop back through the bridge's cache.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoCropActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ActivityController<LogoCropActivity> crop;

    @After
    public void close() {
        if (crop != null) {
            crop.pause().stop().destroy();
        }
        PhotoEditCacheData.imageCache = null;
    }

    @Test
    public void bridgeOpensTheCropWhoseDoneHandsBackTheCrop() throws Exception {
        File png = temp.newFile("logo.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        ShadowManager.getContainerBridge().startLogoCropActivity(host, png.getPath());
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        // The bridge must start the crop for a result with request code 110.
        assertEquals(110, opened.requestCode);
        // visible() attaches the activity's window so its views are laid out before the click.
        crop = Robolectric.buildActivity(LogoCropActivity.class, opened.intent).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // tv_rightTitle_txt is the title bar's "done" text.
        crop.get().findViewById(R.id.tv_rightTitle_txt).performClick();

        assertTrue(crop.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop.get()).getResultCode());
        assertNotNull(ShadowManager.getContainerBridge().getCacheDataCacheBitmap());
    }
}
