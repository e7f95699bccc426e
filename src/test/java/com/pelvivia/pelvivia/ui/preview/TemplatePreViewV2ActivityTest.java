package com.pelvivia.pelvivia.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixsatix.foco.account.AccountFlowTest;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.foco.account.launch.GDLoginLaunch;
import com.ixsatix.shadowinterface.beans.home.ResourcesBean;
import com.ixsatix.shadowinterface.beans.pre.IShowPreView;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.ui.preview.fragment.TemplatePreViewV2Fragment;
import com.pelvivia.pelvivia.ui.preview.fragment.TemplatePreViewV2ItemFragment;
import com.pelvivia.pelvivia.ui.preview.viewmodel.TemplatePreViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.LocalBackend;

/**
 * Template preview: a list handed to the preview opens at the chosen template, and a
 * signed-in user's favourite of it is stored on the local backend, seen again by a fresh preview
 * and removed; its group shows as a row under it; its edit bar opens a video template.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatePreViewV2ActivityTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    private ActivityController<TemplatePreViewV2Activity> preview;

    @After
    public void signOut() {
        if (preview != null) {
            preview.pause().stop().destroy();
        }
        // with no one signed in, signing out answers nothing
        if (ShadowManager.getUserBridge().isLogin()) {
            AccountFlowTest.signOut(ShadowManager.getUserBridge());
        }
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

    @Test
    public void favouriteRemovedBeforeItsAddAnswersIsRemovedOnTheBackendToo() {
        Application app = RuntimeEnvironment.getApplication();
        IShowPreView template = new Gson().fromJson(backend.backend().store().get("materials", "1003"), ResourcesBean.class);
        new GDLoginLaunch().init(app);
        AccountFlowTest.register(backend.backend(), ShadowManager.getUserBridge(), "fav@example.com", "secret-1");
        TemplatePreViewModel model = new TemplatePreViewModel(app);
        model.addCollection(template);
        model.deleteCollection(1003);
        Waits.until(() -> backend.backend().store().all("favorites").size() == 1);
        Waits.until(() -> backend.backend().store().all("favorites").isEmpty());
        assertFalse(model.isCollected(1003));
    }

    /**
     * A template's group is shown as a row under its preview, the template first, even when a
     * template of the group has no preview size (the row's height comes from the others).
     */
    @Test
    public void groupRowShowsWhenATemplateOfTheGroupHasNoPreviewSize() {
        JsonObject size = backend.backend().store().get("materials", "1005").getAsJsonObject("preview");
        size.addProperty("width", 0);
        size.addProperty("height", 0);
        JsonObject changes = new JsonObject();
        changes.add("preview", size);
        backend.backend().store().update("materials", 1005, changes);
        List<IShowPreView> templates = new ArrayList<>();
        templates.add(new Gson().fromJson(backend.backend().store().get("materials", "1003"), ResourcesBean.class));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TemplatePreViewV2Activity.launch(host, "0", "Topic", templates, "1003", "test");
        preview = Robolectric.buildActivity(TemplatePreViewV2Activity.class, shadowOf(host).getNextStartedActivity()).setup();
        TemplatePreViewV2Fragment fragment =
                (TemplatePreViewV2Fragment) preview.get().getSupportFragmentManager().findFragmentById(R.id.frame_root);

        Waits.until(() -> groupRow(fragment) != null && groupRow(fragment).getAdapter() != null);

        List<?> row = ((BaseQuickAdapter<?, ?>) groupRow(fragment).getAdapter()).getData();
        assertEquals(3, row.size());
        assertEquals(1003, ((IShowPreView) row.get(0)).getTemplateId());
    }

    private static RecyclerView groupRow(TemplatePreViewV2Fragment fragment) {
        for (Fragment item : fragment.getChildFragmentManager().getFragments()) {
            if (item instanceof TemplatePreViewV2ItemFragment && item.getView() != null) {
                return ((TemplatePreViewV2ItemFragment) item).getBinding().groupRecy;
            }
        }
        return null;
    }

    /**
     * The edit bar under a previewed video template hands it to the app's open
     * chain, which downloads the template package, unzips it and parses its config. The config is
     * encrypted with a key the sources lack, so the chain ends at the facade's parse message.
     */
    @Test
    // A sandbox of its own (one more instrumented package): the template download and unzip folders are
    // statics set at a sandbox's first app start, inside that test's files, which Robolectric deletes
    // (in the background) once that test ends.
    @Config(instrumentedPackages = "com.pelvivia.pelvivia.ui.preview.editor.")
    public void editBarDownloadsUnzipsAndParsesTheVideoTemplate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File zip = new File(AppConfig.getInstance().videoTemplateDir, "vt_1101.zip");
        List<IShowPreView> templates = new ArrayList<>();
        templates.add(new Gson().fromJson(backend.backend().store().get("materials", "1101"), ResourcesBean.class));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TemplatePreViewV2Activity.launch(host, "0", "Topic", templates, "1101", "test");
        preview = Robolectric.buildActivity(TemplatePreViewV2Activity.class, shadowOf(host).getNextStartedActivity()).setup();
        Waits.until(() -> preview.get().findViewById(R.id.editPreviewRoot) != null);

        preview.get().findViewById(R.id.editPreviewRoot).performClick();

        Waits.untilClockPasses(1500, () -> "数据解析异常！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("数据解析异常！", ShadowToast.getTextOfLatestToast());
        assertTrue(zip.exists());
    }
}
