package com.ixsatix.module.ttxs.video.template.facade;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.evrinia.daydaytobusiness.refactor.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job 49, open a video template: a downloaded template that is no zip archive is reported as a
 * failed unzip, and is neither reported unzipped nor opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class VideoTemplateFacadeTest {

    @Test
    public void brokenTemplateZipFailsAndIsNotOpened() throws Exception {
        if (VideoEditConfig.getInstance().getCallback() == null) {
            VideoEditConfig.getInstance().init();
        }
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

            @Override
            public void onTemplateReady(File file, int templateId) {
                unzipped[0] = true;
            }
        });

        Waits.until(() -> failed[0]);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unzipped[0]);
    }
}
