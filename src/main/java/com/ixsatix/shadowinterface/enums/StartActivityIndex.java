/*
 * Integer codes 0 to 6 that name which screen to start, declared as constants inside an annotation
 * type.
 */
package com.ixsatix.shadowinterface.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops this annotation at compile time, so it only guides the compiler and
 * tools.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface StartActivityIndex {
    int ACTIVITY_MARK_TOOL = 0;                   //水印管理
    int ACTIVITY_MARK_TOOL_BATCH = 1;             //水印批量导出
    int ACTIVITY_POSTER = 2;                      //改图
    int ACTIVITY_JIGSAW = 3;                      //拼图
    int ACTIVITY_VIDEO_EDIT = 4;                  //视频拼接
    int ACTIVITY_VIDEO_TEMPLATE = 5;              //视频改图
    int ACTIVITY_MATTING = 6;                     //智能抠图
}
