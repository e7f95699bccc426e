package com.ixsatix.module.ttxs.webview.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixsatix.foco.account.Waits;
import com.ixsatix.module.ttxs.webview.modle.H5Package;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.shadowinterface.model.H5OfflineBean;
import com.pelvivia.pelvivia.cache.CacheRefresher;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.LocalBackend;

/**
 * Offline H5 packages: the app config names the package list, the platform bridge hands
 * its address to the download manager, and the list it fetches becomes the held package; its
 * modules' zips are downloaded and unpacked where the page resolver looks. Until a list is held the
 * app goes by its bundled map (h5/offline_map.json).
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePackageDownloadTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void packageListIsFetchedFromTheAddressThePlatformBridgeReads() {
        OfflinePackageHolder.getInstance().setH5Package(null);
        // the version every request reports: the bundled map's
        assertEquals("0", ShadowManager.getPlatformBridge().getH5PackageVersion());
        CacheRefresher.INSTANCE.refreshCache();

        Waits.until(() -> ShadowManager.getPlatformBridge().getH5_offline() != null);
        H5OfflineBean offline = ShadowManager.getPlatformBridge().getH5_offline();
        assertEquals(backend.url() + "/h5/packages", offline.getJsonUrl());

        // The app asks for the list itself, ten seconds later, when the main thread is idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Waits.until(() -> OfflinePackageHolder.getInstance().h5Package != null);
        H5Package held = OfflinePackageHolder.getInstance().h5Package;
        assertEquals(1718000000, held.getVersion());
        assertEquals("foco-design", held.getModules().get(0).getModule());
        Waits.until(() -> OfflinePackageDownloadManager.getInstance().loadModuleFromStorage("foco-design") != null);
        assertTrue(new File(OfflinePageResolver.getInstance().getCacheModuleDir("foco-design"), "member.html").isFile());
        assertEquals("1718000000", ShadowManager.getPlatformBridge().getH5PackageVersion());
    }

    @Test
    public void staleCleanupKeepsAnotherModuleWhoseNameContainsTheModule() {
        File stale = new File(OfflinePageResolver.cacheBasePath, "mark-1700000000");
        File other = new File(OfflinePageResolver.cacheBasePath, "watermark-1718000000");
        stale.mkdirs();
        other.mkdirs();

        OfflinePageResolver.getInstance().deleteStalePackages("mark");

        assertFalse(stale.exists());
        assertTrue(other.isDirectory());
    }
}
