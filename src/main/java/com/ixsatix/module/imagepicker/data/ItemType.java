/*
 * Int constants naming three item kinds; SOURCE retention keeps the annotation out of compiled
 * class files.
 */
package com.ixsatix.module.imagepicker.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ItemType {

    int ITEM_TYPE_CAMERA = 1;
    int ITEM_TYPE_IMAGE = 2;
    int ITEM_TYPE_VIDEO = 3;
}
