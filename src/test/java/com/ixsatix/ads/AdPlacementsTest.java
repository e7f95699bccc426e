/*
 * Runs ad placements from the app's start against the local backend. launchWithAds writes a
 * third_sdk block into the stored app_config, runs LauncherActivity until AdConfigKt reports the
 * ad switch on, then advances the main looper past the handoff. openPreview turns stored materials
 * into ResourcesBean templates and builds the preview activity from the intent a host activity
 * started, and child finds fragments by type. The @After step resets the ad config so later tests
 * do not inherit these placements.
 */
package com.ixsatix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.shadowinterface.beans.home.ResourcesBean;
import com.ixsatix.shadowinterface.beans.pre.IShowPreView;
import com.ixsatix.shadowinterface.model.ThirdSdk;
import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.ads.AdConfigKt;
import com.pelvivia.pelvivia.ui.launch.LauncherActivity;
import com.pelvivia.pelvivia.ui.main.MainActivity;
import com.pelvivia.pelvivia.ui.preview.TemplatePreViewV2Activity;
import com.pelvivia.pelvivia.ui.preview.fragment.TemplatePreViewV2AdItemFragment;
import com.pelvivia.pelvivia.ui.preview.fragment.TemplatePreViewV2Fragment;
import com.pelvivia.pelvivia.ui.preview.fragment.TemplatePreViewV2ItemFragment;
import com.pelvivia.pelvivia.ui.preview.fragment.TemplatePreviewEditRewardedFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.LocalBackend;

/**
 * Ads from the app's start with the app config turning placements on: there is no ad
 * server, so each placement ends in the program's own fallback and nothing locked opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementsTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @After
    public void adsOff() {
        // Replaces whatever config the test applied with a freshly constructed GoogleAobiAd.
        AdConfigKt.updateAdConfig(new ThirdSdk.GoogleAobiAd());
    }

    /** Puts the placements in the app config and runs the launch screen, which applies it. */
    private void launchWithAds(String placements) {
        // The top-level func_switch of 1 is set together with each placement's own entry, so both
        // levels of switch are on.
        JsonObject config = backend.backend().store().object("app_config");
        config.add("third_sdk", JsonParser.parseString("{\"google_mobi_ad\": {\"func_switch\": 1, " + placements + "}}"));
        // The edited object is written back with put so the launch screen reads the changed
        // config.
        backend.backend().store().put("app_config", config);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Blocks until the launch screen has fetched and applied the config; only after that do
        // the placements count as on.
        Waits.until(AdConfigKt::isAdSwitchOn);
        // the launch screen hands off to the main screen after 200 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Each id must exist in the materials store; the fragment at R.id.frame_root is cast without a
     * check, so any other fragment there throws ClassCastException.
     */
    private TemplatePreViewV2Fragment openPreview(String selected, String... ids) {
        List<IShowPreView> templates = new ArrayList<>();
        for (String id : ids) {
            templates.add(new Gson().fromJson(backend.backend().store().get("materials", id), ResourcesBean.class));
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TemplatePreViewV2Activity.launch(host, "0", "Topic", templates, selected, "test");
        // Robolectric only records the intent the host starts; that intent is then used to build
        // the real preview activity.
        Intent started = shadowOf(host).getNextStartedActivity();
        TemplatePreViewV2Activity activity = Robolectric.buildActivity(TemplatePreViewV2Activity.class, started).setup().get();
        return (TemplatePreViewV2Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_root);
    }

    /**
     * Looks only at direct children and returns the first instance of the type, or null when there
     * is none.
     */
    private static <T> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** A VIP template offers a non-VIP user the rewarded ad; no ad comes, the template stays locked. */
    @Test
    public void lockedTemplateStaysLockedWhenNoRewardedAdComes() {
        launchWithAds("\"fd_rewarded\": {\"id\": \"rewarded-unit\", \"func_switch\": 1}");
        TemplatePreViewV2Fragment preview = openPreview("1005", "1005");
        // The && stops before the nested lookup while the item fragment is missing, since child
        // would fail on a null parent.
        Waits.until(() -> child(preview, TemplatePreViewV2ItemFragment.class) != null
                && child(child(preview, TemplatePreViewV2ItemFragment.class), TemplatePreviewEditRewardedFragment.class) != null);
        TemplatePreviewEditRewardedFragment unlock =
                child(child(preview, TemplatePreViewV2ItemFragment.class), TemplatePreviewEditRewardedFragment.class);

        // Drains earlier started activities so the final assertNull sees only what the click
        // started.
        while (shadowOf(preview.requireActivity()).getNextStartedActivity() != null) {
            // what the launch screen and the preview started before
        }
        // Storage permissions are granted before the click, so the assertions below look only at
        // the ad result and the lock text.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        unlock.getBinding().editRewardedFreeRoot.performClick();
        // Compares against the resource string, so the check follows any change to
        // R.string.load_ads_failed.
        Waits.until(() -> ShadowToast.showedToast(unlock.getString(R.string.load_ads_failed)));

        // The free-unlock label still being visible is how the template is shown to remain locked.
        assertEquals(View.VISIBLE, unlock.getBinding().editRewardedFreeTv.getVisibility());
        assertNull(shadowOf(preview.requireActivity()).getNextStartedActivity());
    }

    /**
     * With app-open, home and preview native ads and the edit interstitial on, the launch
     * still opens the main screen, and the preview's ad page shows its "failed" state.
     */
    @Test
    public void launchAndPreviewGoOnWithoutAds() {
        launchWithAds("\"fd_open_app\": {\"id\": \"open-unit\", \"func_switch\": 1}, "
                + "\"fd_native_homeview\": {\"id\": \"home-unit\", \"func_switch\": 1}, "
                + "\"fd_native_preview\": {\"id\": \"preview-unit\", \"func_switch\": 1, \"first_index\": 1, \"next_count\": 3}, "
                + "\"fd_interstitial_edit\": {\"id\": \"edit-unit\", \"func_switch\": 1, \"show_rule_n\": 1}");
        assertTrue(AdConfigKt.isOpenAppEnabled());
        // A second launcher is built here so that its started intent can be read; the 200 ms idle
        // below matches the handoff delay.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        TemplatePreViewV2Fragment preview = openPreview("1001", "1001", "1003", "1006");
        Waits.until(() -> child(preview, TemplatePreViewV2AdItemFragment.class) != null
                && child(preview, TemplatePreViewV2AdItemFragment.class).getBinding().adLoadFail.getVisibility() == View.VISIBLE);
        // Three templates were passed in, so a size of 5 means the list holds two entries beyond
        // them.
        assertEquals(5, preview.getShowPreViewList().size());
    }
}
