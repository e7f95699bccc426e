/*
 * Offers static helpers that search and rewrite watermark templates, which are trees of group
 * elements. The finders walk depth-first in element order and return the first child that matches
 * both a class and a category string, recursing into nested groups. replaceTemplate swaps in a new
 * template and carries over scale, transform, logo url, color, font and centered position.
 * createLayoutCopy produces a normalized, laid-out clone. resetToFullscreen forces a fullscreen
 * watermark to cover the canvas.
 */
package com.ixsatix.painter.editor.model.watermark;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.geometry.FloatUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

import java.util.ArrayList;
import java.util.List;

public class WatermarkHelper {

    /**
     * Earlier siblings and their subtrees are searched before later siblings. Returns null for a
     * null template or when nothing matches.
     */
    public static WatermarkSvgElementModel findIconElement(GroupElementModel template) {
        if (template == null) {
            return null;
        }
        for (BaseElement element : template.getElements()) {
            if (element instanceof WatermarkSvgElementModel && "ICON".equals(element.getCategory())) {
                return (WatermarkSvgElementModel) element;
            }
            if (element instanceof GroupElementModel) {
                WatermarkSvgElementModel found = findIconElement((GroupElementModel) element);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * For a 800 by 600 area this returns 150.
     */
    public static float quarterOfMinSide(float width, float height) {
        return Math.min(width, height) * 0.25f;
    }

    /**
     * Does nothing for a watermark that is not fullscreen, or when it already sits at 0,0 with the
     * canvas size and an identity transform; the comparisons use FloatUtils tolerance.
     */
    public static void resetToFullscreen(WatermarkElementModel2 watermark, float canvasWidth, float canvasHeight) {
        if (!watermark.isFullscreenWaterType()) {
            return;
        }
        if (FloatUtils.isAlmostEqual(watermark.getLeft(), 0)
                && FloatUtils.isAlmostEqual(watermark.getTop(), 0)
                && FloatUtils.isAlmostEqual(watermark.getWidth(), canvasWidth)
                && FloatUtils.isAlmostEqual(watermark.getHeight(), canvasHeight)
                && watermark.getTransform().isIdentify()) {
            return;
        }

        watermark.setLeft(0);
        watermark.setTop(0);
        watermark.setWidth(canvasWidth);
        watermark.setHeight(canvasHeight);

        // The watermark's rotation is handed to the template's postRotate before the watermark
        // transform is replaced with a new one, so the angle is carried by the template instead of
        // being dropped.
        float angle = watermark.getTransform().getRotationDegree();
        watermark.getTemplate().postRotate(angle);
        watermark.setTransform(new ElementTransform());
    }

    /**
     * When the old and new templates have the same number of info groups, only the contact list is
     * set and the old template stays in place. Otherwise the new template is scaled to the old
     * width and takes over the old template's transform, logo, color and font.
     */
    public static void replaceTemplate(WatermarkElementModel2 watermark, GroupElementModel newTemplate, List<WatermarkContact> contactList, float canvasWidth, float canvasHeight) {
        GroupElementModel oldTemplate = watermark.getTemplate();
        List<GroupElementModel> oldInfoGroups = collectInfoGroups(oldTemplate);
        List<GroupElementModel> newInfoGroups = collectInfoGroups(newTemplate);
        if (oldInfoGroups.size() == newInfoGroups.size()) {
            watermark.setContactList(contactList);
            return;
        }

        // The factor matches the new template's width to the old one; an old width of 300 and a
        // new width of 600 give 0.5.
        float scale = oldTemplate.getWidth() / newTemplate.getWidth();
        newTemplate.onParentScale(scale, scale);

        // 颜色
        String oldColor = watermark.getTextColor();

        // 字体
        String oldFontFamily = null;
        // The color and font are read before setTemplate so they can be reapplied after the swap.
        WatermarkTextElementModel oldInputText = watermark.getInputTextElementByPosition(0);
        if (oldInputText != null) {
            oldFontFamily = oldInputText.getFontFamily();
        }

        // logo
        ImageBoxElementModel oldLogo = findLogoElement(oldTemplate);
        ImageBoxElementModel newLogo = findLogoElement(newTemplate);
        // The logo url is carried over only when both templates contain a LOGO image.
        if (oldLogo != null && newLogo != null) {
            newLogo.setUrl(oldLogo.getUrl());
        }

        // 替换模板
        newTemplate.setTransform(oldTemplate.getTransform().clone());
        watermark.setTemplate(newTemplate);

        // 大小和位置居中
        if (watermark.isFullscreenWaterType()) {
            watermark.setWidth(canvasWidth);
            watermark.setHeight(canvasHeight);
            watermark.setLeft(0);
            watermark.setTop(0);
        } else {
            // The old center is kept. With left 100 and width 200, centerX is 200; a new width of
            // 300 then gives left 50.
            float centerX = watermark.getLeft() + watermark.getWidth() / 2f;
            float centerY = watermark.getTop() + watermark.getHeight() / 2f;
            watermark.setWidth(newTemplate.getWidth());
            watermark.setHeight(newTemplate.getHeight());
            watermark.setLeft(centerX - watermark.getWidth() / 2f);
            watermark.setTop(centerY - watermark.getHeight() / 2f);
        }

        // The contact list is set only after the new template and size are in place.
        watermark.setContactList(contactList);

        // logo
        watermark.setLogoHidden(!watermark.isLogoEnable());
        // 颜色
        if (oldColor != null && watermark.isChangeColor()) {
            watermark.setColor(oldColor);
        }

        // 字体
        watermark.setTextFontFamily(oldFontFamily);
    }

    /**
     * Returns {width, height} for a 3 by 3 grid of the template with two gaps per axis. A 100 by
     * 40 template with colGap 10 and rowGap 20 gives 320 by 160.
     */
    public static float[] computeFullscreenSize(WatermarkElementModel2 watermark) {
        WatermarkFullscreenInfo fullscreenInfo = watermark.getFullScreenInfo();
        float columnGap = fullscreenInfo.getColGap();
        float templateWidth = watermark.getTemplate().getWidth();
        float templateHeight = watermark.getTemplate().getHeight();
        // 3 x 3 grid of templates
        float baseWidth = templateWidth * 3 + columnGap * 2;
        float baseHeight = 0;
        // A row gap is added after rows 0 and 1 only, so the three rows have gaps between them and
        // none after the last.
        for (int i = 0; i < 3; i++) {
            baseHeight += templateHeight;
            if (i != 2) {
                baseHeight += fullscreenInfo.getRowGap();
            }
        }
        return new float[]{baseWidth, baseHeight};
    }

    /**
     * In fullscreen mode the grid width is scaled to 1080, so a 320 by 160 grid gets scale 3.375
     * and becomes 1080 by 540. Otherwise the width is scaled to 200dp in pixels. The copy's
     * transform is reset before layout() runs.
     */
    public static WatermarkElementModel2 createLayoutCopy(WatermarkElementModel2 watermark) {
        WatermarkElementModel2 copy = watermark.clone();
        if (copy.isFullscreenWaterType()) {
            float[] size = computeFullscreenSize(copy);
            float baseWidth = size[0];
            float baseHeight = size[1];
            // 缩放到 1080
            float scale = 1080f / baseWidth;
            copy.onParentScale(scale, scale);
            copy.setWidth(baseWidth * scale);
            copy.setHeight(baseHeight * scale);
            WatermarkFullscreenInfo fullScreenInfo = copy.getFullScreenInfo();
            // The fullscreen info is moved back to the origin so the scaled grid starts at 0,0.
            fullScreenInfo.setLeft(0);
            fullScreenInfo.setTop(0);
        } else {
            // 缩放到 200dp 宽
            float scale = DensityUtils.dp2px(IxsatixApplication.getContext(), 200f) / copy.getWidth();
            copy.onParentScale(scale, scale);
        }
        copy.setTransform(new ElementTransform());
        copy.layout();
        return copy;
    }

    /**
     * Unlike the other finders this one has no null check, so the template must be non-null or
     * getElements throws a NullPointerException.
     */
    static ImageBoxElementModel findLogoElement(GroupElementModel template) {
        for (BaseElement element : template.getElements()) {
            if (element instanceof ImageBoxElementModel && "LOGO".equals(element.getCategory())) {
                return (ImageBoxElementModel) element;
            }
            if (element instanceof GroupElementModel) {
                ImageBoxElementModel found = findLogoElement((GroupElementModel) element);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches either B1 or H1, whichever comes first in depth-first order, so a B1 text that
     * appears before an H1 wins.
     */
    public static WatermarkTextElementModel findTextElement(GroupElementModel template) {
        if (template == null) {
            return null;
        }
        for (BaseElement element : template.getElements()) {
            if (element instanceof WatermarkTextElementModel
                    && ("B1".equals(element.getCategory()) || "H1".equals(element.getCategory()))) {
                return (WatermarkTextElementModel) element;
            }
            if (element instanceof GroupElementModel) {
                WatermarkTextElementModel found = findTextElement((GroupElementModel) element);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same search as findTextElement, for the title text (category H1) only.
     */
    public static WatermarkTextElementModel findTitleTextElement(GroupElementModel template) {
        if (template == null) {
            return null;
        }
        for (BaseElement element : template.getElements()) {
            if (element instanceof WatermarkTextElementModel && "H1".equals(element.getCategory())) {
                return (WatermarkTextElementModel) element;
            }
            if (element instanceof GroupElementModel) {
                WatermarkTextElementModel found = findTitleTextElement((GroupElementModel) element);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only group children are considered. A group whose category is INFO is added without looking
     * inside it. Any other group is added if one of its direct children is an H1 text, and it is
     * then searched recursively.
     */
    public static List<GroupElementModel> collectInfoGroups(GroupElementModel template) {
        List<GroupElementModel> infoGroups = new ArrayList<>();
        for (BaseElement child : template.getElements()) {
            if (child instanceof GroupElementModel && "INFO".equals(child.getCategory())) {
                infoGroups.add((GroupElementModel) child);
            } else if (child instanceof GroupElementModel) {
                GroupElementModel group = (GroupElementModel) child;
                for (BaseElement element : group.getElements()) {
                    if ("H1".equals(element.getCategory()) && element instanceof WatermarkTextElementModel) {
                        infoGroups.add(group);
                        break;
                    }
                }
                infoGroups.addAll(collectInfoGroups(group));
            }
        }
        return infoGroups;
    }

    /**
     * Only direct children are examined, and only the first H1 is wrapped; the break ends the loop
     * right after the list is changed. The title's bounds and transform move to the new flex
     * group, and the title is reset to 0,0 inside it.
     */
    public static void wrapTitleInFlexGroup(GroupElementModel template) {
        template.setDisableLayout(true);
        for (BaseElement element : template.getElements()) {
            if (!"H1".equals(element.getCategory())) {
                continue;
            }
            // The index from removeElement is reused so the group takes the title's place in the
            // child order.
            int index = template.removeElement(element, false);
            GroupElementModel group = new GroupElementModel();
            group.setType("flex");
            group.setAutoAdaptive(2);
            group.setLeft(element.getLeft());
            group.setTop(element.getTop());
            group.setWidth(element.getWidth());
            group.setHeight(element.getHeight());
            group.setTransform(element.getTransform());
            element.setLeft(0);
            element.setTop(0);
            element.setTransform(new ElementTransform());
            group.addElement(element, 0);
            template.addElement(group, index);
            break;
        }
    }

}
