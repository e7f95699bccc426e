package com.ixsatix.video.clip.old.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 当BackGroundEntity不是视频类型时 确定该背景是何类型的素材
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MaterialType {
    //模糊
    int MATERIAL_TYPE_BLUR = 0;
    //用户上传
    int MATERIAL_TYPE_UPLOAD = 1;
    //纯色
    int MATERIAL_TYPE_COLOR = 2;
    //媒体库
    int MATERIAL_TYPE_MEDIA = 3;
}
