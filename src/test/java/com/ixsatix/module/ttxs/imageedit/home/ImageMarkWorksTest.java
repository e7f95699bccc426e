package com.ixsatix.module.ttxs.imageedit.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.google.gson.JsonObject;
import com.ixsatix.foco.account.AccountFlowTest;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.foco.account.launch.GDLoginLaunch;
import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.LocalBackend;

/**
 * The editor's works in the cloud: job 29, an edit is saved to the signed-in user's works by the
 * editor itself (MarkWorkUploader, POST /v3/dam/contents/templates); job 28, that work opened again
 * through the photo-edit bridge (ImageMarkReEditor) shows the same elements.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageMarkWorksTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    private Application app;
    private Activity host;
    private ActivityController<ImageMarkActivity> editor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new GDLoginLaunch().init(app);
        AccountFlowTest.register(backend.backend(), ShadowManager.getUserBridge(), "mark@example.com", "secret-1");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void closeEditor() {
        if (editor != null) {
            editor.pause().stop().destroy();
        }
        ImageMarkActivityTest.delete(new File(AppConfig.getInstance().imageCacheDir));
    }

    private ImageMarkActivity open(Intent intent) {
        assertEquals(ImageMarkActivity.class.getName(), intent.getComponent().getClassName());
        editor = Robolectric.buildActivity(ImageMarkActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return editor.get();
    }

    private List<JsonObject> works() {
        return backend.backend().store().all("works");
    }

    @Test
    public void anEditIsSavedToTheCloudAndOpensAgainFromThere() throws Exception {
        ShadowManager.getPhotoEditBridge().openMarkPhotoEditActivity(host);
        PickerManager.getInstance().getOptions().getPickCallback().completeSelect(host,
                Collections.singletonList(ImageMarkActivityTest.photo(app)));
        ImageMarkActivity page = open(shadowOf(app).getNextStartedActivity());
        TextElementModel text = new TextElementModel();
        text.setContent("cloud");
        ImageMarkActivityTest.markEditor(page).getCurrentPainter().addElement(text);

        Waits.until(() -> !works().isEmpty());
        JsonObject work = works().get(0);
        assertTrue(work.toString().contains("cloud"));

        editor.pause().stop().destroy();
        editor = null;
        ShadowManager.getPhotoEditBridge().startMarkReEdit(host, 0, work.get("id").getAsLong());
        Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        ImageMarkActivity reopened = open(shadowOf(app).getNextStartedActivity());

        assertTrue(reopened.getPainterInfoList().get(0).getAllElements(true).stream()
                .anyMatch(e -> e instanceof TextElementModel && "cloud".equals(((TextElementModel) e).getText())));
    }

    @Test
    public void saveExportsThePhotoToTheSharePage() throws Exception {
        ShadowManager.getPhotoEditBridge().openMarkPhotoEditActivity(host);
        PickerManager.getInstance().getOptions().getPickCallback().completeSelect(host,
                Collections.singletonList(ImageMarkActivityTest.photo(app)));
        ImageMarkActivity page = open(shadowOf(app).getNextStartedActivity());

        page.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.tv_image_mark_save).performClick();
        Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent share = shadowOf(app).getNextStartedActivity();
        System.out.println("SHARE " + share + " " + share.getExtras());
        assertTrue(share.getComponent().getClassName().endsWith("EditCompleteShareActivity"));
        assertTrue(new File(share.getStringExtra("image_path")).length() > 0);
    }
}
