/*
 * Declares calls into photo template editing: open the editor from matting output, and open, pass
 * a file to, forward activity results to and close a template fragment in a host FragmentActivity.
 * @Keep stops code shrinking from removing or renaming the type.
 */
package com.ixsatix.module.ttxs.photo.templateedit.shadow;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.ixsatix.foundations.shadow.annotations.ShadowInterface;

import java.util.List;

@Keep
@ShadowInterface("ShadowPhotoTemplateBridge")
public interface ShadowPhotoTemplateBridge {

    /**
     * 打开模版编辑器
     */
    void openEditPageFormMatting(Activity context, String picPath, String maskPath, String template, String labelId);

    void openPhotoTemplateFragment(FragmentActivity fragmentActivity, PhotoTemplateFileBridge photoTemplateFileBridge);

    void onHOSFileToPhotoTemplateFragment(FragmentActivity fragmentActivity, String mCutSquarePageFile);

    void onActivityResultForPhotoTemplateFragment(FragmentActivity fragmentActivity, int requestCode, int resultCode, Intent data);

    void closePhotoTemplateFragment(FragmentActivity fragmentActivity);

    /**
     * Callback passed to openPhotoTemplateFragment; its single method receives a list of photo
     * file paths.
     */
    interface PhotoTemplateFileBridge {
        void getPhotoFilePath(List<String> files);
    }
}
