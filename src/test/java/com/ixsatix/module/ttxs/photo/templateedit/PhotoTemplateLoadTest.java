/*
 * Two tests of loading a photo template. The first registers an EventBus listener and calls the
 * web bridge's useTemplate2 with a template id. It then polls until a TemplateLoadedEvent arrives
 * and checks that the cache holds template 1001 with one 600-wide layout. The second builds
 * content directly from an image box whose category is "x{y]z" and checks which part of that name
 * getPainterInfo keeps.
 */
package com.ixsatix.module.ttxs.photo.templateedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.module.ttxs.photo.templateedit.event.TemplateLoadedEvent;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateCache;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateContentModel;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel;
import com.ixsatix.module.ttxs.webview.web.js.MyJsHelper;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.LocalBackend;

/**
 * Photo template, its first step: "use this template" on a web page goes through the
 * photo-template bridge, which fetches the template from the backend, parses its layouts, caches it
 * and announces it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class PhotoTemplateLoadTest {

    /**
     * The local backend that serves template 1001 for the fetch.
     */
    @Rule
    public LocalBackend.Rule backend = new LocalBackend.Rule();

    public static class Listener {
        final List<TemplateLoadedEvent> events = new ArrayList<>();

        @Subscribe
        public void onLoaded(TemplateLoadedEvent event) {
            events.add(event);
        }
    }

    @Test
    public void useTemplateOnAWebPageLoadsTheTemplate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        // The finally block unregisters the listener even if the wait throws, so the default bus
        // keeps no listener from this test.
        try {
            new MyJsHelper().useTemplate2(activity, "{\"template_id\":1001,\"template_modified\":7}");
            // Up to 200 rounds of 25 ms. The sleep gives the fetch time off the main thread, and
            // idle runs whatever it posted back.
            for (int i = 0; i < 200 && listener.events.isEmpty(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        // Exactly one event: a duplicate announcement fails here as surely as a missing one.
        assertEquals(1, listener.events.size());
        ImageTemplateModel model = ImageTemplateCache.getInstance().getTemplate(1001);
        assertNotNull(model);
        // The cached model's id must equal the template_id sent in the JSON.
        assertEquals(1001, model.material_id);
        // The seed poster 1001 has one 600 x 800 layout.
        assertEquals(1, model.getContentModel().getLayouts().size());
        assertEquals(600f, model.getContentModel().getLayouts().get(0).getWidth(), 0.01f);
    }

    @Test
    public void aCategoryWithItsBraceBeforeItsBracketStillBuildsTheTemplate() {
        // One layout holding a single image box, so the category checked is that box's.
        PainterInfo.Layout layout = new PainterInfo.Layout();
        ImageBoxElementModel box = new ImageBoxElementModel();
        box.setCategory("x{y]z");
        layout.getElements().add(box);
        ImageTemplateContentModel content = new ImageTemplateContentModel();
        List<PainterInfo.Layout> layouts = new ArrayList<>();
        layouts.add(layout);
        content.setLayouts(layouts);
        // the name after "]" is kept, as when no "{" follows it
        assertEquals("z", content.getPainterInfo().getLayouts().get(0).getElements().get(0).getCategory());
    }
}
