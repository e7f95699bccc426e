/*
 * Drives preview and save. It writes a 256-byte file as the exported video and asks
 * ShadowManager's video-template bridge to preview it. It then builds PreviewSaveActivity from the
 * recorded intent and clicks the title bar's right button. Once the activity finishes, the result
 * intent must report success and point to an .mp4 file whose bytes equal the source.
 */
package com.ixsatix.module.ttxs.video.template.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * Preview and save: the video-template bridge (as the photo template editor calls it)
 * opens PreviewSaveActivity on the exported video, and "save" with no new cover copies the video
 * into the media directory, adds it to the gallery and hands its path back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class PreviewSaveActivityTest {

    @Test
    public void bridgeOpensPreviewAndSaveCopiesTheVideoToTheGallery() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File video = new File(host.getFilesDir(), "export.mp4");
        // The bytes run from 0 to 255 in order, so a copy that drops, reorders or truncates any
        // byte fails the array comparison.
        byte[] bytes = new byte[256];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(video.toPath(), bytes);

        ShadowManager.getVideoTemplateBridge().startVideoPlayerPreview(host, "photoTemplate", video.getPath());
        // The bridge starts the preview for a result; the recorded entry carries the intent that
        // builds the activity below.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PreviewSaveActivity.class.getName(), started.intent.getComponent().getClassName());

        // Robolectric does not launch started activities itself, so the preview is built by hand
        // from the recorded intent.
        PreviewSaveActivity preview = Robolectric.buildActivity(PreviewSaveActivity.class, started.intent).setup().get();
        preview.findViewById(R.id.common_right_layout).performClick();
        // Saving completes asynchronously; the activity finishing is the signal that the result
        // intent has been set.
        Waits.until(preview::isFinishing);

        Intent result = shadowOf(preview).getResultIntent();
        assertTrue(result.getBooleanExtra("addCoverResult", false));
        File saved = new File(result.getStringExtra("addCoverVideoPath"));
        assertTrue(saved.getName().endsWith(".mp4"));
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }
}
