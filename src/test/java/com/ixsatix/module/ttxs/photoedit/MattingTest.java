package com.ixsatix.module.ttxs.photoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkHelper;
import com.ixsatix.module.ttxs.photoedit.activitys.ClearGroundingActivity;
import com.ixsatix.module.ttxs.photoedit.activitys.matting.MattingFragment;
import com.ixsatix.module.ttxs.photoedit.activitys.matting.MattingTransferActivity;
import com.ixsatix.module.ttxs.photoedit.views.matting.view.MattingImageView;
import com.ixsatix.module.ttxs.photoedit.views.matting.view.NewMattingView;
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
 * Cut out a subject: the matting screen opens on the photo with the page the user chose
 * last time, here the manual one, where a stroke closed round the subject cuts it out; on the online
 * page the user's keep and drop strokes go to the server, whose cut-out outlines the subject, and the
 * saved picture is the subject alone on a transparent ground; on the erase screen a tap clears the ground.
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

    /** A red subject (the middle third) on a white ground. */
    private File photo(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.RED);
        g.fillRect(width / 3, height / 3, width / 3, height / 3);
        g.dispose();
        File photo = temp.newFile("photo.png");
        ImageIO.write(image, "png", photo);
        return photo;
    }

    @Test
    public void mattingScreenOpensTheChosenManualPageAndALoopCutsTheSubject() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().attachContext(app);
        File photo = photo(800, 600);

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

        // The stroke goes on round the subject and back near its start: the closed loop cuts it out.
        down = SystemClock.uptimeMillis();
        imageView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 40, 40, 0));
        Thread.sleep(150);
        int[][] loop = {{240, 40}, {240, 240}, {40, 240}, {40, 70}};
        for (int[] p : loop) {
            imageView.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
        }
        imageView.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 40, 70, 0));
        Drawable looped = imageView.getDrawable();
        Waits.until(() -> imageView.getDrawable() != looped);
        Bitmap cut = imageView.getSrcBitmap();
        assertEquals(0, cut.getPixel(cut.getWidth() - 3, cut.getHeight() - 3) >>> 24);
        assertEquals(0xFFFF0000, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
    }

    /** The watermark's logo goes to the erase screen: a tap on the ground clears it, save hands the subject back. */
    @Test
    public void eraseScreenFromTheWatermarkClearsTheTappedGroundAndSaves() throws Exception {
        AppContext.getInstance().attachContext(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WatermarkHelper.startClearGrounding(host, photo(800, 600).getPath());
        Activity erase = Robolectric.buildActivity(ClearGroundingActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        MatImageView view = erase.findViewById(R.id.mattingView);
        Waits.until(() -> view.getDrawable() != null);

        RectF photoBound = new RectF();
        view.getImageBound(photoBound);
        Drawable loaded = view.getDrawable();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, photoBound.left + 5, photoBound.top + 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, photoBound.left + 5, photoBound.top + 5, 0));
        Waits.until(() -> view.getDrawable() != loaded);
        erase.findViewById(R.id.tv_cleargrounding_save).performClick();
        Waits.until(erase::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(erase).getResultCode());
        // without its ground the saved picture is cropped to the red subject
        File saved = new File(shadowOf(erase).getResultIntent().getStringExtra("clear_grounding_img_path"));
        assertEquals(0xFFFF0000, ImageIO.read(saved).getRGB(1, 1));
    }

    @Test
    @Config(application = ServicesTestApplication.class)
    public void strokesCutOutOnTheServerAndTheSavedPictureKeepsTheSubjectAlone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = photo(600, 600);
        PhotoEditGuidePrefs.setSmartMattingGuide(app, true);
        PhotoEditGuidePrefs.setFirstInMatting(app, false);
        PhotoEditGuidePrefs.setMattingSelected(app, false);

        MattingTransferActivity activity = Robolectric.buildActivity(MattingTransferActivity.class,
                new Intent(app, MattingTransferActivity.class).putExtra("image_path", photo.getPath())).setup().get();
        assertTrue(activity.isNewMattingShowing());
        MattingImageView view = ((NewMattingView) activity.findViewById(R.id.newMattingView)).getMattingImageView();
        // the photo is uploaded and its matting made on the server
        Waits.until(() -> !backend.backend().store().all("mattings").isEmpty());

        // keep over the subject, then drop over the ground
        stroke(view, 250, 300, 350, 300);
        activity.findViewById(R.id.tv_matting_drop).performClick();
        stroke(view, 50, 50, 150, 50);
        // the server's cut-out came back: preview it, then save
        View preview = activity.findViewById(R.id.iv_mattingPreView);
        Waits.until(preview::isSelected);
        JsonObject result = JsonParser.parseString(backend.backend().store().all("matting_asyncs").get(0).get("result").getAsString()).getAsJsonObject();
        assertEquals("[\"M200 200L400 200L400 400L200 400Z\"]", result.get("edge_paths").toString());
        View save = activity.findViewById(R.id.iv_newMatting_download);
        preview.performClick();
        Waits.until(() -> save.getVisibility() == View.VISIBLE);
        save.performClick();

        Intent[] share = new Intent[1];
        Waits.until(() -> (share[0] = shadowOf(activity).getNextStartedActivity()) != null);
        BufferedImage cut = ImageIO.read(new File(share[0].getStringExtra("image_path")));
        assertEquals(0, cut.getRGB(2, 2) >>> 24);
        assertEquals(0xFFFF0000, cut.getRGB(cut.getWidth() / 2, cut.getHeight() / 2));
        activity.finish();
    }

    /** A finger stroke from one photo pixel to another, in the view's current scale. */
    private static void stroke(MattingImageView view, int fromX, int fromY, int toX, int toY) {
        float scale = view.getCurrentScale();
        long down = SystemClock.uptimeMillis();
        float x0 = view.getCurrentTransX() + fromX * scale;
        float y0 = view.getCurrentTransY() + fromY * scale;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            float x = view.getCurrentTransX() + (fromX + (toX - fromX) * i / 5f) * scale;
            float y = view.getCurrentTransY() + (fromY + (toY - fromY) * i / 5f) * scale;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60 + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        float x1 = view.getCurrentTransX() + toX * scale;
        float y1 = view.getCurrentTransY() + toY * scale;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
