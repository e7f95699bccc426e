/*
 * Checks the debug entry to the photo-edit flags. With the shared EnvironmentManager switched to
 * FAT, the test opens the editor on a picked PNG the way the app does: the bridge installs the
 * picker options, the pick callback starts ImageMarkActivity, and the editor is built from that
 * started intent. It then long-presses the editor's back button, expects PhotoEditDebugActivity to
 * start, and clicks its check box. The @After method puts the environment back so later tests see
 * production.
 */
package com.ixsatix.module.ttxs.imageedit.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;

import com.ixsatix.foundations.framework.config.EnvironmentManager;
import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkActivity;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Debug: off the production server (the environment the switch screen saves), a long
 * press on the photo editor's back button opens the photo-edit flags, whose check box stores the
 * flag the editor reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditDebugActivityTest {

    /**
     * EnvironmentManager is a process-wide singleton, so FAT would otherwise stay set for every
     * later test in the same run.
     */
    @After
    public void backToProduction() {
        EnvironmentManager.getInstance().setEnvironment(EnvironmentManager.Environment.PRODUCT);
    }

    @Test
    public void editorBackLongPressOpensTheFlags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The storage permissions are granted up front, so any permission check on the photo path
        // finds them granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The long-press entry is tested off production, so the environment has to be switched
        // before the editor is built.
        EnvironmentManager.getInstance().setEnvironment(EnvironmentManager.Environment.FAT);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowManager.getPhotoEditBridge().openMarkPhotoEditActivity(host);
        // This plays the user choosing the photo. The callback comes from the picker options that
        // the bridge call before it installed, so the two calls must stay in this order.
        PickerManager.getInstance().getOptions().getPickCallback().completeSelect(host, Collections.singletonList(photo.getAbsolutePath()));
        // getNextStartedActivity pops the intent that the pick callback started. The editor is
        // built from it, so it gets the photo path extras.
        ImageMarkActivity editor = Robolectric.buildActivity(ImageMarkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        editor.findViewById(R.id.iv_image_mark_back).performLongClick();
        // The flags page is also taken from the application's queue of started activities, so
        // nothing else may start between the long press and this call.
        Intent flags = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoEditDebugActivity.class.getName(), flags.getComponent().getClassName());
        PhotoEditDebugActivity page = Robolectric.buildActivity(PhotoEditDebugActivity.class, flags).setup().get();
        ((CheckBox) page.findViewById(R.id.cb_image_mark_refactor)).performClick();
        assertFalse(PhotoEditDebugActivity.isRefactorImageMarkEnabled());
    }
}
