/*
 * One test builds a HomeChildViewModel on the Robolectric application, keys it to
 * "pelvivia_app_social_media" and calls refresh. It polls the load-state LiveData for up to 15
 * seconds, idling the main looper and sleeping 20 ms per turn, until the state is SUCCESS or
 * ERROR. It then requires SUCCESS and the module names in the backend's order.
 */
package com.pelvivia.pelvivia.ui.home.vm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixsatix.focoplatform.base.viewmodel.AppViewModel;
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.LocalBackend;

/**
 * A home feed tab's view model under the app's own start (FocoApplication), against the local
 * backend: the tab's exhibition modules arrive in the backend's order.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeChildViewModelTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void tabShowsItsExhibitionModules() {
        HomeChildViewModel viewModel = new HomeChildViewModel(RuntimeEnvironment.getApplication());
        viewModel.setKey("pelvivia_app_social_media");
        viewModel.refresh();
        long end = System.currentTimeMillis() + 15_000;
        // The loop stops on either final state or at the deadline, so an ERROR reaches the
        // assertion at once instead of waiting out the 15 seconds.
        while (viewModel.getLoadContentDataState().getValue() != AppViewModel.ContentDataStatus.SUCCESS
                && viewModel.getLoadContentDataState().getValue() != AppViewModel.ContentDataStatus.ERROR
                && System.currentTimeMillis() < end) {
            // Idling runs tasks posted to the main thread, which is where the LiveData updates
            // land.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
        assertEquals(AppViewModel.ContentDataStatus.SUCCESS, viewModel.getLoadContentDataState().getValue());
        List<String> names = new ArrayList<>();
        for (ModuleContentBean module : viewModel.getContentDataLiveData().getValue()) {
            names.add(module.getName());
        }
        assertEquals(Arrays.asList("Banner", "Topics", "Popular", "Categories"), names);
    }
}
