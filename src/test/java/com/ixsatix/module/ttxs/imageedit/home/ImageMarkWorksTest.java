/*
 * Robolectric tests of saving in the mark-photo editor while signed in, checked against the
 * in-process backend. setUp grants storage permissions, initialises login, registers an account
 * and builds a bare host activity. The first two tests start the editor the way the app does:
 * through the photo-edit bridge, then the picker callback. startedActivity runs the main looper
 * and drains started intents until the wanted class appears, and open builds that activity and
 * waits for its editor. Saved works are read back from the backend's "works" collection.
 * closeEditor tears the editor down, clears the image and font caches and signs out. The last test
 * calls buildLayouts directly, without the UI.
 */
package com.ixsatix.module.ttxs.imageedit.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.evrinia.daydaytobusiness.dialogs.FontDownloadDialog;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.google.gson.JsonObject;
import com.ixsatix.foco.account.AccountFlowTest;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.foco.account.launch.GDLoginLaunch;
import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.ttxs.imageedit.common.mark.LocalImageUploader;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.LocalBackend;

/**
 * Saving in the editor, signed in: the exported photo goes to the share page, and the
 * work (its photo uploaded) is stored in the user's works (MarkWorkUploader, POST
 * /v3/dam/contents/templates).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageMarkWorksTest {

    /**
     * A fresh local backend for each test; register, works() and the upload during save all go
     * through it.
     */
    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    private Application app;
    private Activity host;
    /**
     * Set by open. A test that destroys the editor itself sets this back to null, so closeEditor
     * does not destroy it a second time.
     */
    private ActivityController<ImageMarkActivity> editor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted on the shadow application before any flow starts, so
        // permission checks made through this application succeed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new GDLoginLaunch().init(app);
        // The account created here is signed out again in closeEditor, so each test begins with
        // its own sign-in.
        AccountFlowTest.register(backend.backend(), ShadowManager.getUserBridge(), "mark@example.com", "secret-1");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void closeEditor() {
        // Null when the test never opened an editor, as in the layout test, or already destroyed
        // it, as in the re-edit test.
        if (editor != null) {
            editor.pause().stop().destroy();
        }
        // Removes the exported and prepared photos, so one test's files cannot satisfy another
        // test's checks.
        ImageMarkActivityTest.delete(new File(AppConfig.getInstance().imageCacheDir));
        // the font a re-edited work fetched
        new File(AppConfig.getInstance().fontCacheDir + "SourceHanSansSC-Regular.ttf").delete();
        AccountFlowTest.signOut(ShadowManager.getUserBridge());
    }

    private ImageMarkActivity open(Intent intent) {
        // Fails at once if the start went to another screen, rather than later as a timeout
        // waiting for the editor.
        assertEquals(ImageMarkActivity.class.getName(), intent.getComponent().getClassName());
        editor = Robolectric.buildActivity(ImageMarkActivity.class, intent).setup();
        // the photos are prepared off the main thread before the editor starts
        Waits.until(() -> {
            // markEditor may throw a checked exception, which the condition lambda cannot pass on.
            // It is rethrown as an AssertionError so the test fails immediately instead of polling
            // on.
            try {
                return ImageMarkActivityTest.markEditor(editor.get()) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return editor.get();
    }

    /**
     * Empty until the save's upload has reached the backend, which is why callers wait on it
     * rather than reading it once.
     */
    private List<JsonObject> works() {
        return backend.backend().store().all("works");
    }

    /** Runs the app until it starts an activity of the given class, and returns that start. */
    private Intent startedActivity(String className) {
        // A one-element array lets the polling lambda record its result, since a captured local
        // must stay effectively final.
        Intent[] found = {null};
        Waits.until(() -> {
            // the download library hands its callbacks to the main thread in batches, 10 ms apart
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // a font the work uses and the device lacks is fetched after the user's yes (off Wi-Fi)
            Dialog fonts = ShadowDialog.getLatestDialog();
            if (fonts instanceof FontDownloadDialog && fonts.isShowing()) {
                fonts.findViewById(com.ixsatix.ab.R.id.btn_ok).performClick();
            }
            // Each round drains every queued start and keeps the last match. Starts of other
            // classes, such as the picker before the editor, are consumed and dropped.
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                // Starts without a component, meaning implicit intents, are skipped rather than
                // dereferenced.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(className)) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void savedWorkGoesToTheCloudAndThePhotoToTheSharePage() throws Exception {
        // The bridge opens the picker; completing its selection with one photo from the test is
        // what makes the app start the editor.
        ShadowManager.getPhotoEditBridge().openMarkPhotoEditActivity(host);
        PickerManager.getInstance().getOptions().getPickCallback().completeSelect(host,
                Collections.singletonList(ImageMarkActivityTest.photo(app)));
        ImageMarkActivity page = open(startedActivity(ImageMarkActivity.class.getName()));
        // An empty text element is enough to put a text entry into the saved content, which the
        // final assertion looks for.
        ImageMarkActivityTest.markEditor(page).getCurrentPainter().addElement(new TextElementModel());

        page.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.tv_image_mark_save).performClick();
        // The share page's exported photo, passed in image_path, must be a file that already has
        // bytes.
        Intent share = startedActivity("com.pelvivia.pelvivia.ui.save.EditCompleteShareActivity");
        assertTrue(new File(share.getStringExtra("image_path")).length() > 0);
        // The work is stored after the share page has started, so the store is polled rather than
        // read once.
        Waits.until(() -> !works().isEmpty());
        JsonObject work = works().get(0);
        // The content is one JSON string; finding a text type in it shows the added element
        // survived serialisation.
        assertTrue(work.get("content").getAsString().contains("\"type\":\"text\""));
    }

    @Test
    public void aSavedWorkOpensAgainInTheEditor() throws Exception {
        ShadowManager.getPhotoEditBridge().openMarkPhotoEditActivity(host);
        PickerManager.getInstance().getOptions().getPickCallback().completeSelect(host,
                Collections.singletonList(ImageMarkActivityTest.photo(app)));
        ImageMarkActivity page = open(startedActivity(ImageMarkActivity.class.getName()));
        // The order matters: the re-edit assertion expects these words back in this same order.
        for (String words : new String[]{"BIG SALE", "Hello"}) {
            TextElementModel text = new TextElementModel();
            text.setContent(words);
            ImageMarkActivityTest.markEditor(page).getCurrentPainter().addElement(text);
        }
        page.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.tv_image_mark_save).performClick();
        Waits.until(() -> !works().isEmpty());
        // The backend-assigned id is the key that the re-edit start uses to fetch this work.
        long id = works().get(0).get("id").getAsLong();
        // The first editor is destroyed and the field cleared before re-opening, so open can store
        // the new controller and closeEditor destroys only that one.
        editor.pause().stop().destroy();
        editor = null;

        ShadowManager.getPhotoEditBridge().startMarkReEdit(host, 0, id);
        ImageMarkActivity again = open(startedActivity(ImageMarkActivity.class.getName()));
        // The default of 0 makes a missing work-id extra fail here.
        assertEquals(id, again.getIntent().getLongExtra("BUNDLE_KEY_WORK_ID", 0));
        // both texts come back with their words
        assertEquals(Arrays.asList("BIG SALE", "Hello"), ImageMarkActivityTest.markEditor(again).getCurrentPainter().getPainterInfo().getAllElements(true)
                .stream().filter(e -> e instanceof TextElementModel).map(e -> ((TextElementModel) e).getContent()).collect(Collectors.toList()));
    }

    /** A work of several pages: each page of the saved work keeps the background of its own page. */
    @Test
    public void eachLayoutOfASavedWorkKeepsItsOwnBackground() {
        // Two layouts, each with its own background at element index 0: "first.jpg" for the first
        // page and "second.jpg" for the second.
        PainterInfo painterInfo = new PainterInfo();
        for (String photo : new String[]{"first.jpg", "second.jpg"}) {
            PainterInfo.Layout layout = new PainterInfo.Layout();
            BackgroundElementModel background = new BackgroundElementModel();
            background.setUrl(photo);
            layout.addElement(background, 0);
            painterInfo.getLayouts().add(layout);
        }
        // The anonymous subclass gives the test a method from which it can call buildLayouts on
        // one PainterInfo.
        List<PainterInfo.Layout> layouts = new LocalImageUploader() {
            List<PainterInfo.Layout> build() {
                return buildLayouts(Collections.singletonList(painterInfo));
            }
        }.build();
        // A page that took another page's background, for example both showing "first.jpg", would
        // change this list.
        assertEquals(Arrays.asList("first.jpg", "second.jpg"),
                layouts.stream().map(PainterInfo.Layout::getBackgroundImage).collect(Collectors.toList()));
    }
}
