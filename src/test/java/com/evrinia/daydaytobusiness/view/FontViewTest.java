/*
 * Builds a FontView against the local backend and waits until the second backend font appears in
 * it. It then checks that the first two backend fonts sit at indexes 1 and 2, and that an unknown
 * name maps to index 0, the built-in default.
 */
package com.evrinia.daydaytobusiness.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.foundations.sdk.download.DownloadManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.LocalBackend;

/**
 * The font list of the template text editor: the built-in default first, then the free fonts the
 * backend lists, in its order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontViewTest {

    @Rule
    public LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void listsDefaultThenBackendFonts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().attachContext(app);
        DownloadManager.getInstance().init(app);
        String first = backend.backend().store().all("fonts").get(0).get("name").getAsString();
        String second = backend.backend().store().all("fonts").get(1).get("name").getAsString();

        FontView view = new FontView(app);
        // indexOfFont gives 0 both for the default and for a name not yet listed. So the loop
        // waits while the second font still reads 0: up to 500 rounds of idling the main looper
        // and sleeping 10 ms, about 5 seconds.
        for (int i = 0; i < 500 && view.indexOfFont(second) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(1, view.indexOfFont(first));
        assertEquals(2, view.indexOfFont(second));
        // An unknown name falls back to 0, the same index as the default font.
        assertEquals(0, view.indexOfFont("NoSuchFont"));
    }
}
