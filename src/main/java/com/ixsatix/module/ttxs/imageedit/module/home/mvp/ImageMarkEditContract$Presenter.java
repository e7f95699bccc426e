/*
 * Abstract presenter type for the image-mark edit screen, which fixes its view type to
 * ImageMarkEditContract$View.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.mvp;

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter;

public abstract class ImageMarkEditContract$Presenter extends PhotoEditBasePresenter<ImageMarkEditContract$View> {
}
