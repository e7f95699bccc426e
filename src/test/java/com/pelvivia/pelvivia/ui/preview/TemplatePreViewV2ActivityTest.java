package com.pelvivia.pelvivia.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.ixsatix.foco.account.AccountFlowTest;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.foco.account.launch.GDLoginLaunch;
import com.ixsatix.shadowinterface.beans.home.ResourcesBean;
import com.ixsatix.shadowinterface.beans.pre.IShowPreView;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.ui.preview.fragment.TemplatePreViewV2Fragment;
import com.pelvivia.pelvivia.ui.preview.viewmodel.TemplatePreViewModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.LocalBackend;

/**
 * Template preview (job 10): a list handed to the preview opens at the chosen template, and a
 * signed-in user's favourite of it is stored on the local backend, seen again by a fresh preview
 * and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatePreViewV2ActivityTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @After
    public void signOut() {
        AccountFlowTest.signOut(ShadowManager.getUserBridge());
    }

    @Test
    public void previewOpensAtTheChosenTemplateAndKeepsItsFavourite() {
        Application app = RuntimeEnvironment.getApplication();
        List<IShowPreView> templates = new ArrayList<>();
        for (String id : new String[]{"1001", "1003", "1006"}) {
            templates.add(new Gson().fromJson(backend.backend().store().get("materials", id), ResourcesBean.class));
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TemplatePreViewV2Activity.launch(host, "0", "Topic", templates, "1003", "test");
        Intent started = shadowOf(host).getNextStartedActivity();
        TemplatePreViewV2Activity activity = Robolectric.buildActivity(TemplatePreViewV2Activity.class, started).setup().get();
        TemplatePreViewV2Fragment fragment =
                (TemplatePreViewV2Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_root);
        Waits.until(() -> fragment.getShowPreViewList().size() == 3);
        assertEquals(1, fragment.getBinding().viewPager.getCurrentItem());

        new GDLoginLaunch().init(app);
        AccountFlowTest.register(backend.backend(), ShadowManager.getUserBridge(), "fav@example.com", "secret-1");
        fragment.getViewModel().addCollection(templates.get(1));
        Waits.until(() -> backend.backend().store().all("favorites").size() == 1);

        TemplatePreViewModel fresh = new TemplatePreViewModel(app);
        fresh.loadCollection(1003);
        Waits.until(() -> fresh.getCollectionLiveData().getValue() != null);
        assertTrue(fresh.isCollected(1003));
        fresh.deleteCollection(1003);
        Waits.until(() -> backend.backend().store().all("favorites").isEmpty());
    }
}
