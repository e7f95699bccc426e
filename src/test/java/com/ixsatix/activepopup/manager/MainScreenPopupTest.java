package com.ixsatix.activepopup.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ixsatix.foco.account.Waits;
import com.ixsatix.module.ttxs.webview.offline.OfflinePackageDownloadManager;
import com.ixsatix.module.ttxs.webview.offline.OfflinePackageHolder;
import com.ixsatix.module.ttxs.webview.web.MyWebActivity;
import com.pelvivia.pelvivia.cache.CacheRefresher;
import com.pelvivia.pelvivia.cache.CacheViewModelAccess;
import com.pelvivia.pelvivia.ui.main.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;

import stubs.backend.LocalBackend;

/**
 * Main-screen popup from the program's start: the main screen asks for the
 * after_launch_app popup, shows it and records its showing on the server; with no popup for it,
 * the VIP page (the downloaded package's member page) opens once its interval from the app config
 * has passed; before any package is downloaded it is the bundled update page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPopupTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    private ActivityController<MainActivity> main;

    /** An open main screen would go on laying out (and loading) its pages in later tests. */
    @After
    public void closeMainScreen() {
        main.pause().stop().destroy();
    }

    @Test
    public void mainScreenShowsTheLaunchPopup() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New templates every week", shadowOf(dialog).getTitle().toString());
        Waits.until(() -> !backend.backend().store().all("popup_records").isEmpty());
        assertEquals("expose", backend.backend().store().all("popup_records").get(0).get("action").getAsString());
    }

    @Test
    public void withoutALaunchPopupTheVipPageOpensOnItsTimer() throws Exception {
        // the launcher has fetched the app config with its VIP page interval
        CacheRefresher.INSTANCE.refreshCache();
        Waits.until(() -> Long.valueOf(604800L).equals(
                CacheViewModelAccess.getCacheViewModel().getVipPopupFrequencyLiveData().getValue()));
        // and, ten seconds later, the offline packages that hold the member page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Waits.until(() -> OfflinePackageDownloadManager.getInstance().loadModuleFromStorage("foco-design") != null);
        backend.backend().store().remove("popups", "id", Collections.singletonList("1"));

        Intent vip = timedPage();
        assertEquals(MyWebActivity.class.getName(), vip.getComponent().getClassName());
        assertTrue(vip.getStringExtra("web_url").endsWith("/foco-design-1718000000/member.html"));
        assertTrue(CacheViewModelAccess.getCacheViewModel().getVipPopupLastShowTime() > 0);
    }

    /** On a first start no package is downloaded yet: the timed page is the bundled update page. */
    @Test
    public void onAFirstStartTheTimedPageIsTheBundledUpdatePage() throws Exception {
        OfflinePackageHolder.getInstance().setH5Package(null);
        CacheRefresher.INSTANCE.refreshCache();
        Waits.until(() -> Long.valueOf(604800L).equals(
                CacheViewModelAccess.getCacheViewModel().getVipPopupFrequencyLiveData().getValue()));
        backend.backend().store().remove("popups", "id", Collections.singletonList("1"));

        String url = timedPage().getStringExtra("web_url");
        assertEquals("file:///android_asset/h5/common-1717000000/update-version.html?hide_topbar=1", url);
        main.get().getAssets().open(Uri.parse(url).getPath().substring("/android_asset/".length())).close();
    }

    /** Opens the main screen and answers the page it starts on its timer. */
    private Intent timedPage() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent vip = null;
        for (int i = 0; i < 100 && vip == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            vip = shadowOf(main.get()).getNextStartedActivity();
        }
        return vip;
    }
}
