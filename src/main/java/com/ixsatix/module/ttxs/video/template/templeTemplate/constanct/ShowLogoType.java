/*
 * Defines the int values for logo display modes (remove, large, small); the source-retained IntDef
 * lets lint check annotated arguments.
 */
package com.ixsatix.module.ttxs.video.template.templeTemplate.constanct;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ShowLogoType.LOGO_REMOVE, ShowLogoType.LOGO_LARGE, ShowLogoType.LOGO_SMALL})
@Retention(RetentionPolicy.SOURCE)
public @interface ShowLogoType {
    int LOGO_REMOVE = 0;
    int LOGO_LARGE = 1;
    int LOGO_SMALL = 2;
}
