package com.ixsatix.module.ttxs.imageedit.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;

import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.ixsatix.flutter.router2.Router;
import com.ixsatix.foundations.dialog.CreateCanvasDialog;
import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.ttxs.imageedit.mosaic.MosaicMenuFragment;
import com.ixsatix.module.ttxs.imageedit.text.TextMenuFragment;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.shadowinterface.manager.ShadowManager;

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
import org.robolectric.shadows.ShadowDialog;

/**
 * The photo editor (ImageMarkActivity with ImageMarkEditor) opened the ways the app opens it:
 * job 19 through the photo-edit bridge and the picker, job 20 on one tool through "/mark/text",
 * job 21 on a blank canvas made in the "/mark/canvas" dialog, job 26 on the mosaic menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageMarkActivityTest {

    private Application app;
    private Activity host;
    private ActivityController<ImageMarkActivity> editor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void closeEditor() {
        if (editor != null) {
            editor.pause().stop().destroy();
        }
        // The editor caches the opened photo in the app-wide image cache; other tests count it.
        delete(new File(AppConfig.getInstance().imageCacheDir));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private String photo() throws Exception {
        File png = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png.getAbsolutePath();
    }

    /** Picks the photo in the picker that the bridge opened and starts the editor it hands it to. */
    private ImageMarkActivity pickAndOpen(String path) {
        PickerManager.getInstance().getOptions().getPickCallback().completeSelect(host, Collections.singletonList(path));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageMarkActivity.class.getName(), started.getComponent().getClassName());
        editor = Robolectric.buildActivity(ImageMarkActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return editor.get();
    }

    @Test
    public void bridgeOpensTheEditorOnThePickedPhoto() throws Exception {
        String path = photo();
        ShadowManager.getPhotoEditBridge().openMarkPhotoEditActivity(host);

        ImageMarkActivity page = pickAndOpen(path);

        assertEquals(1, page.getPainterInfoList().size());
        BackgroundElementModel background = (BackgroundElementModel) page.getPainterInfoList().get(0).getAllElements(true)
                .stream().filter(e -> e instanceof BackgroundElementModel).findFirst().get();
        assertEquals(path, background.getUrl());
    }

    @Test
    public void markTextRouteOpensTheEditorOnTheTextMenu() throws Exception {
        String path = photo();
        Router.open(host, "/mark/text");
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
    public void canvasDialogOpensTheEditorOnABlankCanvasOfThatSize() {
        Router.open(host, "/mark/canvas");
        shadowOf(Looper.getMainLooper()).idle();
        CreateCanvasDialog dialog = (CreateCanvasDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.ixsatix.foundations.wrapper.R.id.et_dialogCanvas_edit_width)).setText("800");
        ((EditText) dialog.findViewById(com.ixsatix.foundations.wrapper.R.id.et_dialogCanvas_edit_height)).setText("600");
        dialog.findViewById(com.ixsatix.foundations.wrapper.R.id.tv_dialogCanvas_create).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageMarkActivity.class.getName(), started.getComponent().getClassName());
        editor = Robolectric.buildActivity(ImageMarkActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // getCanvasWidth reports the kind of editing: -1 for a custom canvas.
        assertEquals(-1, editor.get().getCanvasWidth());
        assertEquals(800, editor.get().getPainterInfoList().get(0).getWidth(), 0f);
        assertEquals(600, editor.get().getPainterInfoList().get(0).getHeight(), 0f);
    }
}
