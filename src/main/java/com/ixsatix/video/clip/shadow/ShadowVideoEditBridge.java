/*
 * Declares the entry points that open a video editing screen from a given Activity. The interface
 * is registered for Shadow proxying under the name ShadowVideoEditBridge, and @Keep retains it
 * through shrinking. Most methods take only the Activity. A few also pass data: a file path and
 * time, a course id, a scene and style, or a URL.
 */
package com.ixsatix.video.clip.shadow;

import android.app.Activity;

import androidx.annotation.Keep;

import com.ixsatix.foundations.shadow.annotations.ShadowInterface;

/**
 * 提供可以被Shadow代理的的接口说明
 */
@Keep
@ShadowInterface("ShadowVideoEditBridge")
public interface ShadowVideoEditBridge {

    void openMarkVideoEditActivityWithBackground(Activity activity);

    /*
     * 打开水印页面
     * */
    void openMarkVideoEditActivityWithWatermark(Activity activity);

    /*
     * 打开VideoCut
     * */
    void openVideoEdit(Activity activity);


    void openMarkVideoEditActivityWithFx(Activity activity);

    void openMarkVideoEditActivityWithMusic(Activity activity);

    void openMarkVideoEditActivityWithRecord(Activity activity);

    void openMarkVideoEditActivityWithText(Activity activity);

    /**
     * The interface fixes no unit or range for time; filePath and time reach the implementation
     * unchanged.
     */
    void openVideoFrameChooseActivity(Activity activity, String filePath, int time);

    void openMarkVideoEditActivityWithMark(Activity activity);

    void openVideoEditActivityForHistoryByTools(Activity activity);

    void openMarkVideoEditActivityWithCourse(Activity activity, String courseId);

    void openMarkVideoEditActivityWithElement(Activity activity, String scene, String style);

    void openMarkVideoEditActivityWithWeb(Activity activity,String url);

    void openMarkVideoEditActivityWithPortion(Activity activity);
}
