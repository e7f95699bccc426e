/*
 * Int constants for four selection modes; SOURCE retention means the annotation is not kept after
 * compilation.
 */
package com.ixsatix.module.imagepicker.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SelectMode {

    int SELECT_MODE_SINGLE = 0;
    int SELECT_MODE_SINGLE_NONE = 1;
    int SELECT_MODE_MULTI = 2;
    int SELECT_MODE_MULTI_REPEAT = 3;
}
