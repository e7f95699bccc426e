/*
 * Forwards a template detail request to ImageTemplateLoader's cached load, passing materialId
 * before type and null as the last argument.
 */
package com.ixsatix.module.ttxs.photo.templateedit.shadow;

import android.content.Context;

import com.ixsatix.module.ttxs.photo.templateedit.loader.ImageTemplateLoader;
import com.ixsatix.shadowinterface.image.template.ShadowPhotoTemplateBridge;

public class PhotoTemplateShadowImpl implements ShadowPhotoTemplateBridge {

    @Override
    public void requestTemDetailRes(Context context, int page, int type, long materialId) {
        ImageTemplateLoader.loadTemplateCached(context, page, materialId, type, null);
    }

}
