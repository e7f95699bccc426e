/*
 * Declares the calls other modules use to open video editing screens from an Activity: a plain
 * editor entry, one editor entry per starting mode, a frame-picking screen that takes a file path
 * and frame time, and an entry opened from history. Only the course and web entries carry extra
 * data, as a JSON string passed through unchanged by this interface.
 */
package com.ixsatix.shadowinterface.video;

import android.app.Activity;

public interface ShadowVideoEditBridge {


    /**
     * 视频验证码  跳转去视频编辑页面
     */
    void openVideoEdit(Activity activity);

    /**
     * 视频编辑页 跳转去视频编辑页面
     */
    void openMarkVideoEditActivityWithBackground(Activity activity);

    void openMarkVideoEditActivityWithMusic(Activity activity);

    void openMarkVideoEditActivityWithText(Activity context);

    void openMarkVideoEditActivityWithRecord(Activity context);

    void openMarkVideoEditActivityWithMark(Activity context);

    void openMarkVideoEditActivityWithFx(Activity context);

    void openMarkVideoEditActivityWithWatermark(Activity image);

    void openMarkVideoEditActivityWithPortion(Activity context);

    void openMarkVideoEditActivityWithCourse(Activity context, String jsonString);

    void openMarkVideoEditActivityWithWeb(Activity context, String jsonString);

    /**
     * 视频截帧
     */
     void openVideoFrameChooseActivity(Activity activity, String path, int frameTime);


    /**
     * 视频编辑 历史 使用该模版跳转视频编辑 后退还可以到视频验证码
     */
    void openVideoEditActivityForHistoryByTools(Activity activity);

}
