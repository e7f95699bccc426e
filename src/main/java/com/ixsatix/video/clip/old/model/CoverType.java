/*
 * Source-only int constants naming where a cover image comes from, used by CoverModel.
 */
package com.ixsatix.video.clip.old.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CoverType {
    //默认封面
    int COVER_TO_DEFAULT = 0;
    //视频抽帧
    int COVER_TO_TRACK = 1;
    //本地图片
    int COVER_TO_LOCAL = 2;
}
