/*
 * View side of the add-picture contract. It shows or hides a loading dialog, exposes its activity
 * and receives the outcome of mark resource preparation.
 */
package com.ixsatix.module.ttxs.imageedit.module.album;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel;

public interface AddPictureContract$View extends PhotoEditView {


    void showLoadingDialog();

    void dismissLoadingDialog();

    Activity getActivity();

    @AnyThread
    void onPrepareResourceComplete(@NonNull ImageMarkResourceBean resourceBean,@NonNull ImageBoxElementModel imageBoxModel);

    @AnyThread
    void onPrepareResourceFail(ImageMarkResourceBean resourceBean);


}
