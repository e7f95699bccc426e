/*
 * Two Robolectric tests attach AppTemplateFragment to a bare FragmentActivity and read the module
 * names back from its adapter. The first runs against the backend rule's URL and expects four
 * modules in order, with the first row showing two topics. The second clears the cache and points
 * the backend URL property at a loopback port that nothing listens on, then expects only the
 * bundled "Templates" module. Because that property is JVM-wide, the second test puts the earlier
 * value back in its finally block.
 */
package com.pelvivia.pelvivia.ui.apptemplate;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvivia.pelvivia.R;

import com.ixsatix.cache.CacheKtKt;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.LocalBackend;

/**
 * The app-template tab: the tab lists the modules of the "pelvivia_app_template"
 * exhibition from the local backend, in the backend's order; each "topic" module shows as a row
 * with its title over the list of its topics. With nothing cached and no answer from the network,
 * it lists the app's bundled templates (app_template.json).
 */
@RunWith(RobolectricTestRunner.class)
public class AppTemplateFragmentTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void tabListsTheAppTemplateModules() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppTemplateFragment fragment = new AppTemplateFragment();
        // commitNow attaches the fragment synchronously, so its adapter and binding can be read as
        // soon as the call returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // the bundled (or cached) list shows first, until the backend's answer replaces it
        Waits.until(() -> fragment.getMAdapter().getData().size() == 4);
        // Names are collected in adapter order, so the assertion checks the backend's order as
        // well as the content.
        List<String> names = new ArrayList<>();
        for (ModuleContentBean module : fragment.getMAdapter().getData()) {
            names.add(module.getName());
        }
        assertEquals(Arrays.asList("Posters", "Stories", "Videos", "Promotions"), names);

        RecyclerView list = fragment.getBinding().rvContent;
        // Measuring and laying out by hand at exactly 720 x 1280 makes the layout manager create
        // row views, so findViewByPosition(0) has a view to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Posters", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The nested "recy" list inside the first row holds that module's topics: two for
        // "Posters".
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.recy)).getAdapter().getItemCount());
    }

    @Test
    public void withoutCacheOrNetworkTheTabListsTheBundledTemplates() throws Exception {
        // Removing the "default_cache" entry means nothing cached can fill the adapter, so only
        // the bundled file remains as a source.
        CacheKtKt.clearCache("default_cache");
        String live = System.getProperty(LocalBackend.URL_PROPERTY);
        int closedPort;
        // Port 0 lets the system pick a free port. The socket closes when the try block ends, so
        // the port is known but nothing listens on it and connections there fail.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // Every backend request in this test now goes to the closed port.
        System.setProperty(LocalBackend.URL_PROPERTY, "http://127.0.0.1:" + closedPort);
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            AppTemplateFragment fragment = new AppTemplateFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

            Waits.until(() -> !fragment.getMAdapter().getData().isEmpty());
            List<String> names = new ArrayList<>();
            for (ModuleContentBean module : fragment.getMAdapter().getData()) {
                names.add(module.getName());
            }
            assertEquals(Collections.singletonList("Templates"), names);
            assertEquals("Posters", fragment.getMAdapter().getData().get(0).getResources().get(0).getTitle());
        } finally {
            System.setProperty(LocalBackend.URL_PROPERTY, live);
        }
    }
}
