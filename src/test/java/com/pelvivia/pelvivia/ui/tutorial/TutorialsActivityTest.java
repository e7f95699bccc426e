/*
 * Starts the tutorials screen from a bare host through its launcher, waits for the adapter to fill
 * from the local backend, and checks that there are two cards and what the first card's title is.
 * It then registers a browser activity for the tutorial's http URL with the shadow package
 * manager, clicks the first card's image, and checks that a VIEW intent for that URL was started.
 */
package com.pelvivia.pelvivia.ui.tutorial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foco.account.Waits;
import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.ui.tutorial.adapter.TutorialsAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.LocalBackend;

/**
 * Tutorials: the tutorials screen lists the banner cards of the "pelvivia_app_tutorial"
 * exhibition under its title image, and a tap on a card opens that tutorial's page through the
 * router (an http page goes to the device's browser).
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialsActivityTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void tutorialCardsLoadAndATapOpensTheTutorialPage() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        TutorialsActivity.Launcher.start(host.get());
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        ActivityController<TutorialsActivity> page = Robolectric.buildActivity(TutorialsActivity.class, started).setup();
        RecyclerView list = page.get().findViewById(R.id.rv_content);
        // The adapter is set during setup, before its data arrives, so it can be captured here and
        // polled.
        TutorialsAdapter adapter = (TutorialsAdapter) list.getAdapter();
        Waits.until(() -> !adapter.getData().isEmpty());
        // The header is not part of getData, so data index 0 is the first card while adapter
        // position 0 is the header.
        assertEquals(2, adapter.getData().size());
        assertEquals("Make your first poster", adapter.getData().get(0).getTitle());

        // The page URL is built from the backend's base url, so it has to match what the card
        // links to exactly.
        String url = backend.backend().url() + "/files/web/tutorial_1.html";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        // This registers an activity that resolves a VIEW intent for this exact URL, so the
        // package manager reports a browser for it.
        shadowOf(page.get().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        // Idling lets the list lay out its rows, so the holder at position 1 exists.
        shadowOf(Looper.getMainLooper()).idle();
        // position 0 is the title image header
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_tutorial).performClick();
        // Idling runs any work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
        page.pause().stop().destroy();
        // Both activities are torn down, the page first.
        host.pause().stop().destroy();
    }
}
