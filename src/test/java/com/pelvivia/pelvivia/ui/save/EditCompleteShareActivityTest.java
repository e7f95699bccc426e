/*
 * Tests the share page reached through the platform bridge's startImageSaveShareActivity. Each
 * test builds a bare host activity as the caller, lets the bridge start the page, takes the intent
 * from the host's shadow and, where needed, builds the page from it. One test writes a PNG and
 * checks that "more" starts a chooser wrapping an image send intent. One passes null extras and
 * checks the page still starts with index 0. One draws the viewer with native graphics and checks
 * that the tapped red work stays on screen.
 */
package com.pelvivia.pelvivia.ui.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.pelvivia.pelvivia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Share a finished work: an editor's export opens the share page through the platform
 * bridge, and "more" hands the saved image to the system share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class EditCompleteShareActivityTest {

    @Test
    public void exportedImageIsSharedThroughTheSystemShareSheet() throws Exception {
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The image goes in the host's cache dir, so each test writes its own copy.
        File image = new File(editor.getCacheDir(), "work.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A blank 8 by 8 PNG is enough because this test checks only the intent's action and
            // type, not the picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, Object> extras = new HashMap<>();
        extras.put("image_path", image.getAbsolutePath());
        // material_id is put in as a boxed int, so the map's values are not all strings.
        extras.put("material_id", 1001);
        // The second argument is 0; the null-extras test below checks that the started intent
        // carries 0 as start_activity_index.
        ShadowManager.getPlatformBridge().startImageSaveShareActivity(editor, 0, extras);

        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(EditCompleteShareActivity.class.getName(), started.getComponent().getClassName());
        EditCompleteShareActivity share = Robolectric.buildActivity(EditCompleteShareActivity.class, started).setup().get();
        share.findViewById(R.id.ll_more).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        assertEquals("image/*", send.getType());
    }

    @Test
    public void exportWithoutExtrasStillOpensTheSharePage() {
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A null extras map must still lead to a started share page.
        ShadowManager.getPlatformBridge().startImageSaveShareActivity(editor, 0, null);

        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(EditCompleteShareActivity.class.getName(), started.getComponent().getClassName());
        // The -1 fallback makes a missing index fail the check instead of matching 0.
        assertEquals(0, started.getIntExtra("start_activity_index", -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappedWorkStaysVisibleAfterTheViewerHasOpened() throws Exception {
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File image = new File(editor.getCacheDir(), "work.png");
        // Every pixel of this 20 by 80 image is red, so a red centre pixel in the viewer means the
        // work is drawn there.
        Bitmap work = Bitmap.createBitmap(20, 80, Bitmap.Config.ARGB_8888);
        work.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            work.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, Object> extras = new HashMap<>();
        extras.put("image_path", image.getAbsolutePath());
        ShadowManager.getPlatformBridge().startImageSaveShareActivity(editor, 0, extras);
        Intent started = shadowOf(editor).getNextStartedActivity();
        EditCompleteShareActivity share = Robolectric.buildActivity(EditCompleteShareActivity.class, started).setup().get();

        share.findViewById(R.id.fl_video_template).performClick();
        // Posted and delayed work from the tap, up to one second of looper time, runs before the
        // viewer is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View viewer = share.getSupportFragmentManager().findFragmentByTag("ViewPagerFragment").getView();
        // The zoom view is gone after opening, so the red must come from another view inside the
        // viewer.
        assertEquals(View.GONE, viewer.findViewById(R.id.mZoomImageView).getVisibility());
        // The viewer is drawn into a bitmap of its own size, and the pixel at (width/2, height/2)
        // is sampled; for a 400 by 800 viewer that is (200, 400).
        Bitmap shown = Bitmap.createBitmap(viewer.getWidth(), viewer.getHeight(), Bitmap.Config.ARGB_8888);
        viewer.draw(new Canvas(shown));
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
