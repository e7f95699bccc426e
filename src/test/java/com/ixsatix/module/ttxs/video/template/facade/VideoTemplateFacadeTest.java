/*
 * Checks the failure callbacks of VideoTemplateFacade.loadTemplateFromUrl. One test puts a non-zip
 * file named t49.zip in the configured template directory and expects onUnzipFailed, with neither
 * onUnzipSuccess nor onTemplateReady. The other asks the local backend for a package it does not
 * have and expects onDownloadFailed plus the download_error toast. The callbacks write into
 * one-element arrays, because anonymous classes can only capture effectively final locals.
 */
package com.ixsatix.module.ttxs.video.template.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.evrinia.daydaytobusiness.refactor.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.LocalBackend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Open a video template: a downloaded template that is no zip archive is reported as a
 * failed unzip, and is neither reported unzipped nor opened; one that cannot be downloaded is
 * reported as a failed download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class VideoTemplateFacadeTest {

    @Rule
    public LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void brokenTemplateZipFailsAndIsNotOpened() throws Exception {
        if (VideoEditConfig.getInstance().getCallback() == null) {
            VideoEditConfig.getInstance().init();
        }
        // The corrupt archive is written into AppConfig's template directory, under the same name
        // that the URL ends with.
        File dir = new File(AppConfig.getInstance().videoTemplateDir);
        dir.mkdirs();
        Files.write(new File(dir, "t49.zip").toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        boolean[] failed = {false};
        boolean[] unzipped = {false};

        VideoTemplateFacade.loadTemplateFromUrl(49, "http://127.0.0.1/t49.zip", new EmptyTemplateCallback() {
            @Override
            public void onUnzipFailed() {
                failed[0] = true;
            }

            @Override
            public void onUnzipSuccess() {
                unzipped[0] = true;
            }

            // Opening the template also counts as unzipped, so the final assertion covers both
            // success paths.
            @Override
            public void onTemplateReady(File file, int templateId) {
                unzipped[0] = true;
            }
        });

        // After the failure is reported, the sleep and the main-looper drain let any late success
        // or open callback run before the check.
        Waits.until(() -> failed[0]);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unzipped[0]);
    }

    /**
     * A template package the server does not have is reported as a failed download, with the
     * facade's own message.
     */
    @Test
    public void missingTemplateZipReportsTheDownloadFailure() throws Exception {
        boolean[] failed = {false};

        // The URL is built from backend.url(), so the request reaches the local server, which has
        // no vt_1109.zip.
        VideoTemplateFacade.loadTemplateFromUrl(1109, backend.url() + "/files/video_templates/vt_1109.zip",
                new EmptyTemplateCallback() {
                    @Override
                    public void onDownloadFailed() {
                        failed[0] = true;
                    }
                });

        Waits.untilClockPasses(1000, () -> failed[0]);
        assertTrue(failed[0]);
        // ShadowToast gives the text of the latest toast, which must equal the application's
        // download_error string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
    }
}
