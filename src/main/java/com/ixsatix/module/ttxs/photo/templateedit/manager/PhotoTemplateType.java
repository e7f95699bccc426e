/*
 * Type codes read by openTemplate to choose a loader; any value outside one to four loads a
 * default template.
 */
package com.ixsatix.module.ttxs.photo.templateedit.manager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PhotoTemplateType {
    int DEFAULT_TEMPLATE = 0;
    int USER_TEMPLATE = 1;
    int TEAM_TEMPLATE = 2;
    int DESIGNER_TEMPLATE = 3;
    int CMC_TEMPLATE = 4;
}
