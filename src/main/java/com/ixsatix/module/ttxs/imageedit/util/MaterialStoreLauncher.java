/*
 * Opens the Flutter material store and turns a tap in it into the next step. openMaterialStore
 * starts the "/material_store" route. handleMaterialStoreClick then sends a result of type
 * "image_template" to the template preview, using JSON built from the result map. Every other type
 * goes down the mark path, which records analytics and finishes the activity with the mark id and
 * type. Result values are read by casting, so each key that is read must hold a value of the cast
 * type.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.app.Activity;
import android.content.Intent;

import com.ixsatix.flutter.FlutterManager;
import com.ixsatix.foundations.media.info.AnalyticsInfo;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调起素材商店Flutter页面
 */
public class MaterialStoreLauncher {

    /**
     * Builds the analytics label "<source name>-<type name>". Both "word" and "pure_word" map to
     * the same label, and unknown or null types fall to the default label.
     */
    private static String getMarkTypeName(String materialType) {
        String sourceName = AnalyticsInfo.getInstance().getSourceName() + "-";
        // A switch on a null String throws NullPointerException, so null is mapped to the empty
        // string, which reaches the default case.
        switch (materialType == null ? "" : materialType) {
            case "mosaic":
                materialType = sourceName + "马赛克";
                break;

            case "border":
                materialType = sourceName + "边框";
                break;

            case "watermark":
                materialType = sourceName + "水印";
                break;

            case "sticker":
                materialType = sourceName + "贴纸";
                break;

            case "qrcode":
                materialType = sourceName + "二维码";
                break;

            case "tag":
                materialType = sourceName + "标签";
                break;

            case "word":
                materialType = sourceName + "文字";
                break;

            case "pure_word":
                materialType = sourceName + "文字";
                break;

            case "board":
                materialType = sourceName + "背景";
                break;

            default:
                materialType = sourceName + "其它";
                break;
        }
        return materialType;
    }

    public static void openMaterialStore(Activity context, String args, int requestCode) {
        if (context == null || context.isFinishing()){
            return;
        }
        // The corner-free flag is true only when the A/B variable equals "string_1"; with the
        // default "string_0" it stays false.
        boolean qrCodeFreeStyle = ShadowManager.getABBridge().getVariableValue("android_free_corner_mark", "string_0").equals("string_1");
        String pageId = ImageEditJsonFactory.getMaterialStoreJson(context);
        // A null or empty argument opens the store on the "word" type.
        String materialType = StringUtils.isEmpty(args) ? "word" : args;
        Map<String, Object> params = new HashMap<>(4);
        params.put("material_type", materialType);
        params.put("page_id", pageId);
        params.put("requestCode", requestCode);
        params.put("corner_free", qrCodeFreeStyle);
        FlutterManager.Companion.getInstance().openRoute(context, "/material_store", params);
    }

    public static void handleMaterialStoreClick(Activity activity, Map<String, Object> result) {

        String type = (String) result.get("type");
        // Any other type, null included, goes down the mark path.
        if ("image_template".equals(type)) {
            MaterialStoreLauncher.handleTemplateMaterialStoreClick(activity, type, result);
        } else {
            MaterialStoreLauncher.handleMarkMaterialStoreClick(activity, type, result);
        }
    }

    private static void handleMarkMaterialStoreClick(Activity activity, String type, Map<String, Object> result) {
        // The (int) cast unboxes an Integer, so "id" must hold one.
        int id = (int) result.get("id");
        ArrayList<String> widgetList = new ArrayList<>();
        widgetList.add(String.valueOf(id));
        // Analytics receive the page name, a type label such as "<source>-贴纸" for "sticker", and a
        // one-element list holding the id.
        AnalyticsInfo.getInstance().setAll(
                "素材购买页", // 页面名称
                null,
                MaterialStoreLauncher.getMarkTypeName(type), // 素材类型
                widgetList, // 素材id列表
                null,
                null
        );
        finishWithMarkResult(activity, id, type);
    }

    private static void handleTemplateMaterialStoreClick(Activity activity, String type, Map<String, Object> result) {
        //拼接json数据，再打开模板预览页
        String json = buildTemplateJson(result);
        ShadowManager.getPlatformBridge().startTemplatePreviewActivity(activity, json);
    }

    private static String buildTemplateJson(Map<String, Object> result) {
        // Each of these entries must be an Integer, and "preview" must be a HashMap holding
        // integer width and height and string hex and url.
        int id = (int) result.get("id");
        int vipType = (int) result.get("user_over_role");
        int price = (int) result.get("price");
        int updated_at = (int) result.get("updated_at");
        HashMap<Object, Object> preview = (HashMap) result.get("preview");
        int width = (int) preview.get("width");
        int height = (int) preview.get("height");
        String hex = (String) preview.get("hex");
        String url = (String) preview.get("url");
        JSONObject jsonObject = new JSONObject();
        try {
            // price becomes template_credit, updated_at becomes template_modified, the grade is
            // fixed at 0, and id fills both template_id and poster_id.
            jsonObject.put("template_credit", price);
            jsonObject.put("template_grade", 0);
            jsonObject.put("user_over_role", vipType);
            jsonObject.put("template_modified", updated_at);
            jsonObject.put("template_id", id);
            jsonObject.put("poster_id", id);
            JSONObject previewJson = new JSONObject();
            previewJson.put("width", width);
            previewJson.put("height", height);
            previewJson.put("url", url);
            previewJson.put("hex", hex);
            jsonObject.putOpt("preview_info", previewJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private static void finishWithMarkResult(
            Activity context, int markId, String markType) {
        Intent intent = new Intent();
        intent.putExtra("mark_id", markId);
        intent.putExtra("mark_type", markType);
        // filter_id is always 0 on this path, and the activity finishes with RESULT_OK right
        // after.
        intent.putExtra("filter_id", 0);
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }
}
