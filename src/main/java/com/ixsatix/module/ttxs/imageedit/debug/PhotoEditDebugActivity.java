/*
 * Holds two debug switches for the image mark and photo template rewrites, stored as booleans in
 * the "photo_edit_debug" CacheStore, and a screen that edits them. Other code reads the static
 * getters, and the screen's two checkboxes write back to the same keys. Both switches read as true
 * until a value has been stored. isNotProductionEnvironment works from the build and server flags
 * alone and does not touch the store.
 */
package com.ixsatix.module.ttxs.imageedit.debug;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.config.EnvironmentManager;
import com.ixsatix.foundations.sdk.storage.CacheStore;
import com.ixsatix.module.ttxs.photoedit.R;

public class PhotoEditDebugActivity  extends IxsatixActivity {
    private static final String KEY_REFACTOR_PHOTO_TEMPLATE = "KEY_REFACTOR_PHOTO_TEMPLATE";
    private static final String KEY_REFACTOR_IMAGE_MARK = "KEY_REFACTOR_IMAGE_MARK";

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity,PhotoEditDebugActivity.class));
    }

    /**
     * A missing key yields true, so on a fresh install the photo template switch is on.
     */
    public static boolean isRefactorPhotoTemplateEnabled() {
        return CacheStore.getInstance("photo_edit_debug")
                .getBoolean(KEY_REFACTOR_PHOTO_TEMPLATE, true);
    }

    public static boolean isRefactorImageMarkEnabled() {
        return CacheStore.getInstance("photo_edit_debug")
                .getBoolean(KEY_REFACTOR_IMAGE_MARK, true);
    }

    /**
     * Returns false only when the build is a release build and it also points at the production
     * server; any other combination returns true.
     */
    public static boolean isNotProductionEnvironment() {
        return !EnvironmentManager.getInstance().isReleaseBuild() || !EnvironmentManager.getInstance().isProductionServer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_edit_debug;
    }

    @Override
    protected void setupViews() {
        CheckBox cbImageMarkRefactor = (CheckBox) findViewById(R.id.cb_image_mark_refactor);
        // The stored state is applied before the listener is attached, so this initial setChecked
        // does not write the value back to the store.
        cbImageMarkRefactor.setChecked(isRefactorImageMarkEnabled());
        cbImageMarkRefactor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CacheStore.getInstance("photo_edit_debug").putBoolean(KEY_REFACTOR_IMAGE_MARK, isChecked);
            }
        });

        CheckBox cbPhotoTemplateRefactor = (CheckBox) findViewById(R.id.cb_photo_template_refactor);
        cbPhotoTemplateRefactor.setChecked(isRefactorPhotoTemplateEnabled());
        cbPhotoTemplateRefactor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CacheStore.getInstance("photo_edit_debug").putBoolean(KEY_REFACTOR_PHOTO_TEMPLATE, isChecked);
            }
        });
    }

    @Override
    protected void setupData() {

    }
}
