package com.ixsatix.module.ttxs.photo.templateedit.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.module.ttxs.imageedit.album.TemplatePhotoFragment;
import com.ixsatix.module.ttxs.imageedit.common.data.FilterDataManager;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.templateedit.home.preview.TemplatePreviewFragment;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.backend.LocalBackend;

/**
 * Photo template editor (job 32): a template handed to PhotoTemplateActivity.openEditor (the entry
 * PhotoTemplateManager opens) shows in the editor on its painter, "preview" exports the page and
 * shows it, and "add picture" opens the photo menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class PhotoTemplateEditorTest {

    @Rule
    public LocalBackend.Rule backend = new LocalBackend.Rule();

    /**
     * The editor's start (EditorBootstrap) loads the filter lists into FilterDataManager, one
     * instance for the whole test run: once its replies are in, it is emptied again so that later
     * tests find it as a fresh start does.
     */
    @After
    public void emptyFilterLists() throws Exception {
        FilterDataManager manager = FilterDataManager.getInstance();
        Field cache = FilterDataManager.class.getDeclaredField("detailCache");
        Field functions = FilterDataManager.class.getDeclaredField("functionFilterList");
        cache.setAccessible(true);
        functions.setAccessible(true);
        Map<?, ?> details = (Map<?, ?>) cache.get(manager);
        long deadline = System.currentTimeMillis() + 5_000;
        while (details.size() < 3 && System.currentTimeMillis() < deadline) {
            idle();
        }
        details.clear();
        functions.set(manager, null);
    }

    @Test
    public void aTemplateOpensAndItsPageIsExportedToThePreview() throws Exception {
        Intent intent = openEditor(1001);
        assertNotNull(intent);
        ActivityController<PhotoTemplateActivity> controller =
                Robolectric.buildActivity(PhotoTemplateActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PhotoTemplateActivity activity = controller.get();
        PhotoTemplateContract.PhotoTemplatePresenter presenter =
                (PhotoTemplateContract.PhotoTemplatePresenter) activity.getPresenter();
        PhotoTemplateEditorManager manager = presenter.getState();
        assertNotNull(manager);
        assertEquals(600, manager.getPainterInfo().getWidth());

        activity.findViewById(R.id.template_home_preview).performClick();
        long deadline = System.currentTimeMillis() + 10_000;
        while (!(manager.getCurrentFragment() instanceof TemplatePreviewFragment)
                && System.currentTimeMillis() < deadline) {
            idle();
        }
        assertTrue(manager.getCurrentFragment() instanceof TemplatePreviewFragment);
        controller.destroy();
    }

    @Test
    public void addPictureOpensThePhotoMenuWhoseColorTabSwitches() throws Exception {
        Intent intent = openEditor(1002);
        ActivityController<PhotoTemplateActivity> controller =
                Robolectric.buildActivity(PhotoTemplateActivity.class, intent).setup();
        idle();
        PhotoTemplateActivity activity = controller.get();
        PhotoTemplateEditorManager manager =
                ((PhotoTemplateContract.PhotoTemplatePresenter) activity.getPresenter()).getState();

        activity.findViewById(R.id.ll_photo_template_home_add_pic).performClick();
        idle();
        assertTrue(manager.getCurrentFragment() instanceof TemplatePhotoFragment);
        View menu = manager.getCurrentFragment().requireView();
        menu.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.photo_template_color).performClick();

        assertEquals(View.VISIBLE, menu.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.photo_template_color_layout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.photo_template_select_photo_layout).getVisibility());
        controller.destroy();
    }

    /**
     * On a tablet held in landscape (the form factor openEditor and TabletChecker read from the
     * configuration) the editor opens as PhotoTemplatePadActivity on the pad layout, and the right
     * bar's photo tab opens the photo menu.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land")
    public void onATabletThePadEditorOpensAndItsPhotoTabOpensThePhotoMenu() throws Exception {
        Intent intent = openEditor(1003);
        assertEquals(PhotoTemplatePadActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PhotoTemplatePadActivity> controller =
                Robolectric.buildActivity(PhotoTemplatePadActivity.class, intent).setup();
        idle();
        PhotoTemplateActivity activity = controller.get();
        PhotoTemplateEditorManager manager =
                ((PhotoTemplateContract.PhotoTemplatePresenter) activity.getPresenter()).getState();
        assertNotNull(manager);

        activity.findViewById(R.id.tv_vertical_tab2).performClick();
        idle();
        assertTrue(manager.getCurrentFragment() instanceof TemplatePhotoFragment);
        controller.destroy();
    }

    /** A one-page orange poster template opened as the app opens one: the editor's start intent. */
    private static Intent openEditor(int id) throws Exception {
        String content = "{\"type\":\"poster\",\"global\":{},\"layouts\":[{\"width\":600,\"height\":800,"
                + "\"backgroundColor\":\"#f57900\",\"elements\":[]}]}";
        ImageTemplateModel model = ImageTemplateModel.fromJson(content, id);
        model.material_id = id;
        PhotoTemplateActivity.openEditor(model);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
