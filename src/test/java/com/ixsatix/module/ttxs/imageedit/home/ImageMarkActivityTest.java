/*
 * Drives the photo editor through the app's real entry points. A PNG is written, the bridge or a
 * router path installs the picker options, and pickAndOpen completes the pick and builds
 * ImageMarkActivity from the started intent. The private ImageMarkEditor is reached by reflection
 * through markEditor. Flutter pages are simulated by calling NativeChannelHandler directly and
 * feeding their results back with receiveResult, while native sub-pages run through runForResult.
 * State that outlives a test is undone in teardown or in finally blocks: the activity controller,
 * the app image cache and the "scrawl_fragment" CacheStore keys.
 */
package com.ixsatix.module.ttxs.imageedit.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.ixsatix.flutter.NativeChannelHandler;
import com.ixsatix.flutter.container.GDFlutterActivity;
import com.ixsatix.flutter.router2.Router;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.foundations.dialog.CreateCanvasDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.tools.base.photoedit.crop.RotateCropActivity;
import com.ixsatix.module.tools.base.photoedit.crop.view.RotateCropView;
import com.ixsatix.module.ttxs.imageedit.border.BorderMenuFragment;
import com.ixsatix.module.ttxs.imageedit.mosaic.MosaicMenuFragment;
import com.ixsatix.module.ttxs.imageedit.qrcode.QRCodeMenuFragment;
import com.ixsatix.module.ttxs.imageedit.qrcode.edit.QRCodeEditActivity;
import com.ixsatix.module.ttxs.imageedit.qrcode.edit.QRCodeIdentificationActivity;
import com.ixsatix.module.ttxs.imageedit.tag.edit.TagEditActivity;
import com.ixsatix.module.ttxs.imageedit.text.TextMenuFragment;
import com.ixsatix.module.ttxs.imageedit.util.QRCodeElementFactory;
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils;
import com.ixsatix.module.ttxs.imageedit.view.GDProgressSeekView;
import com.ixsatix.painter.core.model.EffectStroke;
import com.ixsatix.painter.core.model.ImageEffect;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel;
import com.ixsatix.painter.editor.model.TagElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.LocalBackend;


/**
 * The photo editor (ImageMarkActivity with ImageMarkEditor) opened the ways the app opens it:
 * through the photo-edit bridge and the picker or the "/mark" route (PhotoEditLaunch), on one
 * tool through "/mark/text", on a blank canvas made in the "/mark/canvas" dialog, on the mosaic
 * menu; a tag tapped on the canvas edited on the tag page and the frame menu opened by
 * "/mark/frame", the crop entry's turned photo as the new background, a scanned QR text made into
 * a code on the canvas, the material store opened from a menu, a text material picked in the
 * store that the text menu opened placed on the canvas and saved with its pixels in the exported
 * photo, a picture's effect changed in the style panel taken back when the panel is cancelled; the
 * float toolbar's undo and redo follow the editor's history; the line that the scrawl menu adds is
 * as thick as its stroke.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageMarkActivityTest {

    /**
     * Robolectric's application; its shadow holds the queue of activities started outside any
     * activity.
     */
    private Application app;
    /**
     * A plain activity that the bridge, the router and the picker callback start things from.
     */
    private Activity host;
    /**
     * Set only by tests that open the editor; closeEditor relies on null meaning nothing to tear
     * down.
     */
    private ActivityController<ImageMarkActivity> editor;

    /**
     * Runs before each test: it grants the storage permissions and builds a fresh host, so no test
     * sees another's host or started-activity queue.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void closeEditor() {
        // Walks the editor through the rest of its lifecycle so its resources are released before
        // the cache directory is removed.
        if (editor != null) {
            editor.pause().stop().destroy();
        }
        // The editor caches the opened photo in the app-wide image cache; other tests count it.
        delete(new File(AppConfig.getInstance().imageCacheDir));
    }

    /**
     * Deletes depth first. listFiles returns null for a plain file or a missing path, which ends
     * the recursion. Children go before their parent because File.delete fails on a non-empty
     * directory. Failures are ignored.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private String photo() throws Exception {
        return photo(app);
    }

    /** A 64x48 red photo, as a picker would hand it over. */
    static String photo(Application app) throws Exception {
        // nanoTime gives each call its own file, so a test that calls photo twice (a background
        // and a replacement) gets two different paths to compare.
        File png = new File(app.getCacheDir(), "photo" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The solid red matters to the export test, which treats any pixel not exactly Color.RED
        // as drawn by the editor.
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png.getAbsolutePath();
    }

    /** Picks the photo in the picker that the bridge opened and starts the editor it hands it to. */
    private ImageMarkActivity pickAndOpen(String path) {
        // This only works after a bridge or router call has set the picker options; otherwise
        // getPickCallback has nothing to complete.
        PickerManager.getInstance().getOptions().getPickCallback().completeSelect(host, Collections.singletonList(path));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageMarkActivity.class.getName(), started.getComponent().getClassName());
        // The controller is stored in the field so closeEditor can destroy the activity even when
        // an assertion fails later.
        editor = Robolectric.buildActivity(ImageMarkActivity.class, started).setup();
        // Runs the main-thread work posted during setup, so the painter list and menus exist
        // before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return editor.get();
    }

    @Test
    public void bridgeOpensTheEditorOnThePickedPhoto() throws Exception {
        String path = photo();
        ShadowManager.getPhotoEditBridge().openMarkPhotoEditActivity(host);

        ImageMarkActivity page = pickAndOpen(path);

        assertEquals(1, page.getPainterInfoList().size());
        // getAllElements(true) is filtered for the background model. The get() on the Optional
        // fails the test if the painter has no background at all.
        BackgroundElementModel background = (BackgroundElementModel) page.getPainterInfoList().get(0).getAllElements(true)
                .stream().filter(e -> e instanceof BackgroundElementModel).findFirst().get();
        assertEquals(path, background.getUrl());
    }

    @Test
    public void markRouteRegisteredAtTheAppStartOpensTheEditorOnThePickedPhoto() throws Exception {
        String path = photo();
        // Clearing the options drops whatever an earlier test installed, so the callback
        // pickAndOpen uses must come from the options that the /mark route sets up.
        PickerManager.getInstance().clearOptions();
        Router.open(host, "/mark");
        shadowOf(Looper.getMainLooper()).idle();

        ImageMarkActivity page = pickAndOpen(path);

        assertEquals(1, page.getPainterInfoList().size());
    }

    @Test
    public void markTextRouteOpensTheEditorOnTheTextMenu() throws Exception {
        String path = photo();
        Router.open(host, "/mark/text");
        // The route's own work is posted to the main looper; idling before the pick lets it open
        // the picker first.
        shadowOf(Looper.getMainLooper()).idle();

        ImageMarkActivity page = pickAndOpen(path);

        assertTrue(page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TextMenuFragment));
    }

    @Test
    public void markMosaicRouteOpensTheEditorOnTheMosaicMenu() throws Exception {
        String path = photo();
        Router.open(host, "/mark/mosaic");
        shadowOf(Looper.getMainLooper()).idle();

        ImageMarkActivity page = pickAndOpen(path);

        assertTrue(page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MosaicMenuFragment));
    }

    @Test
    public void markFrameRouteOpensTheBorderMenuWhoseConfirmClosesIt() throws Exception {
        Router.open(host, "/mark/frame");
        shadowOf(Looper.getMainLooper()).idle();
        ImageMarkActivity page = pickAndOpen(photo());
        // Right after opening, the frame route's menu is expected to be the editor's current
        // fragment.
        assertTrue(markEditor(page).getCurrentFragment() instanceof BorderMenuFragment);

        page.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.iv_mark_resource_confirm).performClick();
        // idleFor moves the looper clock one second forward, so delayed runnables posted by the
        // confirm, such as closing the menu, run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertFalse(markEditor(page).getCurrentFragment() instanceof BorderMenuFragment);
    }

    @Test
    public void canvasDialogOpensTheEditorOnABlankCanvasOfThatSize() {
        Router.open(host, "/mark/canvas");
        shadowOf(Looper.getMainLooper()).idle();
        // The route shows the canvas dialog. getLatestDialog returns the most recent one, so the
        // cast fails if a different dialog appears last.
        CreateCanvasDialog dialog = (CreateCanvasDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.ixsatix.foundations.wrapper.R.id.et_dialogCanvas_edit_width)).setText("800");
        ((EditText) dialog.findViewById(com.ixsatix.foundations.wrapper.R.id.et_dialogCanvas_edit_height)).setText("600");
        // The typed 800 and 600 become the width and height of the painter's first page, compared
        // below with zero tolerance.
        dialog.findViewById(com.ixsatix.foundations.wrapper.R.id.tv_dialogCanvas_create).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageMarkActivity.class.getName(), started.getComponent().getClassName());
        editor = Robolectric.buildActivity(ImageMarkActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // getEditingMode reports the kind of editing: -1 for a custom canvas.
        assertEquals(-1, editor.get().getEditingMode());
        assertEquals(800, editor.get().getPainterInfoList().get(0).getWidth(), 0f);
        assertEquals(600, editor.get().getPainterInfoList().get(0).getHeight(), 0f);
    }

    @Test
    public void canvasDialogSquareTabOpensTheEditorOnASquareCanvas() {
        Router.open(host, "/mark/canvas");
        shadowOf(Looper.getMainLooper()).idle();
        CreateCanvasDialog dialog = (CreateCanvasDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(com.ixsatix.foundations.wrapper.R.id.rg_dialogCanvas_tab))
                .check(com.ixsatix.foundations.wrapper.R.id.rb_dialogCanvas_tab_1_1);
        dialog.findViewById(com.ixsatix.foundations.wrapper.R.id.tv_dialogCanvas_create).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        // Checked first so that a click that started nothing fails here, not as a
        // NullPointerException on getComponent.
        assertNotNull(started);
        assertEquals(ImageMarkActivity.class.getName(), started.getComponent().getClassName());
        editor = Robolectric.buildActivity(ImageMarkActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1242, editor.get().getPainterInfoList().get(0).getWidth(), 0f);
        assertEquals(1242, editor.get().getPainterInfoList().get(0).getHeight(), 0f);
    }

    @Test
    public void floatToolbarOffersUndoAfterAnEditAndRedoAfterTheUndo() throws Exception {
        ShadowManager.getPhotoEditBridge().openMarkPhotoEditActivity(host);
        ImageMarkActivity page = pickAndOpen(photo());
        ImageMarkEditor markEditor = markEditor(page);
        View undo = page.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.iv_image_mark_toolbar_undo);
        View redo = page.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.iv_image_mark_toolbar_redo);

        // The element is added straight to the painter, without any menu, to check that the
        // toolbar follows the painter's history. Idling lets the toolbar refresh.
        markEditor.getCurrentPainter().addElement(new TextElementModel());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        // After one undo the single edit is gone: undo is expected to be disabled and redo
        // enabled.
        undo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
    }

    @Test
    public void scrawlPaletteHoldsTheColoursOfItsResources() {
        // The scrawl palette is expected to be the common colours followed by the light ones. With
        // N common entries, light[0] sits at index N.
        String[] common = app.getResources().getStringArray(com.ixsatix.module.ttxs.photoedit.R.array.paint_common_color);
        String[] light = app.getResources().getStringArray(com.ixsatix.module.ttxs.photoedit.R.array.scrawl_light_color);
        java.util.List<com.ixsatix.module.ttxs.imageedit.bean.ColorBean> colours =
                com.ixsatix.module.ttxs.imageedit.scrawl.ScrawlMenuHandler.getPaintColors();
        // The resource strings are uppercased before the comparison, so getColor is expected to
        // give uppercase hex.
        assertEquals(common[0].toUpperCase(), colours.get(0).getColor());
        assertEquals(light[0].toUpperCase(), colours.get(common.length).getColor());
    }

    @Test
    public void firstScrawlColourPickedIsRememberedWhenThePanelCloses() throws Exception {
        // an earlier scrawl left the last (fluorescent) colour as the remembered one
        java.util.List<com.ixsatix.module.ttxs.imageedit.bean.ColorBean> colours =
                com.ixsatix.module.ttxs.imageedit.scrawl.ScrawlMenuHandler.getPaintColors();
        // The colours are read before any editor exists, so the preset below uses the same list
        // the menu will show.
        com.ixsatix.module.ttxs.imageedit.bean.ColorBean last = colours.get(colours.size() - 1);
        // CacheStore "scrawl_fragment" keeps its values between tests. This test leaves colour 0
        // stored, which is the value it asserts.
        com.ixsatix.foundations.sdk.storage.CacheStore store = com.ixsatix.foundations.sdk.storage.CacheStore.getStore("scrawl_fragment");
        store.put("color", last.getColor());
        store.put("line_effect", last.getLineEffect());
        ShadowManager.getPhotoEditBridge().openMarkPhotoEditActivity(host);
        ImageMarkActivity page = pickAndOpen(photo());
        // openScrawlMenu is called directly on the editor, so the test does not depend on where
        // the scrawl entry sits in the function list.
        markEditor(page).openScrawlMenu();
        shadowOf(Looper.getMainLooper()).idle();
        View scrawl = markEditor(page).getCurrentFragment().getView();

        // the style tab shows the colours; the user picks the first and confirms
        scrawl.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.tv_elementBottomMenu_tab2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = scrawl.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.color_style);
        // Clicks the item view of the colour list's first row, which needs the list laid out by
        // the idle after the tab click.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.iv_scrawl_menu_style_item).performClick();
        scrawl.findViewById(com.ixsatix.module.tools.base.R.id.tv_photo_edit_bottom_confirm).performClick();
        // The confirm's follow-up runs on delayed main-thread work, so the clock is moved forward
        // before the store is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertEquals(colours.get(0).getColor(), store.get("color", null));
        assertEquals(colours.get(0).getLineEffect(), store.get("line_effect", null));
    }

    @Test
    public void aNewLineFrameIsAsThickAsItsStroke() throws Exception {
        // the line shape (type 6) was the last one picked
        com.ixsatix.foundations.sdk.storage.CacheStore store = com.ixsatix.foundations.sdk.storage.CacheStore.getStore("scrawl_fragment");
        // Shape 6 is written as the last pick; the finally block puts null back so other tests
        // that open the scrawl menu start without it.
        store.put("shape", 6);
        try {
            ShadowManager.getPhotoEditBridge().openMarkPhotoEditActivity(host);
            ImageMarkActivity page = pickAndOpen(photo());
            markEditor(page).openScrawlMenu();
            shadowOf(Looper.getMainLooper()).idle();

            // opening the menu adds the empty line that the next drag draws
            PainterEditor painter = markEditor(page).getCurrentPainter();
            // Opening the menu is expected to add an empty line frame. get(0) fails the test if
            // none was added.
            com.ixsatix.painter.editor.model.LineFrameElementModel line = painter.getLineFrames().get(0);
            assertEquals("line", line.getShapeType());
            // The line's height has to equal the pixel stroke width worked out from its width
            // progress and the painter's scale, within 0.01 px.
            assertEquals(com.ixsatix.module.ttxs.imageedit.util.StrokeWidthUtils.toStrokeWidthPx(
                    line.getStrokeWidthProgress(), painter.getScale2()), line.getHeight(), 0.01F);
        } finally {
            store.put("shape", null);
        }
    }

    @Test
    public void storedTextWhoseBorderIsNullStillLoads() {
        // a text mark stored with "border":null comes back with its words
        TextElementModel text = (TextElementModel) TextElementUtils.parseTextElement(
                "{\"type\":\"text\",\"content\":\"Hello\",\"border\":null}");
        assertEquals("Hello", text.getContent());
    }

    static ImageMarkEditor markEditor(ImageMarkActivity page) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the private "editor" field is renamed,
        // which fails every test that uses it.
        java.lang.reflect.Field field = ImageMarkActivity.class.getDeclaredField("editor");
        field.setAccessible(true);
        return (ImageMarkEditor) field.get(page);
    }

    /** A call on the native channel as the Dart side makes it. */
    private static void callFromFlutter(String method, java.util.Map<String, Object> args) {
        // The Kotlin companion's shared handler is called directly with a MethodCall, as the
        // channel would pass it. The Result callbacks do nothing, so replies and errors are
        // ignored.
        NativeChannelHandler.Companion.getInstance().onMethodCall(new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        });
    }

    /** The Dart side registers its pages at start; then the router opens them in a GDFlutterActivity. */
    private static void registerFlutterRoutes(String... routes) {
        java.util.Map<String, Object> args = new java.util.HashMap<>();
        // The names go under "routes" as one list, the argument shape that "router/registerRoutes"
        // is called with here.
        args.put("routes", new java.util.ArrayList<>(java.util.Arrays.asList(routes)));
        callFromFlutter("router/registerRoutes", args);
    }

    /**
     * The Flutter page the editor opened for a result answers as the Dart page does on save (the
     * page JSON it was given as the event, with its result) and the editor gets the page's result.
     */
    private void answerFromFlutterPage(String route, String pageKey, java.util.Map<String, Object> result) {
        // Takes the next activity the editor started for a result. It must be a GDFlutterActivity
        // opened on the given route.
        ShadowActivity.IntentForResult opened = shadowOf(editor.get()).getNextStartedActivityForResult();
        assertEquals(GDFlutterActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The params map the editor put into the intent; pageKey names the entry in it that
        // identifies this page instance.
        java.util.Map<?, ?> params = (java.util.Map<?, ?>) opened.intent.getSerializableExtra("params");
        assertEquals(route, opened.intent.getStringExtra("url"));
        // The page is built before the notification is posted, so it exists to receive the event
        // and set its result.
        Activity page = Robolectric.buildActivity(GDFlutterActivity.class, opened.intent).setup().get();

        java.util.Map<String, Object> args = new java.util.HashMap<>();
        // The event is the page's own identifying value from its params, so the post reaches this
        // page. The result map goes under "params".
        args.put("event", params.get(pageKey));
        args.put("params", result);
        callFromFlutter("notification/post", args);
        // The result code and intent are read from the page after the post and handed to the
        // editor as if the page had closed.
        shadowOf(editor.get()).receiveResult(opened.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eraserPageResultReplacesTheBackground() throws Exception {
        // Registering "/image_inpaint" lets the router open it in a GDFlutterActivity when the
        // eraser is opened.
        registerFlutterRoutes("/image_inpaint");
        ShadowManager.getPhotoEditBridge().openMarkPhotoEditActivity(host);
        ImageMarkActivity page = pickAndOpen(photo());
        String erased = photo();

        markEditor(page).openEraserEditor();
        java.util.Map<String, Object> result = new java.util.HashMap<>();
        result.put("resultImagePath", erased);
        // Both keys are filled, as the page's save sends them. The assertion checks only that
        // resultImagePath becomes the background URL.
        result.put("resultImageUrl", "origin");
        answerFromFlutterPage("/image_inpaint", "pageId", result);

        assertEquals(erased, markEditor(page).getCurrentPainter().getBackgroundElement().getUrl());
    }

    @Test
    public void oneStepMattingPageResultBecomesTheBackgroundCutOut() throws Exception {
        registerFlutterRoutes("/onestop_image_matting");
        ShadowManager.getPhotoEditBridge().openMarkPhotoEditActivity(host);
        ImageMarkActivity page = pickAndOpen(photo());
        String cutOut = photo();

        markEditor(page).openMattingEditor();
        java.util.Map<String, Object> result = new java.util.HashMap<>();
        result.put("resultImagePath", cutOut);
        result.put("mattingId", 7);
        result.put("originImageUrl", "origin");
        // The matting page is identified by its "taskId" entry, not "pageId" as the eraser is.
        answerFromFlutterPage("/onestop_image_matting", "taskId", result);

        assertEquals(cutOut, markEditor(page).getCurrentPainter().getBackgroundElement().getUrl());
    }

    @Test
    public void mosaicHelpEntranceOpensTheEditorHelpPage() throws Exception {
        registerFlutterRoutes("/image_editor_help_page");
        Router.open(host, "/mark/mosaic");
        shadowOf(Looper.getMainLooper()).idle();
        ImageMarkActivity page = pickAndOpen(photo());

        page.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.ivHelpEntrance).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(GDFlutterActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("/image_editor_help_page", opened.intent.getStringExtra("url"));
        // The mosaic entry's help page is expected to open on the mosaic section, passed as
        // "initialHelpType".
        assertEquals("mosaic", ((java.util.Map<?, ?>) opened.intent.getSerializableExtra("params")).get("initialHelpType"));
    }

    /** Lets the main looper and the workers run a little. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            // An interrupt turns into an AssertionError, so the test fails instead of going on
            // with a half-finished wait.
            throw new AssertionError(e);
        }
    }

    /** Runs the page the editor started for a result until it finishes, and hands its result back. */
    private <T extends Activity> T runForResult(Class<T> type, java.util.function.Consumer<T> use) throws Exception {
        ShadowActivity.IntentForResult opened = shadowOf(editor.get()).getNextStartedActivityForResult();
        assertEquals(type.getName(), opened.intent.getComponent().getClassName());
        T page = Robolectric.buildActivity(type, opened.intent).setup().get();
        use.accept(page);
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            settle();
        }
        // A page that never finished fails here rather than passing on a RESULT_CANCELED reply.
        assertTrue(page.isFinishing());
        // The result code and data are read from the finished page and delivered to the editor, as
        // the framework would after the page closes.
        shadowOf(editor.get()).receiveResult(opened.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void tappedTagIsEditedOnTheTagPage() throws Exception {
        Router.open(host, "/mark/tag");
        shadowOf(Looper.getMainLooper()).idle();
        ImageMarkActivity page = pickAndOpen(photo());
        PainterEditor painter = markEditor(page).getCurrentPainter();
        TagElementModel tag = new TagElementModel();
        TextElementModel text = new TextElementModel();
        text.setContent("Sale");
        // Four padding values are given, one per side, so the tag's text has a size to lay out.
        text.setPadding(java.util.Arrays.asList(4f, 4f, 4f, 4f));
        tag.getElements().add(text);
        painter.addElement(tag);
        painter.selectElement(tag);
        shadowOf(Looper.getMainLooper()).idle();

        // A single touch on the selected tag is expected to start the tag page for a result, which
        // runForResult then picks up.
        tag.onSingleTouch(0, 0);
        runForResult(TagEditActivity.class, tagPage -> {
            ((EditText) tagPage.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.tag_edit)).setText("New arrivals");
            tagPage.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.tag_confirm).performClick();
        });

        // The edited text is read back through the painter's selection, so the tag must still be
        // selected after the result comes in.
        assertEquals("New arrivals", ((TagElementModel) painter.getSelectedElement()).getTextContent());
    }

    @Test
    public void cropEntryTurnsThePhotoAndMakesItTheBackground() throws Exception {
        ShadowManager.getPhotoEditBridge().openMarkPhotoEditActivity(host);
        ImageMarkActivity page = pickAndOpen(photo());
        RecyclerView functions = page.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.rv_image_mark_function_menu);
        // The function menu's second visible child is the crop entry, following the order noted in
        // the comment after it.
        functions.getChildAt(1).performClick(); // template, crop, ...
        shadowOf(Looper.getMainLooper()).idle();

        runForResult(RotateCropActivity.class, crop -> {
            RotateCropView cropView = crop.findViewById(com.ixsatix.module.tools.base.R.id.rcv_photo_edit_crop);
            // Waits until the crop view's transform is no longer the identity, a sign the photo
            // has been laid out, so the rotation acts on a placed image.
            for (int i = 0; i < 200 && cropView.getTransformMatrix().isIdentity(); i++) {
                settle();
            }
            crop.findViewById(com.ixsatix.module.tools.base.R.id.tv_photo_edit_crop_rotate).performClick();
            crop.findViewById(com.ixsatix.module.tools.base.R.id.tv_photo_edit_bottom_confirm).performClick();
        });

        Bitmap background = BitmapFactory.decodeFile(markEditor(page).getCurrentPainter().getBackgroundElement().getUrl());
        // The photo is 64 by 48, landscape. After one rotation its decoded background is expected
        // to be taller than it is wide, for example 48 by 64.
        assertTrue(background.getHeight() > background.getWidth());
    }

    @Test
    public void scannedQrTextBecomesACodeOnTheCanvas() throws Exception {
        // The QR variant of the bridge is expected to open the editor on the QR code menu.
        ShadowManager.getPhotoEditBridge().openMarkPhotoEditActivityWithQrcode(host, null);
        ImageMarkActivity page = pickAndOpen(photo());
        assertTrue(page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof QRCodeMenuFragment));

        // the menu's scan item sends the picked picture to the identification page, which answers
        // with the text it read (see QRCodeIdentificationActivityTest)
        QRCodeIdentificationActivity.start(page, photo(), 888);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("qrcode_msg", "https://example.com/menu"));
        runForResult(QRCodeEditActivity.class, qr -> {
            // confirm waits for the code's preview
            ImageView preview = qr.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.iv_qrcode_result_pic);
            // Confirm is only clicked once the preview has a drawable, waiting up to 200 settle
            // rounds.
            for (int i = 0; i < 200 && preview.getDrawable() == null; i++) {
                settle();
            }
            qr.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.tv_qrcode_confirm).performClick();
        });

        QRCodeGroupElementModel code = (QRCodeGroupElementModel) markEditor(page).getCurrentPainter().getPainterInfo()
                .getAllElements(true).stream().filter(e -> e instanceof QRCodeGroupElementModel).findFirst().get();
        // The text that was scanned must be readable from the code element's meta info under
        // "message".
        assertEquals("https://example.com/menu", QRCodeElementFactory.getQrCodeMetaInfo(code).get("message"));
    }

    @Test
    public void stickerMenuStoreOpensTheMaterialStorePage() throws Exception {
        registerFlutterRoutes("/material_store");
        Router.open(host, "/mark/sticker");
        shadowOf(Looper.getMainLooper()).idle();
        ImageMarkActivity page = pickAndOpen(photo());

        // the category bar's first entry is the store
        ((ViewGroup) page.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.rv_mark_resource_category)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("/material_store", opened.intent.getStringExtra("url"));
        assertEquals("sticker", ((java.util.Map<?, ?>) opened.intent.getSerializableExtra("params")).get("material_type"));
    }

    @Test
    public void cancellingTheStylePanelTakesBackTheChangedEffect() throws Exception {
        ShadowManager.getPhotoEditBridge().openMarkPhotoEditActivity(host);
        ImageMarkActivity page = pickAndOpen(photo());
        ImageMarkEditor markEditor = markEditor(page);
        PainterEditor painter = markEditor.getCurrentPainter();
        // a picture with a 10 px stroke, in the style panel
        ImageBoxElementModel picture = markEditor.createImageElement(photo());
        EffectStroke stroke = new EffectStroke();
        stroke.setEnable(true);
        stroke.setWidth(10f);
        stroke.setColor("#FF0000FF");
        ImageEffect effect = new ImageEffect();
        effect.setEnable(true);
        effect.setStroke(stroke);
        // The effects list is wrapped in an ArrayList, so the editor receives a growable list
        // rather than an immutable singleton list.
        picture.setImageEffects(new java.util.ArrayList<>(Collections.singletonList(effect)));
        painter.selectElement(picture);
        markEditor.openStyleMenu(picture, true);
        shadowOf(Looper.getMainLooper()).idle();
        View style = markEditor.getCurrentFragment().getView();

        // the effect tab's strength raised to the full, then the panel cancelled
        style.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.tv_elementBottomMenu_tab2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((GDProgressSeekView) style.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.psv_photo_edit_element_effect)).setProgress(100);
        shadowOf(Looper.getMainLooper()).idle();
        // The model is read back from the painter's page, so this proves the raised strength had
        // been applied before the cancel.
        assertTrue(((ImageBoxElementModel) painter.getPainterInfo().findElement(picture)).getImageEffects().get(0).getStroke().getWidth() > 10f);
        // The left icon of the bottom menu cancels. After it, the stroke width is expected to be
        // back to exactly 10 within 0.01.
        style.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.iv_elementBottomMenu_left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        ImageBoxElementModel shown = (ImageBoxElementModel) painter.getPainterInfo().findElement(picture);
        assertEquals(10f, shown.getImageEffects().get(0).getStroke().getWidth(), 0.01f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textPickedInTheTextMenuStoreLandsOnTheCanvas() throws Exception {
        // The local backend answers the store's material and font requests. Try-with-resources
        // stops it when the test ends.
        try (LocalBackend backend = LocalBackend.start()) {
            registerFlutterRoutes("/material_store");
            Router.open(host, "/mark/text");
            shadowOf(Looper.getMainLooper()).idle();
            ImageMarkActivity page = pickAndOpen(photo());
            PainterEditor painter = markEditor(page).getCurrentPainter();

            // the first pick right after the tool opened (no text selected), the second with the first selected
            String[] words = {"BIG SALE", "Hello"};
            for (int i = 0; i < words.length; i++) {
                // Picks get ids 1701 and 1702; a placed text is found by its markId equal to the
                // id that was picked.
                int id = 1701 + i;
                // the category bar's first entry is the store; the user picks the backend's text there
                ((ViewGroup) page.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.rv_mark_resource_category)).getChildAt(0).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                java.util.Map<String, Object> picked = new java.util.HashMap<>();
                picked.put("id", id);
                picked.put("type", "word");
                // The material store identifies its page with "page_id", a third key spelling
                // after "pageId" and "taskId".
                answerFromFlutterPage("/material_store", "page_id", picked);

                // The supplier looks again on each call, so the wait below sees the element as
                // soon as the font download finishes.
                java.util.function.Supplier<TextElementModel> placed = () -> (TextElementModel) painter.getPainterInfo().getAllElements(true)
                        .stream().filter(e -> e instanceof TextElementModel && e.getMarkId() == id).findFirst().orElse(null);
                // the text's font is downloaded first
                Waits.untilClockPasses(1000, () -> placed.get() != null);
                assertEquals(words[i], placed.get().getContent());
            }

            // saved, the photo goes to the share page with the text's pixels inside the text's rect and nowhere else
            page.findViewById(com.ixsatix.module.ttxs.photoedit.R.id.tv_image_mark_save).performClick();
            // A one-element array lets the lambda keep the intent it found, since local variables
            // used in a lambda must be effectively final.
            Intent[] share = {null};
            Waits.until(() -> {
                // Each round drains every started intent and keeps the last one carrying
                // "image_path"; the other intents are skipped.
                for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                    share[0] = i.hasExtra("image_path") ? i : share[0];
                }
                return share[0] != null;
            });
            Bitmap exported = BitmapFactory.decodeFile(share[0].getStringExtra("image_path"));
            // the second pick took the first's place
            TextElementModel text = (TextElementModel) painter.getPainterInfo().getAllElements(true).stream()
                    .filter(e -> e instanceof TextElementModel).findFirst().get();
            android.graphics.Rect rect = new android.graphics.Rect();
            // roundOut gives the smallest integer rect that encloses the float rect, so edge
            // pixels with partial coverage still count as inside.
            text.getElementRectInParent(false, new android.graphics.RectF()).roundOut(rect);
            int inside = 0;
            for (int x = 0; x < exported.getWidth(); x++) {
                for (int y = 0; y < exported.getHeight(); y++) {
                    if (exported.getPixel(x, y) != Color.RED) {
                        // Every pixel that differs from the red photo must fall inside the text's
                        // rect. Rect.contains excludes the right and bottom edges, and the message
                        // gives the coordinates that failed.
                        assertTrue(x + "," + y, rect.contains(x, y));
                        inside++;
                    }
                }
            }
            // At least one drawn pixel is required, so an export with no text at all fails even
            // though the loop above found nothing wrong.
            assertTrue(inside > 0);
        }
    }
}
