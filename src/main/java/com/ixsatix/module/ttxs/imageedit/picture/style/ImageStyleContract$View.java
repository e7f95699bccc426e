/*
 * Declares the MVP view operations the style screen needs: showing and hiding a loading dialog,
 * exposing the image element being edited, and preparing a mask resource.
 */
package com.ixsatix.module.ttxs.imageedit.picture.style;

import androidx.annotation.Nullable;

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

public interface ImageStyleContract$View extends PhotoEditView {
   void dismissLoadingDialog();

   /**
    * Callers must handle a null result, as the annotation allows it.
    */
   @Nullable
   BaseElement getCurrentEditImageElement();

   void prepareImageMaskResource(@Nullable ImageBoxElementModel imageBoxElementModel, long requestId);

   void showLoadingDialog();
}
