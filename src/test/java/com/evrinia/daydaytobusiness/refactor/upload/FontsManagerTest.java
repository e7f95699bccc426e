package com.evrinia.daydaytobusiness.refactor.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.modle.datamodle.DataJsonStorage;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.foundations.sdk.download.DownloadManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.LocalBackend;

/**
 * The font list a template's fonts are looked up in: fetched from the backend, handed to the
 * listener and kept in the database for the next start.
 */
// A sandbox of its own (one more instrumented package): the app's start in earlier tests leaves the
// shared FontsManager and its repository bound to their own requests.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"com.evrinia.daydaytobusiness.refactor.upload."})
public class FontsManagerTest {

    @Rule
    public LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void fontsComeFromBackendAndAreStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().attachContext(app);
        DownloadManager.getInstance().init(app);
        AtomicReference<List<FontResource>> loaded = new AtomicReference<>();
        FontsManager.getInstance().setListener(new FontsManager.FontsListener() {
            @Override
            public void onFailure(ApiException it) {
                throw new AssertionError(it.getMsg());
            }

            @Override
            public void onSuccess(List<FontResource> fonts) {
                loaded.set(fonts);
            }
        });
        // the list is fetched on an IO thread: an answer of an earlier test's request (its backend
        // gone, its records deleted) may reach the shared manager first
        for (int i = 0; i < 500 && (loaded.get() == null || loaded.get().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        int expected = backend.backend().store().all("fonts").size();
        assertTrue(expected > 0);
        assertEquals(expected, loaded.get().size());
        assertEquals(backend.backend().store().all("fonts").get(0).get("name").getAsString(), loaded.get().get(0).getName());
        DataJsonStorage stored = DbHelper.findById2(app, DataJsonStorage.class, "fontStyle");
        assertNotNull(stored);
        assertTrue(stored.data_gson.contains(loaded.get().get(0).getName()));
    }

    @Test
    public void aSecondLoadBeforeTheFirstAnswersKeepsEachFontOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().attachContext(app);
        DownloadManager.getInstance().init(app);
        AtomicReference<List<FontResource>> loaded = new AtomicReference<>();
        FontsManager.getInstance().setListener(new FontsManager.FontsListener() {
            @Override
            public void onFailure(ApiException it) {
            }

            @Override
            public void onSuccess(List<FontResource> fonts) {
                loaded.set(fonts);
            }
        });
        // another screen asks again while the first list is still on its way
        FontsManager.getInstance().reload();
        for (int i = 0; i < 500 && (loaded.get() == null || loaded.get().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // time for the other answer to arrive as well
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        int expected = backend.backend().store().all("fonts").size();
        assertEquals(expected, loaded.get().size());
        assertEquals(expected, FontsManager.getInstance().getFonts().size());
    }
}
