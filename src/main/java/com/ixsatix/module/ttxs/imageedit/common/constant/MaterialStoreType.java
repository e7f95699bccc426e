/*
 * String constants that name kinds of material-store content. The annotation has source retention,
 * so it is dropped at compile time and only the constant values remain.
 */
package com.ixsatix.module.ttxs.imageedit.common.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MaterialStoreType {

    String TEMPLATE = "template";

    String STICKER = "sticker";

    String WORD = "word";

    String BACKGROUND = "background";

    String BORDER = "border";

    String GRID_TEMPLATE = "grid_template";

    String IMAGE_TEMPLATE = "image_template";

    String WATERMARK = "watermark";

    String QRCODE = "qrcode";

}
