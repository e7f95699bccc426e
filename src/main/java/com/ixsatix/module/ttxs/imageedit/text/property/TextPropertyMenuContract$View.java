/*
 * Marker view contract for the text property menu, adding nothing.
 */
package com.ixsatix.module.ttxs.imageedit.text.property;

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView;

public interface TextPropertyMenuContract$View extends PhotoEditView {
}
