/*
 * View contract of the image-mark edit screen, adding nothing to PhotoEditView.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.mvp;

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView;

public interface ImageMarkEditContract$View extends PhotoEditView {

}
