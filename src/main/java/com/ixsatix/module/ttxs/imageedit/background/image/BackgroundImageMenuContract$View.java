/*
 * Declares the view side of the background-image menu contract: results of preparing a picked
 * resource, access to the current painter editor, loading-dialog control, and a hook that adjusts
 * a background element and returns its image URL.
 */
package com.ixsatix.module.ttxs.imageedit.background.image;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.BackgroundElementModel;

public interface BackgroundImageMenuContract$View extends PhotoEditView {

    /**
     * These two callbacks may arrive on any thread, so implementations must move view work onto
     * the UI thread themselves.
     */
    @AnyThread
    void onPrepareResourceComplete(@NonNull ImageMarkResourceBean item, @NonNull BackgroundElementModel element);

    @AnyThread
    void onPrepareResourceFail(ImageMarkResourceBean item);

    @NonNull
    PainterEditor getCurrentEditor();

    void showLoadingDialog();

    void dismissLoadingDialog();

    String preProcessBackgroundElement(@NonNull ImageMarkResourceBean data, @NonNull BackgroundElementModel element);
}
