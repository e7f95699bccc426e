/*
 * Source-only int constants for the export format; VideoModel's unassigned mExportType starts at
 * EXPORT_TO_VIDEO.
 */
package com.ixsatix.video.clip.old.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ExportType {
    //导出视频
    int EXPORT_TO_VIDEO = 0;
    //导出动图
    int EXPORT_TO_GIF = 1;
}
