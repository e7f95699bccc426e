/*
 * Sets, clears and queries watermark flags on painter pages, both on whole layouts and on
 * individual elements. It also collects material, font and image mark ids from pages into sets or
 * comma-joined strings. The apply methods clear each flag they visit, then re-enable those whose
 * mark or template id is in a given set or is reported by a RiskMaterialBean. Font ids come from
 * matching text elements' font family names against the FontsManager font list.
 * removeIdsContainedIn prunes an activity's cached id set against such a string.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.ttxs.imageedit.bean.RiskMaterialBean;
import com.ixsatix.module.ttxs.imageedit.home.ActivityStateCache;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementContainer;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.refactor.upload.FontsManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WatermarkHelper {

    /**
     * Only layouts that are currently watermarked get the new value. Passing true therefore
     * changes nothing, since unmarked layouts are never switched on.
     */
    public static void setLayoutsWatermark(@NonNull List<PainterInfo> painterInfoList, boolean addWatermark) {
        if (painterInfoList.isEmpty()) {
            return;
        }
        for (PainterInfo painterInfo : painterInfoList) {
            List<PainterInfo.Layout> layouts = painterInfo.getLayouts();
            for (PainterInfo.Layout layout : layouts) {
                if (layout.isWatermarkEnable()) {
                    layout.setWatermarkEnable(addWatermark);
                }
            }
        }
    }

    /**
     * Writes the flag as given to every element of every page through setElementsWatermark, so
     * true enables the watermark on each element.
     */
    public static void setWatermarkEnabledForAll(@NonNull List<PainterInfo> painterInfoList, boolean removeWatermark) {
        if (painterInfoList.isEmpty()) {
            return;
        }
        for (PainterInfo painterInfo : painterInfoList) {
            setElementsWatermark(painterInfo, removeWatermark);
        }
    }

    /**
     * Stops at the first element whose watermark is enabled.
     */
    public static boolean hasWatermarkElement(@NonNull List<PainterInfo> painterInfoList) {
        if (painterInfoList.isEmpty()) {
            return false;
        }
        for (PainterInfo painterInfo : painterInfoList) {
            for (BaseElement element : painterInfo.getAllElements()) {
                if (element.isWatermarkEnable()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasWatermarkLayout(PainterInfo painterInfo) {
        List<PainterInfo.Layout> layouts = painterInfo.getLayouts();
        for (PainterInfo.Layout layout : layouts) {
            if (layout.isWatermarkEnable()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Runs the same scan as hasWatermarkLayout over each page; an empty list gives false.
     */
    public static boolean hasWatermarkLayoutInList(@NonNull List<PainterInfo> painterInfoList) {
        if (painterInfoList.isEmpty()) {
            return false;
        }
        for (PainterInfo painterInfo : painterInfoList) {
            List<PainterInfo.Layout> layouts = painterInfo.getLayouts();
            for (PainterInfo.Layout layout : layouts) {
                if (layout.isWatermarkEnable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将风险素材中的水印元素应用到元素列表中
     * @param painterInfoList 元素列表
     * @param riskMaterialBean 风险素材
     */
    public static boolean applyRiskWatermarkToAll(@NonNull List<PainterInfo> painterInfoList, RiskMaterialBean riskMaterialBean) {
        // Every page is processed even after one reports a change, so no page is left with old
        // flags.
        if (painterInfoList.isEmpty()) {
            return false;
        }
        boolean hasRiskWatermarkApplied = false;
        for (PainterInfo painterInfo : painterInfoList) {
            boolean applied = applyRiskWatermark(painterInfo, riskMaterialBean);
            if (applied) {
                hasRiskWatermarkApplied = true;
            }
        }
        return hasRiskWatermarkApplied;
    }

    /**
     * 将风险素材中的水印元素应用到单个元素
     * @param painterInfo 元素
     * @param riskMaterialBean 风险素材
     */
    public static boolean applyRiskWatermark(PainterInfo painterInfo, RiskMaterialBean riskMaterialBean) {
        boolean hasRiskWatermarkApplied = false;
        if (painterInfo == null) {
            return false;
        }
        // Each element is first cleared, then re-enabled if the risk bean reports its mark id. The
        // result is therefore true whenever any flag was on before or is on after, even if every
        // element ends as it started.
        List<BaseElement> elements = painterInfo.getAllElements();
        for (BaseElement element : elements) {
            if (element.isWatermarkEnable()) {
                element.setWatermarkEnable(false);
                hasRiskWatermarkApplied = true;
            }
            int markId = element.getMarkId();
            // Elements with mark id 0 are not looked up and stay cleared.
            if (markId == 0) {
                continue;
            }
            if (riskMaterialBean.hasMaterialWatermark(markId)) {
                element.setWatermarkEnable(true);
                hasRiskWatermarkApplied = true;
            }
        }
        return hasRiskWatermarkApplied;
    }

    /**
     * 将风险素材中的水印应用到布局列表中
     * @param painterInfoList 元素列表
     * @param riskMaterialBean 风险素材
     * @return 是否有水印变化
     */
    public static boolean applyRiskLayoutWatermark(@NonNull List<PainterInfo> painterInfoList, RiskMaterialBean riskMaterialBean) {
        if (painterInfoList.isEmpty()) {
            return false;
        }
        // Counts clears and re-enables together; only whether the count is above zero is returned.
        int riskWatermarkCount = 0;
        for (PainterInfo painterInfo : painterInfoList) {
            List<PainterInfo.Layout> layouts = painterInfo.getLayouts();
            for (PainterInfo.Layout layout : layouts) {
                if (layout.isWatermarkEnable()) {
                    riskWatermarkCount++;
                    layout.setWatermarkEnable(false);
                }
                // Layouts are matched by their template id, where elements use their mark id.
                int markId = layout.getTemplateId();
                if (markId == 0) {
                    continue;
                }
                if (riskMaterialBean.hasMaterialWatermark(markId)) {
                    riskWatermarkCount++;
                    layout.setWatermarkEnable(true);
                }
            }
        }
        return riskWatermarkCount > 0;
    }

    public static boolean applyWatermarkByIds(@NonNull PainterInfo painterInfo, @NonNull Set<Integer> watermarkIds) {
        int watermarkLayoutNum = 0;
        List<BaseElement> elements = painterInfo.getAllElements();
        for (BaseElement element : elements) {
            // Clears before matching, just as applyRiskWatermark does, so only elements whose mark
            // id is in watermarkIds end up enabled.
            if (element.isWatermarkEnable()) {
                watermarkLayoutNum++;
                element.setWatermarkEnable(false);
            }
            int markId = element.getMarkId();
            if (markId == 0) {
                continue;
            }
            if (containsId(watermarkIds, markId)) {
                watermarkLayoutNum++;
                element.setWatermarkEnable(true);
            }
        }
        // An empty id set makes the result true even when no element was touched.
        if (watermarkIds.isEmpty()) {
            watermarkLayoutNum++;
        }
        return watermarkLayoutNum > 0;
    }

    /**
     * Runs the same clear-then-match pass as applyWatermarkByIds over layouts by template id.
     * Here, though, an empty set alone does not make the result true.
     */
    public static boolean applyLayoutWatermarkByIds(@NonNull PainterInfo painterInfo, @NonNull Set<Integer> watermarkIds) {
        int watermarkLayoutNum = 0;
        List<PainterInfo.Layout> layouts = painterInfo.getLayouts();
        for (PainterInfo.Layout layout : layouts) {
            if (layout.isWatermarkEnable()) {
                watermarkLayoutNum++;
                layout.setWatermarkEnable(false);
            }
            int markId = layout.getTemplateId();
            if (markId == 0) {
                continue;
            }
            if (containsId(watermarkIds, markId)) {
                watermarkLayoutNum++;
                layout.setWatermarkEnable(true);
            }
        }
        return watermarkLayoutNum > 0;
    }


    /**
     * 按模板id将布局水印应用到元素列表中
     * @param painterInfoList 元素列表
     * @param ids 带水印的模板id
     * @return 是否有水印变化
     */
    public static boolean applyLayoutWatermarkByIdsAll(@NonNull List<PainterInfo> painterInfoList, Set<Integer> ids) {
        // Runs the layout pass of applyLayoutWatermarkByIds on every page. ids must be non-null
        // once a layout with a nonzero template id is reached, because containsId reads it.
        if (painterInfoList.isEmpty()) {
            return false;
        }
        int watermarkLayoutNum = 0;
        for (PainterInfo painterInfo : painterInfoList) {
            List<PainterInfo.Layout> layouts = painterInfo.getLayouts();
            for (PainterInfo.Layout layout : layouts) {
                if (layout.isWatermarkEnable()) {
                    watermarkLayoutNum++;
                    layout.setWatermarkEnable(false);
                }
                int markId = layout.getTemplateId();
                if (markId == 0) {
                    continue;
                }
                if (containsId(ids, markId)) {
                    watermarkLayoutNum++;
                    layout.setWatermarkEnable(true);
                }
            }
        }
        return watermarkLayoutNum > 0;
    }

    /**
     * Scans linearly and compares each entry to markId by unboxing it.
     */
    private static boolean containsId(@NonNull Set<Integer> watermarkIdSet, int markId) {
        if (watermarkIdSet.isEmpty()) {
            return false;
        }
        for (Integer id : watermarkIdSet) {
            if (id == markId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only if at least one element's flag actually differed from the requested value.
     */
    public static boolean setElementsWatermark(PainterInfo painterInfo, boolean removeWatermark) {
        boolean isChange = false;
        if (painterInfo == null) {
            return false;
        }
        List<BaseElement> elements = painterInfo.getAllElements();
        for (BaseElement element : elements) {
            if (element.isWatermarkEnable() != removeWatermark) {
                element.setWatermarkEnable(removeWatermark);
                isChange = true;
            }
        }
        return isChange;
    }

    /**
     * Merges each layout's own material ids with those of its elements from getAllElements(true),
     * skipping elements whose isEmpty() is true. The HashSet drops duplicates across layouts.
     */
    private static Set<Integer> collectLayoutMaterialIds(PainterInfo painterInfo) {
        Set<Integer> materialIds = new HashSet<>();
        if (painterInfo == null) {
            return materialIds;
        }
        List<PainterInfo.Layout> layouts = painterInfo.getLayouts();
        for (PainterInfo.Layout layout : layouts) {
            Set<Integer> layoutIds = layout.getAllMetaInfoMaterialsIds();
            if (!layoutIds.isEmpty()) {
                materialIds.addAll(layoutIds);
            }
            List<BaseElement> elements = layout.getAllElements(true);
            for (BaseElement element : elements) {
                if (element.isEmpty()) {
                    continue;
                }
                materialIds.addAll(element.getAllMetaInfoMaterialsIds());
            }
        }
        return materialIds;
    }

    /**
     * A container contributes each text element among its elements, a lone text element
     * contributes itself, and other element types give an empty set. Each text element adds the id
     * of the first font whose name equals its font family, so a family with no matching font adds
     * nothing.
     */
    public static Set<Integer> getFontResourceIds(BaseElement element) {
        Set<Integer> materialIds = new HashSet<>();
        List<FontResource> fonts = FontsManager.getInstance().getFonts();
        if(element instanceof ElementContainer){
            List<BaseElement> elements = ((ElementContainer) element).getAllElements(true);
            for (BaseElement baseElement : elements) {
                if (baseElement instanceof TextElementModel) {
                    TextElementModel textElement = (TextElementModel) baseElement;
                    for (FontResource fontResource : fonts) {
                        if (fontResource.getName().equals(textElement.getFontFamily())) {
                            materialIds.add(fontResource.getId());
                            break;
                        }
                    }
                }
            }
        }else if(element instanceof TextElementModel){
            TextElementModel textElement = (TextElementModel) element;
            for (FontResource fontResource : fonts) {
                if (fontResource.getName().equals(textElement.getFontFamily())) {
                    materialIds.add(fontResource.getId());
                    break;
                }
            }
        }
        return materialIds;
    }

    public static String getFontIdsString(BaseElement element) {
        StringBuilder sb = new StringBuilder();
        Set<Integer> fontResourceIds = getFontResourceIds(element);
        for (Integer fontResourceId : fontResourceIds) {
            sb.append(fontResourceId).append(",");
        }
        // Drops the trailing comma; for example, ids {3, 7} give "3,7" in HashSet iteration order,
        // and no ids give an empty string.
        if (sb.toString().endsWith(",")) {
            return sb.toString().substring(0, sb.toString().length() - 1);
        }
        return sb.toString();
    }

    private static Set<Integer> collectElementFontIds(PainterInfo painterInfo) {
        Set<Integer> fontIds = new HashSet<>();
        if (painterInfo == null) {
            return fontIds;
        }
        // Passes false here, while the layout and image collectors pass true; getFontResourceIds
        // itself opens up containers.
        List<BaseElement> elements = painterInfo.getAllElements(false);
        for (BaseElement element : elements) {
            fontIds.addAll(getFontResourceIds(element));
        }
        return fontIds;
    }

    private static Set<Integer> collectImageMarkIds(PainterInfo painterInfo) {
        Set<Integer> markIds = new HashSet<>();
        if (painterInfo == null) {
            return markIds;
        }
        List<BaseElement> elements = painterInfo.getAllElements(true);
        for (BaseElement element : elements) {
            // Only image boxes count. Their effect and mask mark ids are added only when positive,
            // so 0 and negative values are left out.
            if(!(element instanceof ImageBoxElementModel)){
                continue;
            }
            ImageBoxElementModel imageBoxElementModel = (ImageBoxElementModel) element;
            int imageEffectMarkId = imageBoxElementModel.getImageEffectMarkId();
            int imageMaskMarkId = imageBoxElementModel.getImageMaskMarkId();
            if (imageEffectMarkId > 0) {
                markIds.add(imageEffectMarkId);
            }
            if (imageMaskMarkId > 0) {
                markIds.add(imageMaskMarkId);
            }
        }
        return markIds;
    }

    public static Set<Integer> collectAllElementFontIds(List<PainterInfo> painterInfoList) {
        Set<Integer> fontIds = new HashSet<>();
        // A null or empty list gives an empty set, as in collectAllImageMarkIds.
        if (painterInfoList == null || painterInfoList.isEmpty()) {
            return fontIds;
        }
        for (PainterInfo painterInfo : painterInfoList) {
            fontIds.addAll(collectElementFontIds(painterInfo));
        }
        return fontIds;
    }

    public static Set<Integer> collectAllImageMarkIds(List<PainterInfo> painterInfoList) {
        Set<Integer> markIds = new HashSet<>();
        if (painterInfoList == null || painterInfoList.isEmpty()) {
            return markIds;
        }
        for (PainterInfo painterInfo : painterInfoList) {
            markIds.addAll(collectImageMarkIds(painterInfo));
        }
        return markIds;
    }

    /**
     * Unlike the other builders, this keeps duplicates and the trailing comma. For each layout it
     * lists the layout's material ids, then each element's nonzero mark id followed by that
     * element's font ids. For example, layout ids {5} plus one text element with mark 9 using font
     * id 2 give "5,9,2,".
     */
    public static String buildLayoutMarkString(List<PainterInfo.Layout> layouts) {
        StringBuilder markChars = new StringBuilder();
        for (PainterInfo.Layout layout : layouts) {
            // 布局素材
            Set<Integer> layoutMaterialIds = layout.getAllMetaInfoMaterialsIds();
            for (Integer layoutMaterialId : layoutMaterialIds) {
                markChars.append(layoutMaterialId).append(",");
            }
            // 布局内元素
            List<BaseElement> elements = layout.getAllElements(true);
            for (BaseElement element : elements) {
                // 元素素材
                if (element.getMarkId() != 0) {
                    markChars.append(element.getMarkId()).append(",");
                }
                // 字体素材
                Set<Integer> fontResourceIds = getFontResourceIds(element);
                for (Integer fontResourceId : fontResourceIds) {
                    markChars.append(fontResourceId).append(",");
                }
            }
        }
        return markChars.toString();
    }

    public static String buildMaterialIdsString(List<PainterInfo> painterInfos) {
        if (painterInfos == null || painterInfos.isEmpty()) {
            return "";
        }
        // Material ids and font ids are deduplicated separately, so an id present in both sets
        // appears twice. Materials come first, then fonts, and the final comma is removed.
        Set<Integer> materialIds = new HashSet<>();
        Set<Integer> fontIds = new HashSet<>();
        for (PainterInfo painterInfo : painterInfos) {
            Set<Integer> layoutIds = collectLayoutMaterialIds(painterInfo);
            Set<Integer> elementFontIds = collectElementFontIds(painterInfo);
            materialIds.addAll(layoutIds);
            fontIds.addAll(elementFontIds);
        }
        StringBuilder materialIdsStr = new StringBuilder();
        for (Integer materialId : materialIds) {
            materialIdsStr.append(materialId).append(",");
        }
        for (Integer fontId : fontIds) {
            materialIdsStr.append(fontId).append(",");
        }
        if (materialIdsStr.toString().endsWith(",")) {
            return materialIdsStr.substring(0, materialIdsStr.length() - 1);
        }
        return materialIdsStr.toString();
    }

    /**
     * Uses the same material-then-font order as buildMaterialIdsString for a single page, but
     * every id keeps its comma and watermarkCount closes the key. For example, material ids {4},
     * font ids {2} and count 1 give "4,2,1"; a null page gives an empty string.
     */
    public static String buildMarkKey(PainterInfo painterInfo, int watermarkCount) {
        if (painterInfo == null) {
            return "";
        }
        Set<Integer> layoutIds = collectLayoutMaterialIds(painterInfo);
        Set<Integer> elementFontIds = collectElementFontIds(painterInfo);
        StringBuilder sb = new StringBuilder();
        for (Integer id : layoutIds) {
            sb.append(id).append(",");
        }
        for (Integer id : elementFontIds) {
            sb.append(id).append(",");
        }
        sb.append(watermarkCount);
        return sb.toString();
    }

    /**
     * Removes each cached id whose decimal form appears anywhere in idsString, then stores the set
     * again. Matching is by substring, so "12,30" removes ids 0, 1, 2, 3, 12 and 30, not only 12
     * and 30.
     */
    public static void removeIdsContainedIn(Activity activity, String idsString) {
        if (StringUtils.isEmpty(idsString)) {
            return;
        }
        Set<Integer> ids = ActivityStateCache.getFlags(activity);
        // Removal goes through the iterator so the set can be changed during the loop; the result
        // is then handed to setFlags.
        Iterator<Integer> iterator = ids.iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            if (idsString.contains(String.valueOf(id))) {
                iterator.remove();
            }
        }
        ActivityStateCache.setFlags(activity, ids);
    }
}
