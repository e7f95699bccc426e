package com.pelvivia.pelvivia.cache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.LocalBackend;

/**
 * The launcher's cache refresh (app config) under the app's own start, against the local backend:
 * the VIP popup frequency of the app config reaches the application-wide cache view model and is
 * stored for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheRefresherTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void appConfigSetsAndStoresTheVipPopupFrequency() {
        CacheViewModel viewModel = CacheViewModelAccess.INSTANCE.getCacheViewModel();
        CacheRefresher.INSTANCE.refreshCache();
        // Published at once from the store, before the config arrives: nothing stored yet.
        assertEquals(Long.valueOf(0L), viewModel.getVipPopupFrequencyLiveData().getValue());

        until(() -> viewModel.getVipPopupFrequencyLiveData().getValue() == 604800L);
        assertEquals(Long.valueOf(604800L), viewModel.getVipPopupFrequencyLiveData().getValue());
        viewModel.getVipPopupFrequencyLiveData().setValue(null);
        viewModel.refreshVipPopupFrequency();
        assertEquals(Long.valueOf(604800L), viewModel.getVipPopupFrequencyLiveData().getValue());
    }

    private static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
