/*
 * Presenter side of the add-picture contract, driving an AddPictureContract$View. It opens
 * templates through an EditorManager, prepares mark resources and places a prepared mark into an
 * image box element.
 */
package com.ixsatix.module.ttxs.imageedit.module.album;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.home.EditorManager;
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel;

public abstract class AddPictureContract$Presenter extends PhotoEditBasePresenter<AddPictureContract$View> {

    /**
     * The success callback and the menu flag may be null.
     */
    abstract void openTemplate(@NonNull EditorManager editorManager, @Nullable String menuHtmlFlag, @Nullable TemplatePhotoFragment.SuccessCallback successCallback);

    /**
     * 预处理标记资源
     */
    abstract void prepareMarkResource(@Nullable Activity activity, @NonNull ImageMarkResourceBean resourceBean);

    abstract void addMarkToImageBox(@NonNull ImageMarkResourceBean markResourceBean, @NonNull ImageBoxElementModel imageBoxElementModel);

}
