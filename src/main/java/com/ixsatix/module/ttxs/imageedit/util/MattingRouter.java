/*
 * Opens the Flutter matting pages and turns the map a matting page hands back into an Android
 * result. Both open methods do nothing for a null or finishing activity. Each builds an argument
 * map for FlutterManager.openRoute and passes the caller's requestCode through to the page.
 * handleMattingResult branches on the map's standalone flag: a standalone result is copied into
 * the app directory and opened in the save and share screen, and any other result goes to
 * setResultAndFinish, which finishWithOneStepResult also uses with the one-step flag set.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.app.Activity;
import android.content.Intent;

import com.ixsatix.flutter.FlutterManager;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * flutter 页面跳转路由
 */
public class MattingRouter {

    /**
     * 打开一步式抠图页面
     *
     * @param activity
     * @param url
     * @param requestCode
     */
    public static void openOneStopMatting(Activity activity, String url, int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The string built by getMattingJson is sent to the page under the taskId key.
        String taskId = ImageEditJsonFactory.getMattingJson(activity);

        HashMap<String, Object> mContainerData = new HashMap<>(3);
        mContainerData.put("url", url);
        mContainerData.put("taskId", taskId);
        mContainerData.put("requestCode", requestCode);
        FlutterManager.Companion.getInstance().openRoute(activity, "/onestop_image_matting", mContainerData);
    }

    /**
     * 打开二步式抠图页面
     *
     * @param activity
     * @param url
     * @param mattingId   抠图taskId
     * @param standalone  是否单独抠图，单独抠图传序自动所以传入具体抠图页面的值，页面会根据值来做处理
     * @param requestCode
     */
    public static void openImageMatting(Activity activity, String url, int mattingId, boolean standalone, int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String pageId = ImageEditJsonFactory.getMattingEditJson(activity);//抠图编辑传输json
        HashMap<String, Object> mContainerData = new HashMap<>(6);
        mContainerData.put("url", url);
        mContainerData.put("mattingId", mattingId);
        // The page receives the flag as 1 or 0 rather than as a boolean; hideStatusBar is always 0
        // here.
        mContainerData.put("standalone", standalone ? 1 : 0);
        mContainerData.put("hideStatusBar", 0);
        mContainerData.put("pageId", pageId);
        mContainerData.put("requestCode", requestCode);
        FlutterManager.Companion.getInstance().openRoute(activity, "/image_matting", mContainerData);
    }


    public static void handleMattingResult(Activity activity, Map<String, Object> map) {

        String resultImagePath = (String) map.get("resultImagePath");
        // The map must hold a Boolean under standalone; a missing value makes this unboxing cast
        // throw NullPointerException.
        boolean standalone = (boolean) map.get("standalone");

        String path;
        HashMap<String, Object> params;
        if (standalone) {
            // The copy keeps the result's file name under the app directory. notifyGallery makes
            // it visible in the gallery before the save and share screen opens with it as
            // image_path.
            path = AppConfig.getInstance().appDir + FileUtils.getFileName(resultImagePath);
            FileUtils.copyFile(resultImagePath, path);
            ImageUtils.notifyGallery(IxsatixApplication.getContext(), path);

            params = new HashMap<>();
            params.put("image_path", path);
            ShadowManager.getPlatformBridge()
                    .startImageSaveShareActivity(activity, 6, params);
        } else {
            setResultAndFinish(activity, map, false);
        }
    }

    public static void setResultAndFinish(Activity activity, Map<String, Object> map, boolean isOneStep) {
        String resultImagePath = (String) map.get("resultImagePath");   //带有透明背景的图片
        // mattingId and activityHashCode must be present Integer values; the casts unbox them and
        // throw if either is missing.
        int mattingId = (int) map.get("mattingId"); //taskId
        String orignialImageUrl = (String) map.get("originImageUrl");   //原图url
        int activityHashCode = (int) map.get("activityHashCode");

        Intent intent = new Intent();
        intent.putExtra("matting_img_path", resultImagePath);            //抠图结果图片本地存储路径;
        intent.putExtra("matting_task_id", mattingId);                   //抠图taskID
        intent.putExtra("matting_origin_url", orignialImageUrl);         //原图url
        intent.putExtra("matting_one_step", isOneStep);  //是否是一步式抠图
        intent.putExtra("from_activity_hashcode", activityHashCode);
        // The extras go back to the starting activity with RESULT_OK, and this activity closes
        // right after.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Same as setResultAndFinish with matting_one_step set to true; handleMattingResult passes
     * false.
     */
    public static void finishWithOneStepResult(Activity activity, Map<String, Object> map) {
        setResultAndFinish(activity, map, true);
    }
}
