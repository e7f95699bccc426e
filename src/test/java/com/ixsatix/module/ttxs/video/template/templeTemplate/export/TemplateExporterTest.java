/*
 * Runs TemplateExporter.exportCover against a backend address where the connection fails, and
 * checks that no RxJava error reaches the global error handler. Rx's io and main-thread schedulers
 * are swapped for trampoline, so the whole export runs on the test thread before the assertion.
 * The Rx handlers and the backend property are reset after each test so they do not carry over
 * into later tests.
 */
package com.ixsatix.module.ttxs.video.template.templeTemplate.export;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foundations.sdk.http.HttpClient;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.module.ttxs.video.template.templeTemplate.callback.TemplateCallback;
import com.ixsatix.shadowinterface.model.TemplateEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Export of a template video's cover: the cover is copied, published, and a work record is
 * created for it on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class TemplateExporterTest {

    /**
     * Runs after every test, whether it passes or fails. Without it, the trampoline schedulers,
     * the error collector and the unreachable backend address would stay in place for other tests
     * in the same JVM.
     */
    @After
    public void resetRx() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty(HttpClient.BACKEND_URL_PROPERTY);
    }

    /** Without network the work record cannot be created; that failure is not left unhandled. */
    @Test
    public void coverPublishedWithoutNetworkRaisesNoUnhandledError() throws Exception {
        // init runs only when no callback is set yet, so the shared config singleton is set up
        // once even if another test already did it.
        if (VideoEditConfig.getInstance().getCallback() == null) {
            VideoEditConfig.getInstance().init();
        }
        List<Throwable> unhandled = new ArrayList<>();
        // An error that an Rx chain emits with no consumer for it lands in this list instead of
        // being thrown.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // Trampoline runs scheduled work at once on the calling thread, so the work that
        // exportCover starts has finished before the assertion.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The request goes to port 1 on the loopback address, where no server answers, so the
        // work-record step takes its error path.
        System.setProperty(HttpClient.BACKEND_URL_PROPERTY, "http://127.0.0.1:1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A proxy that returns null from each call stands in for the view callback; it records
        // nothing.
        TemplateCallback view = (TemplateCallback) Proxy.newProxyInstance(TemplateCallback.class.getClassLoader(),
                new Class<?>[]{TemplateCallback.class}, (proxy, method, args) -> null);
        File video = new File(activity.getCacheDir(), "export.mp4");
        // The video file only has to exist and hold some bytes; its content is not a real video.
        Files.write(video.toPath(), new byte[]{1, 2, 3});

        new TemplateExporter(activity, new TemplateEntity(), null, view, "test")
                .exportCover(activity, video.getPath(), video.getParent(), null, 0, null);

        // An empty list means the network failure was handled inside the chain rather than
        // reaching the global handler.
        assertEquals(Collections.emptyList(), unhandled);
    }
}
