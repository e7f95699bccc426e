/*
 * Drives one font through the download dialog against a local backend. The second font in the
 * catalog is deserialized and its cached .ttf is deleted. FontUtil.postDownloadDialog is then
 * called for it from a plain activity, the dialog's OK button is pressed, and the test waits for
 * the adapter's onListLoaded. Last, it checks the reported font, that the file on disk matches the
 * backend's font file in size, and that the dialog has closed.
 */
package com.evrinia.daydaytobusiness.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.google.gson.Gson;
import com.ixsatix.ab.R;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.foundations.font.FontDownloadAdapter;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.foundations.sdk.download.DownloadManager;
import com.ixsatix.painter.editor.util.FontUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.LocalBackend;

/**
 * The fonts a design needs: the editor's font check hands the missing fonts to the
 * download dialog, which fetches each into the font folder and reports the list as loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontDownloadDialogTest {

    /**
     * The rule runs a local backend for each test; its store supplies the font catalog read below.
     */
    @Rule
    public LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void missingFontIsDownloadedThroughTheDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both singletons must be bound to the application before any download starts.
        AppContext.getInstance().attachContext(app);
        DownloadManager.getInstance().init(app);
        // a catalog entry as the font list keeps it
        FontResource font = new Gson().fromJson(backend.backend().store().all("fonts").get(1), FontResource.class);
        font.chmod();
        File ttf = new File(AppConfig.getInstance().fontCacheDir + font.font_name + ".ttf");
        // Deleting the cached file makes the font count as missing, so the dialog has to fetch it.
        // delete just returns false when there is no file.
        ttf.delete();

        ActivityController<Activity> editorScreen = Robolectric.buildActivity(Activity.class).setup();
        Activity editor = editorScreen.get();
        // The anonymous callback cannot assign a local variable, so the list goes into this
        // holder, which also makes it visible across threads.
        AtomicReference<List<FontResource>> loaded = new AtomicReference<>();
        FontUtil.postDownloadDialog(editor, Collections.singletonList(font), new FontDownloadAdapter() {
            @Override
            public void onListLoaded(List<FontResource> data) {
                loaded.set(data);
            }
        });
        // The dialog may appear only after the call returns, so the test polls for it rather than
        // reading it at once.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof FontDownloadDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // off Wi-Fi the download waits for the user's yes
        dialog.findViewById(R.id.btn_ok).performClick();

        // The download finishes asynchronously; this waits until onListLoaded has filled the
        // holder.
        Waits.untilClockPasses(1000, () -> loaded.get() != null);
        assertEquals(font.getName(), loaded.get().get(0).getName());
        // An equal byte length shows that the whole font was written, not just that an empty file
        // was created.
        assertEquals(new File("stubs/backend-data/files/fonts/DejaVuSans-Bold.ttf").length(), ttf.length());
        assertFalse(dialog.isShowing());
        // Ending the activity's lifecycle leaves no live screen behind for the following tests.
        editorScreen.pause().stop().destroy();
    }
}
