/*
 * Defines the int values for menu display states (content, audio, idle), checked by lint through a
 * source-retained IntDef.
 */
package com.ixsatix.module.ttxs.video.template.templeTemplate.constanct;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ShowMenuType.CONTENT, ShowMenuType.AUDIO, ShowMenuType.IDLE})
@Retention(RetentionPolicy.SOURCE)
public @interface ShowMenuType {
    int CONTENT = 0;
    int AUDIO = 1;
    int IDLE = 2;
}
