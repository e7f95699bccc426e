/*
 * Opens the Flutter inpainting page for an image and passes its output back to the calling
 * activity. openImageInpaint starts the "/image_inpaint" route. handleInpaintResult later reads
 * the page's result map and, through finishWithInpaintResult, returns the image path and URL as
 * RESULT_OK extras and finishes the activity.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.app.Activity;
import android.content.Intent;

import com.ixsatix.flutter.FlutterManager;

import java.util.HashMap;
import java.util.Map;

public class ImageInpaintLauncher {

    public static void openImageInpaint(Activity context, String originUrl, int requestCode) {
        if (context == null || context.isFinishing()){
            return;
        }
        String templateJson = ImageEditJsonFactory.getErasureJson(context);
        Map<String, Object> params = new HashMap<>(4);
        params.put("url", originUrl);
        params.put("hideStatusBar", 0);
        params.put("pageId", templateJson);
        // The request code travels inside the route parameters and is not given to the activity
        // framework.
        params.put("requestCode", requestCode);
        FlutterManager.Companion.getInstance().openRoute(context, "/image_inpaint", params);
    }

    public static void handleInpaintResult(Activity activity, Map<String, Object> result) {
        // Both entries must hold strings or be absent; a missing key gives null, which is passed
        // on as a null extra.
        String filePath = (String) result.get("resultImagePath");
        String originUrl = (String) result.get("resultImageUrl");
        ImageInpaintLauncher.finishWithInpaintResult(activity, filePath, originUrl);
    }

    public static void finishWithInpaintResult(Activity activity, String filePath, String originUrl) {
        Intent intent = new Intent();
        intent.putExtra("erasure_img_path", filePath);
        intent.putExtra("erasure_origin_url", originUrl);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
