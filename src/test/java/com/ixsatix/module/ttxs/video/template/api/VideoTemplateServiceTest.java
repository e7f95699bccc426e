/*
 * Runs createWork and then updateWork on the VideoTemplateService singleton against the local
 * backend. It checks that the updated work keeps its id and carries the new source id and preview
 * video. await polls until each Observable emits, so each step finishes before the next one uses
 * its result.
 */
package com.ixsatix.module.ttxs.video.template.api;

import static org.junit.Assert.assertEquals;

import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.shadowinterface.ark.history.UserRecordList;
import com.ixsatix.shadowinterface.model.UpLoadWorkContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import stubs.backend.LocalBackend;

/**
 * The work steps of a template export against the local backend: the work is created first
 * (TemplateExporter), then updated with the uploaded cover and video (VideoUploadManager).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class VideoTemplateServiceTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    /**
     * Keeps the latest emitted value. An error is only printed and never sets a value, so the poll
     * keeps waiting.
     */
    private static <T> T await(Observable<T> observable) {
        AtomicReference<T> result = new AtomicReference<>();
        observable.subscribe(result::set, Throwable::printStackTrace);
        Waits.until(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void workIsCreatedThenUpdatedWithItsVideo() {
        VideoTemplateService service = VideoTemplateService.getInstance();
        UpLoadWorkContent content = new UpLoadWorkContent();
        content.setType("movie");
        content.setStatus(3);
        // Both calls pass the same first argument, 7, and the update also passes the id returned
        // here, so it targets this work.
        UserRecordList created = await(service.createWork(7, content));

        UpLoadWorkContent.PreviewInfo preview = new UpLoadWorkContent.PreviewInfo();
        preview.setVideo("http://127.0.0.1/video.mp4");
        content.setPreview(preview);
        // The source id 1003 and the preview video are set only after creation, so the assertions
        // show that the update wrote them.
        content.setSource_id(1003);
        UserRecordList updated = await(service.updateWork(7, created.getId(), content));

        assertEquals(created.getId(), updated.getId());
        assertEquals(1003, updated.getSource_id());
        assertEquals("http://127.0.0.1/video.mp4", updated.getPreview().getVideo());
    }
}
