/*
 * Opens Flutter-side pages from native code. The help page is opened through FlutterBridge with a
 * single initialHelpType value. The material store is opened through the platform bridge with a
 * parameter map built from the activity's page id, the material type and either template context
 * or an editor label.
 */
package com.ixsatix.module.ttxs.imageedit.common.router;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.ixsatix.flutter.FlutterBridge;
import com.ixsatix.flutter.helper.PageIdHelper;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.util.HashMap;

public class PhotoEditorFlutterRouter {

    /**
     * Holds the allowed string values for openHelpPage's initialHelpType.
     */
    public @interface ImageEditorHelpMenuType {
        String SCRAWL = "scrawl";//涂鸦
        String MOSAIC = "mosaic";//马赛克
        String INPAINT = "inpaint";//消除笔
        String MATTING = "matting";//一键抠图
    }
    public static void openHelpPage(Context context, @PhotoEditorFlutterRouter.ImageEditorHelpMenuType String initialHelpType) {
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("initialHelpType", initialHelpType);
        FlutterBridge.Companion.getInstance().openPage(context, "/image_editor_help_page", params);
    }

    /**
     * 打开素材库
     *
     * @param workId 作品id
     * @param editorType 编辑器类型
     */
    public static void openMaterialStore2(@Nullable Activity activity, String materialType, String treeId, long templateId, int channelCategoryId, long workId,
                                         int requestCodeMaterialAdd, int editorType) {
        // Does nothing when the activity is null or already finishing, so no page opens from a
        // dying screen.
        if (activity != null && !activity.isFinishing()) {
            String pageId = PageIdHelper.getPageId(activity);
            // A null or empty material type falls back to "word" before it is put in the map.
            if (StringUtils.isEmpty(materialType)) {
                materialType = "word";
            }

            HashMap<String, Object> parmas = new HashMap<>(4);
            parmas.put("material_type", materialType);
            parmas.put("page_id", pageId);
            parmas.put("requestCode", requestCodeMaterialAdd);

            // For image_template or grid_template (case-insensitive), the template, category, tree
            // and work ids are sent with a fixed editor label, and editorType is ignored.
            if ("image_template".equalsIgnoreCase(materialType)
                    || "grid_template".equalsIgnoreCase(materialType)) {
                parmas.put("template_id", templateId);
                parmas.put("channel_category_id", channelCategoryId);
                parmas.put("treeId", treeId);
                parmas.put("work_id", workId);
                parmas.put("editor_type", "图片模板编辑器");
            }else{
                // Otherwise editorType 11 or 13 selects an editor label, and any other value
                // leaves editor_type out of the map.
                if (11 == editorType) {
                    parmas.put("editor_type", "图片标记编辑器");
                } else if (13 == editorType) {
                    parmas.put("editor_type", "视频剪辑编辑器");
                }
            }

            ShadowManager.getPlatformBridge().openMaterialStore(activity,parmas);
        }
    }
}
