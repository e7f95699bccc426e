/*
 * Tests collage routing through the real router. setUp runs the collage launch component by
 * reflection, which registers the "/jigsaw/..." routes, and adds ActionInterceptor so route
 * actions run. A bare host activity is the caller; each screen it starts is read from its shadow
 * and, where needed, built as a real activity. The draft is a value in Flutter's shared
 * preferences. Tests that open the Flutter editor use FocoApplication and first register
 * "/collage_editor" as the Dart side would.
 */
package com.ixsatix.module.ttxs.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.flutter.NativeChannelHandler;
import com.ixsatix.flutter.container.GDFlutterActivity;
import com.ixsatix.flutter.plugin.RouterPlugin;
import com.ixsatix.flutter.router.interceptor.ActionInterceptor;
import com.ixsatix.flutter.router2.Router;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.init.engine.IComponentInit;
import com.ixsatix.module.imagepicker.FakeMediaStore;
import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.imagepicker.core.SelectedImages;
import com.ixsatix.module.imagepicker.picker.ImagePickerActivity;

import com.pelvivia.app.FocoApplication;

import io.flutter.plugin.common.MethodCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collage: the launch component registers the "/jigsaw/..." routes; a route goes through
 * the collage bridge, which opens the collage gallery on the general picker (the photos picked there
 * open the Flutter collage editor), or first asks about a draft the collage editor left: give it up,
 * or resume it in the Flutter collage editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollageRouteTest {

    /**
     * Set in setUp and used by the helpers for shared preferences, permissions and files.
     */
    private Application app;
    private Activity host;
    /**
     * Kept in a field so closePicker can take the picker through pause, stop and destroy after a
     * test that opened it.
     */
    private ActivityController<ImagePickerActivity> pickerScreen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().attachContext(app);
        // As FocoApplication's launch list loads it, and as FlutterBridgeLaunch installs route actions.
        ((IComponentInit) Class.forName("com.ixsatix.module.ttxs.collage.launch.CollageEditorLaunch")
                .getDeclaredConstructor().newInstance()).init(app);
        // Without this interceptor, route actions from the launch component are not run when a
        // route opens.
        Router.addInterceptors(Collections.singletonList(new ActionInterceptor()));
        // setup() makes the host a resumed activity, so it can start screens and show dialogs.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void closePicker() {
        if (pickerScreen != null) {
            pickerScreen.pause().stop().destroy();
        }
        SelectedImages.getInstance().clear();
        PickerManager.getInstance().clearOptions();
    }

    /** Two photos picked in the gallery and confirmed open the Flutter collage editor on both. */
    @Test
    @Config(application = FocoApplication.class)
    public void collageRouteOpensTheCollageGallery() throws Exception {
        registerCollageEditorPage();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File first = makePhoto("first.png");
        File second = makePhoto("second.png");
        FakeMediaStore.install(first, second);

        // Opening the route starts the picker from the host; a started activity is only recorded,
        // so the intent is rebuilt below as a real activity.
        Router.open(host, "/jigsaw/template", new HashMap<>());

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), started.getComponent().getClassName());
        pickerScreen = Robolectric.buildActivity(ImagePickerActivity.class, started).setup();
        ImagePickerActivity picker = pickerScreen.get();
        RecyclerView grid = picker.findViewById(R.id.rv_main_images);
        // The grid fills asynchronously from FakeMediaStore; this waits until both photos are
        // listed.
        Waits.until(() -> grid.getAdapter().getItemCount() == 2);
        // Layout is forced so positions 0 and 1 have view holders to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.srl_item).performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.srl_item).performClick();
        // Both photos are selected, then the right toolbar text confirms the choice.
        picker.findViewById(R.id.pk_toolbar_custom_right_text).performClick();

        // the picks are compressed off the main thread before the editor opens
        Waits.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(GDFlutterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/collage_editor", page.getStringExtra("url"));
        // The picked paths arrive as the "select_path" list inside the serializable "params" map.
        List<?> selected = (List<?>) ((Map<?, ?>) page.getSerializableExtra("params")).get("select_path");
        assertEquals(2, selected.size());
        // Two distinct paths, so each pick is passed on separately.
        assertNotEquals(selected.get(0), selected.get(1));
    }

    @Test
    public void aSavedDraftIsOfferedBeforeTheGallery() {
        // commit() writes at once; the "flutter." prefix and the file name are where Flutter's
        // shared_preferences plugin keeps its values.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.collage_draft", "{\"pages\":[]}").commit();

        // With a draft present, the route must show a dialog before anything starts.
        Router.open(host, "/jigsaw/long", new HashMap<>());
        shadowOf(Looper.getMainLooper()).idle();

        // No started screen yet, so the gallery waits for the answer.
        assertNull(shadowOf(host).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        // "Give up" drops the draft and goes on to the gallery.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.collage_draft", null));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ImagePickerActivity.class.getName(), started.getComponent().getClassName());
    }

    /** "Continue" opens the Flutter collage editor on the draft (FocoApplication starts the Flutter host). */
    @Test
    @Config(application = FocoApplication.class)
    public void aSavedDraftIsResumedInTheCollageEditor() {
        registerCollageEditorPage();
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.collage_draft", "{\"pages\":[]}").commit();

        // The negative button resumes the draft instead of dropping it.
        Router.open(host, "/jigsaw/free", new HashMap<>());
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(GDFlutterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/collage_editor", page.getStringExtra("url"));
        // The draft text is handed to the editor unchanged under "data".
        assertEquals("{\"pages\":[]}", ((Map<?, ?>) page.getSerializableExtra("params")).get("data"));
        // The draft stays until the editor itself ends it.
        assertNotNull(app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.collage_draft", null));
    }

    /** As the Dart side registers its pages at start. */
    private static void registerCollageEditorPage() {
        // Built as the argument map of a MethodCall, in the shape that registerRoutes reads.
        HashMap<String, Object> routes = new HashMap<>();
        routes.put("routes", new ArrayList<>(Collections.singletonList("/collage_editor")));
        ((RouterPlugin) NativeChannelHandler.Companion.getInstance().getPlugin("router"))
                .registerRoutes(new MethodCall("router/registerRoutes", routes), null);
    }

    /**
     * Written under the app's files directory, so the path is readable by the picker and by the
     * compression step that runs before the editor opens.
     */
    private File makePhoto(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
