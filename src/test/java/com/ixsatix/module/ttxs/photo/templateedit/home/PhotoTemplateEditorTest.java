/*
 * Drives the photo template editor under Robolectric against a local backend. Each test builds a
 * one-page 600×800 poster template from JSON, lets PhotoTemplateActivity.openEditor start the
 * editor, and builds the activity from the captured intent. It then reaches the editor state
 * through the presenter's getState. Steps pair a click with idle(), which sleeps briefly so
 * background work can post back and then drains the main looper; steps that wait on exports or
 * picker loading poll until a deadline. The @After hook resets FilterDataManager's shared lists so
 * each test starts from the same state.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.module.imagepicker.FakeMediaStore;
import com.ixsatix.module.imagepicker.picker.panel.ImagePickerPanelView;
import com.ixsatix.module.ttxs.imageedit.album.TemplatePhotoFragment;
import com.ixsatix.module.ttxs.imageedit.common.data.FilterDataManager;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayout;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.templateedit.home.preview.TemplatePreviewFragment;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.backend.LocalBackend;

/**
 * Photo template editor: a template handed to PhotoTemplateActivity.openEditor (the entry
 * PhotoTemplateManager opens) shows in the editor on its painter, "preview" exports the page and
 * shows it, "add picture" opens the photo menu, and a photo picked after a slot's "replace"
 * stands in that slot, one slot after another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class PhotoTemplateEditorTest {

    /**
     * Serves the tests' backend calls locally; the replace test also writes a file into its store
     * and uses the URL the store gives for it.
     */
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
        // Private fields are read by name through reflection, so renaming either field in
        // FilterDataManager makes this hook throw NoSuchFieldException.
        Field cache = FilterDataManager.class.getDeclaredField("detailCache");
        Field functions = FilterDataManager.class.getDeclaredField("functionFilterList");
        cache.setAccessible(true);
        functions.setAccessible(true);
        Map<?, ?> details = (Map<?, ?>) cache.get(manager);
        long deadline = System.currentTimeMillis() + 5_000;
        // Waits up to 5 s for at least three detail replies, so no reply still in flight lands
        // after the clear; if fewer arrive, the lists are cleared anyway once the deadline passes.
        while (details.size() < 3 && System.currentTimeMillis() < deadline) {
            idle();
        }
        details.clear();
        // Nulling the list, rather than emptying it, makes it look as it does before the first
        // load.
        functions.set(manager, null);
    }

    @Test
    public void aTemplateOpensAndItsPageIsExportedToThePreview() throws Exception {
        // Each test passes its own template id (1001 to 1005) as both the model id and
        // material_id.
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
        // 600 is the page width written into openEditor's template JSON.
        assertEquals(600, manager.getPainterInfo().getWidth());

        activity.findViewById(R.id.template_home_preview).performClick();
        // The export finishes off the main thread, so this polls for up to 10 s; the assertion
        // after the loop reports the timeout.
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
        // The photo menu's views come from the photoedit module, so their ids are taken from that
        // module's R class.
        menu.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.photo_template_color).performClick();

        // After the color tab is clicked, the color layout must be shown and the photo picking
        // layout gone.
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
        // With the xlarge-land qualifiers, openEditor's intent must name the pad activity rather
        // than PhotoTemplateActivity.
        assertEquals(PhotoTemplatePadActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PhotoTemplatePadActivity> controller =
                Robolectric.buildActivity(PhotoTemplatePadActivity.class, intent).setup();
        idle();
        // Assigning the pad activity to a PhotoTemplateActivity variable compiles only because the
        // pad class extends it, so the same presenter path works here.
        PhotoTemplateActivity activity = controller.get();
        PhotoTemplateEditorManager manager =
                ((PhotoTemplateContract.PhotoTemplatePresenter) activity.getPresenter()).getState();
        assertNotNull(manager);

        activity.findViewById(R.id.tv_vertical_tab2).performClick();
        idle();
        assertTrue(manager.getCurrentFragment() instanceof TemplatePhotoFragment);
        controller.destroy();
    }

    /**
     * Replacing the photos of a two-slot template whose pictures are URLs (a file: one and one the
     * backend serves over http), one slot after the other: the slot selected on the page opens its
     * property menu, whose "replace" opens the photo menu; the photo picked there stands in that
     * slot, in its place and size, and the preview's export shows each photo in its slot.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoPickedAfterReplaceStandsInTheSelectedSlotAndItsExport() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Slot one's picture is a red PNG in the app's files dir, passed as a file: URI.
        String fileUrl = Uri.fromFile(new File(photo(new File(dir, "slot.png"), Color.RED))).toString();
        // A second red PNG is written into the backend store so that slot two's http URL has a
        // file to serve.
        photo(backend.backend().store().newFile("slot.png").toFile(), Color.RED);
        // Slot one sits at (50,100) and slot two at (350,500), both 200×200 on the 600×800 page,
        // so their centres are (150,200) and (450,600).
        String slots = "{\"type\":\"image\",\"url\":\"" + fileUrl + "\",\"left\":50,\"top\":100,\"width\":200,\"height\":200},"
                + "{\"type\":\"image\",\"url\":\"" + backend.backend().store().fileUrl("slot.png")
                + "\",\"left\":350,\"top\":500,\"width\":200,\"height\":200}";
        // picked[i] is the path that slot i's URL must equal after its replacement round.
        String[] picked = {photo(new File(dir, "blue.png"), Color.BLUE), photo(new File(dir, "green.png"), Color.GREEN)};
        ActivityController<PhotoTemplateActivity> controller =
                Robolectric.buildActivity(PhotoTemplateActivity.class, openEditor(1004, slots)).setup();
        idle();
        PhotoTemplateActivity activity = controller.get();
        PhotoTemplateEditorManager manager =
                ((PhotoTemplateContract.PhotoTemplatePresenter) activity.getPresenter()).getState();

        for (int i = 0; i < 2; i++) {
            // Installing the photo before each round makes it the picture that round's picker
            // lists.
            FakeMediaStore.install(new File(picked[i]));
            manager.getCurrentPainter().selectElement(imageBoxes(manager).get(i));
            idle();
            MarkTabLayout propertyBar = manager.getCurrentFragment().requireView()
                    .findViewById(com.ixsatix.module.ttxs.photoedit.R.id.rl_image_mark_property_bottom_bar);
            propertyBar.getButtonOfType(1).performClick(); // replace
            idle();
            assertTrue(manager.getCurrentFragment() instanceof TemplatePhotoFragment);
            ImagePickerPanelView album = manager.getCurrentFragment().requireView()
                    .findViewById(com.ixsatix.module.ttxs.photoedit.R.id.photo_bottom_sheet_album);
            RecyclerView grid = album.getImagesPickerView();
            // The album loads asynchronously, so the grid is used only once its adapter has items.
            Waits.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
            // The grid is measured and laid out at 720×1280 by hand because
            // findViewHolderForAdapterPosition returns null for positions with no laid-out view
            // holder.
            grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 720, 1280);
            // Clicks the last grid item; the URL assertions below expect this to pick picked[i].
            grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView
                    .findViewById(com.ixsatix.foundation.imagepicker.R.id.srl_item).performClick();
            idle();
            // The confirm button is looked up from the window's root view, not from inside the
            // album panel.
            album.getRootView().findViewById(com.ixsatix.module.ttxs.photoedit.R.id.template_color_confirm_button).performClick();
            Waits.until(() -> !(manager.getCurrentFragment() instanceof TemplatePhotoFragment));
            // Gives the menu's exit 500 ms of looper time before the next slot is selected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the menu's exit
        }

        List<ImageBoxElementModel> boxes = imageBoxes(manager);
        assertEquals(2, boxes.size());
        // Expected top-left corners, copied from the slots JSON; a delta of 1 absorbs float
        // rounding of positions and sizes.
        int[][] places = {{50, 100}, {350, 500}};
        for (int i = 0; i < 2; i++) {
            ImageBoxElementModel replaced = boxes.get(i);
            assertEquals(picked[i], replaced.getUrl());
            assertEquals(places[i][0], replaced.getLeft(), 1);
            assertEquals(places[i][1], replaced.getTop(), 1);
            assertEquals(200, replaced.getWidth(), 1);
            assertEquals(200, replaced.getHeight(), 1);
        }

        activity.findViewById(R.id.template_home_preview).performClick();
        Waits.until(() -> manager.getCurrentFragment() instanceof TemplatePreviewFragment);
        idle();
        ImageView preview = manager.getCurrentFragment().requireView().findViewById(R.id.image);
        Bitmap page = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The export may not be 600 px wide, so page coordinates are scaled: for a 300 px export
        // the scale is 0.5 and slot one's centre (150,200) is sampled at (75,100).
        float scale = page.getWidth() / 600f;
        // Exact pixel colours can be checked because the test runs in NATIVE graphics mode.
        assertEquals(Color.BLUE, page.getPixel((int) (150 * scale), (int) (200 * scale)));
        assertEquals(Color.GREEN, page.getPixel((int) (450 * scale), (int) (600 * scale)));
        controller.destroy();
    }

    /**
     * On a template whose page repeats, the repeat bar's "add" appends a copy of the page and its
     * "remove" takes that copy out of the work again.
     */
    @Test
    public void removeTakesOutThePageThatAddRepeated() throws Exception {
        // Built inline instead of through openEditor because the layout needs a repeatId for the
        // repeat bar to act on.
        ImageTemplateModel model = ImageTemplateModel.fromJson("{\"type\":\"poster\",\"global\":{},\"layouts\":[{\"width\":600,"
                + "\"height\":800,\"repeatId\":\"page\",\"backgroundColor\":\"#f57900\",\"elements\":[]}]}", 1005);
        model.material_id = 1005;
        PhotoTemplateActivity.openEditor(model);
        ActivityController<PhotoTemplateActivity> controller = Robolectric.buildActivity(PhotoTemplateActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        idle();
        PhotoTemplateActivity activity = controller.get();
        PhotoTemplateEditorManager manager =
                ((PhotoTemplateContract.PhotoTemplatePresenter) activity.getPresenter()).getState();

        activity.findViewById(R.id.iv_photo_template_add_repeat_layout).performClick();
        idle();
        // One layout before "add", two after, and back to one after "remove".
        assertEquals(2, manager.getPainterInfo().getLayouts().size());
        activity.findViewById(R.id.iv_photo_template_remove_repeat_layout).performClick();
        idle();
        assertEquals(1, manager.getPainterInfo().getLayouts().size());
        controller.destroy();
    }

    /**
     * Keeps only image boxes that are not the background, so the list holds the template's slots;
     * the replace test indexes it by slot number.
     */
    private static List<ImageBoxElementModel> imageBoxes(PhotoTemplateEditorManager manager) {
        return manager.getCurrentPainter().getPainterInfo().getAllElements(true).stream()
                .filter(e -> e instanceof ImageBoxElementModel && !((ImageBoxElementModel) e).isBackgroundType())
                .map(e -> (ImageBoxElementModel) e).collect(Collectors.toList());
    }

    /**
     * Writes a 100×100 PNG of one colour, replacing any file already at the path, and returns that
     * path.
     */
    private static String photo(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static Intent openEditor(int id) throws Exception {
        // Empty elements give a page with a background colour and no elements.
        return openEditor(id, "");
    }

    /** A one-page orange poster template opened as the app opens one: the editor's start intent. */
    private static Intent openEditor(int id, String elements) throws Exception {
        // The elements string is spliced raw into the JSON array, so it must be comma-separated
        // objects without surrounding brackets.
        String content = "{\"type\":\"poster\",\"global\":{},\"layouts\":[{\"width\":600,\"height\":800,"
                + "\"backgroundColor\":\"#f57900\",\"elements\":[" + elements + "]}]}";
        ImageTemplateModel model = ImageTemplateModel.fromJson(content, id);
        model.material_id = id;
        PhotoTemplateActivity.openEditor(model);
        // getNextStartedActivity takes the started intent off the queue and yields null if none
        // was started, which the first test asserts against.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle() throws InterruptedException {
        // The 25 ms sleep lets background threads post their results before the main looper is
        // drained.
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
