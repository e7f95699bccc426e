package com.ixsatix.module.ttxs.photoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.module.ttxs.photoedit.activitys.matting.MattingFragment;
import com.ixsatix.module.ttxs.photoedit.activitys.matting.MattingTransferActivity;
import com.nortavel.helper.widget.matting.MatImageView;
import com.nortavel.helper.widget.matting.PreviewWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubs.backend.LocalBackend;

/**
 * Cut out a subject (job 24): the matting screen opens on the photo with the page the user chose
 * last time, here the manual one, and takes a first stroke.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MattingTest {

    /** The manual page fetches its background materials: keep every call on this machine. */
    @Rule
    public LocalBackend.Rule backend = new LocalBackend.Rule();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void mattingScreenOpensTheChosenManualPageAndTakesAStroke() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().attachContext(app);
        // A red subject on a white ground.
        BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 60, 60);
        g.setColor(Color.RED);
        g.fillRect(20, 20, 20, 20);
        g.dispose();
        File photo = temp.newFile("photo.png");
        ImageIO.write(image, "png", photo);

        // The user has seen the guides and chose manual cutting last time.
        PhotoEditGuidePrefs.setSmartMattingGuide(app, true);
        PhotoEditGuidePrefs.setManualMattingGuide(app, true);
        PhotoEditGuidePrefs.setFirstInMatting(app, false);
        PhotoEditGuidePrefs.setMattingSelected(app, true);

        MattingTransferActivity activity = Robolectric.buildActivity(MattingTransferActivity.class,
                new Intent(app, MattingTransferActivity.class).putExtra("image_path", photo.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The manual page opens on the photo.
        assertFalse(activity.isNewMattingShowing());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof MattingFragment);
        MatImageView imageView = activity.findViewById(R.id.mattingView);
        assertNotNull(imageView);

        // The first stroke near the top left shows the magnifier, moved to the right edge.
        long deadline = System.currentTimeMillis() + 10_000;
        while (imageView.getDrawable() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long down = SystemClock.uptimeMillis();
        imageView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(150); // moves within 100 ms of the touch are ignored
        imageView.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_MOVE, 40, 40, 0));
        ViewGroup frame = (ViewGroup) imageView.getParent();
        View magnifier = null;
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof PreviewWindow) {
                magnifier = frame.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, magnifier.getVisibility());
        assertEquals(frame.getWidth() - 300, ((FrameLayout.LayoutParams) magnifier.getLayoutParams()).leftMargin);
        imageView.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 40, 40, 0));
        assertEquals(View.GONE, magnifier.getVisibility());
    }
}
