/*
 * Integer constants naming where a matting flow was entered from. Source retention means the
 * annotation only marks int values at compile time.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FromMattingType {

    int FROM_MATTING = 0;

    int FROM_ADD_PIC = 1;

    int FROM_ADD_PIC_EDIT = 2;

    int FROM_WATERMARK = 3;

    int FROM_WATERMARK_EDIT = 4;

    int FROM_TEMPLATE = 5;
}
