/*
 * Applies mask and image-effect presets to an image-box element, keeps the element's metaInfo
 * "materials" list in step, and loads the bundled default effect presets. loadDefaultImageEffect
 * maps a drawable id to a JSON asset, reads it with readAssetText and parses it with the shared
 * Gson into an ImageBoxElementModel. applyMask and applyImageEffect copy fields from such a source
 * model onto the target, then record a material entry typed "mask" or "image_effect" whose id
 * comes from the source via getMaterialId. A null source strips those fields and entries instead.
 * Both methods change the target in place.
 */
package com.ixsatix.module.ttxs.photoedit.creater;

import android.content.Context;
import android.content.res.AssetManager;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.SerializeUtils;
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider;
import com.ixsatix.module.ttxs.imageedit.util.ImageEffectUtils;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageBoxHelper {

    /**
     * Returns the id of the first map in the element's "materials" list that carries a numeric id,
     * whatever its type, or 0 when there is none. Gson parses JSON numbers in untyped maps as
     * Double, so 12.0 becomes 12; the Integer case covers ids put in by applyMask or
     * applyImageEffect.
     */
    private static int getMaterialId(BaseElement element) {
        Object materialIdObject = element.getMetaInfo().get("materials");
        if (!(materialIdObject instanceof List)) return 0;
        List list = (List) materialIdObject;
        for (Object eachObject : list) {
            if (!(eachObject instanceof Map)) continue;
            Map map = (Map) eachObject;
            Object idObject = map.get("id");
            if (idObject instanceof Double) {
                return ((Double) idObject).intValue();
            } else if (idObject instanceof Integer) {
                return (Integer) idObject;
            }
        }
        return 0;
    }

    public static ImageBoxElementModel loadDefaultImageEffect(int effectId) {
        try {
            String filter;
            // Only these four drawable ids have presets. Any other id leaves the path null,
            // opening the asset fails inside readAssetText, and the method returns null.
            if (effectId == R.drawable.ttxs_image_effect1) {
                filter = "image_effect/default1_image_effect.json";
            } else if (effectId == R.drawable.ttxs_image_effect2) {
                filter = "image_effect/default2_image_effect.json";
            } else if (effectId == R.drawable.ttxs_image_effect3) {
                filter = "image_effect/default3_image_effect.json";
            } else if (effectId == R.drawable.ttxs_image_effect4) {
                filter = "image_effect/default4_image_effect.json";
            } else {
                filter = null;
            }
            String json = readAssetText(IxsatixApplication.getApplication(), filter);
            return ElementGsonProvider.getGson().fromJson(json, ImageBoxElementModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads an asset as text and joins its lines without their line breaks, which is harmless for
     * JSON. Errors are printed, and whatever was read so far is returned, possibly an empty
     * string; the reader, once opened, is closed in every case.
     */
    private static String readAssetText(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            AssetManager assetManager = context.getAssets();
            reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String nextLine;
            while ((nextLine = reader.readLine()) != null) {
                sb.append(nextLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * 用image去设置ele,如果image是null，就说明去掉遮罩。
     */
    public static void applyMask(ImageBoxElementModel element, ImageBoxElementModel image) {
        final HashMap<String, Object> metaInfo = element.getMetaInfo();
        Object objectMaterials = metaInfo.get("materials");
        List listMaterials;
        // A missing or non-list value is replaced by a fresh list, which is stored back into
        // metaInfo only on the branch that adds to an empty list.
        if (objectMaterials instanceof List) {
            listMaterials = (List) objectMaterials;
        } else {
            listMaterials = new ArrayList<>();
        }
        // A null image removes the mask: filter and mask are cleared, the type returns to "image",
        // and every "mask" entry is dropped from the materials, while appInfo is left as it is.
        if (image == null) {
            element.setFilter(null);
            element.setMask(null);
            element.setType("image");
            //如果没有遮罩，就要去掉遮罩。
            Iterator iterator = listMaterials.iterator();
            while (iterator.hasNext()) {
                Object eachObject = iterator.next();
                if (eachObject == null) continue;
                // Non-null entries must be maps, or this cast throws.
                Map map = (Map) eachObject;
                Object typeObject = map.get("type");
                if (typeObject instanceof String) {
                    if ("mask".equals(typeObject)) {
                        iterator.remove();
                    }
                }
            }
        } else {
            element.setType("mask");
            element.setMask(image.getImageUrl());
            element.setFilter(image.getFilter());
            int materialId = getMaterialId(image);
            // Every existing "mask" entry gets the new id, and an entry is appended only when none
            // exists, so repeated calls do not add more entries.
            if (!listMaterials.isEmpty()) {
                boolean existMaterialId = false;
                for (Object eachObject : listMaterials) {
                    if (eachObject == null) continue;
                    Map map = (Map) eachObject;
                    Object typeObject = map.get("type");
                    if (!(typeObject instanceof String))
                        continue;
                    if ("mask".equals(typeObject)) {
                        existMaterialId = true;
                        map.put("id", materialId);
                    }
                }
                if (!existMaterialId) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", materialId);
                    map.put("type", "mask");
                    listMaterials.add(map);
                }
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", materialId);
                map.put("type", "mask");
                listMaterials.add(map);
                metaInfo.put("materials", listMaterials);
            }
            // The source's appInfo overwrites the target's only when the source has one.
            Object appInfoObject = image.getMetaInfo().get("appInfo");
            if (appInfoObject != null) {
                metaInfo.put("appInfo", appInfoObject);
            }
        }
    }

    /**
     * 用image去设置ele,如果image是null，就说明去掉滤镜。
     */
    public static void applyImageEffect(ImageBoxElementModel element, ImageBoxElementModel image) {
        // The effect scale is reset to 1 on both the apply and the remove path.
        element.setEffectScale(1);
        final HashMap<String, Object> metaInfo = element.getMetaInfo();
        Object objectMaterials = metaInfo.get("materials");
        List listMaterials;
        if (objectMaterials instanceof List) {
            listMaterials = (List) objectMaterials;
        } else {
            listMaterials = new ArrayList<>();
        }
        // A null image clears the effect list and drops every "image_effect" entry from the
        // materials; the rest mirrors applyMask.
        if (image == null) {
            element.setImageEffects(null);
            //如果没有滤镜，就要去掉滤镜。
            Iterator iterator = listMaterials.iterator();
            while (iterator.hasNext()) {
                Object eachObject = iterator.next();
                if (eachObject == null) continue;
                Map map = (Map) eachObject;
                Object typeObject = map.get("type");
                if (typeObject instanceof String) {
                    if ("image_effect".equals(typeObject)) {
                        iterator.remove();
                    }
                }
            }
        } else {
            element.setImageEffects(SerializeUtils.deepCopyList(image.getImageEffects()));
            int materialId = getMaterialId(image);
            // The bookkeeping matches applyMask under the "image_effect" type: existing entries
            // get the new id, otherwise an entry is added, and a fresh list is stored into
            // metaInfo.
            if (!listMaterials.isEmpty()) {
                boolean existMaterialId = false;
                for (Object eachObject : listMaterials) {
                    if (eachObject == null) continue;
                    Map map = (Map) eachObject;
                    Object typeObject = map.get("type");
                    if (!(typeObject instanceof String))
                        continue;
                    if ("image_effect".equals(typeObject)) {
                        existMaterialId = true;
                        map.put("id", materialId);
                    }
                }
                if (!existMaterialId) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", materialId);
                    map.put("type", "image_effect");
                    listMaterials.add(map);
                }
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", materialId);
                map.put("type", "image_effect");
                listMaterials.add(map);
                metaInfo.put("materials", listMaterials);
            }
            Object appInfoObject = image.getMetaInfo().get("appInfo");
            if (appInfoObject != null) {
                metaInfo.put("appInfo", appInfoObject);
            }
        }
        // This runs after both branches, once the effects and materials are settled, so it also
        // runs after an effect is removed.
        ImageEffectUtils.updateEffectedResult(element);
    }
}
