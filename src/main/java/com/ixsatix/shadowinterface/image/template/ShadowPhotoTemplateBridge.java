/*
 * Single-method contract that requests a template's detail resources by template id, material id
 * and request timestamp.
 */
package com.ixsatix.shadowinterface.image.template;

import android.content.Context;

public interface ShadowPhotoTemplateBridge {
    void requestTemDetailRes(Context context, int templetId, int materialId, long templetRequestTimestamp);
}
