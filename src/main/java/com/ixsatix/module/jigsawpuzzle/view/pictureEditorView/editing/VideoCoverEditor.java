/*
 * Declares what a cover or jigsaw editing view must offer: applying border width, color,
 * background resource, shadow and template choices, resetting and refreshing the view, and reading
 * back the current color, border width and template, so that callers can drive any implementing
 * view through one type.
 */
package com.ixsatix.module.jigsawpuzzle.view.pictureEditorView.editing;

import com.evrinia.daydaytobusiness.modle.JigsawBorderWidthResource;
import com.evrinia.daydaytobusiness.modle.JigsawFreeBackgroundResource;
import com.evrinia.daydaytobusiness.modle.JigsawTemplateResource;
import com.evrinia.daydaytobusiness.modle.StickerContent;

public interface VideoCoverEditor {
    void setBorderWidth(JigsawBorderWidthResource jigsawBorderWidthResource, int i);

    void setColor(StickerContent.ColorInfo colorInfo, int i);

    void setJigsawBackgroundResource(JigsawFreeBackgroundResource jigsawFreeBackgroundResource);

    void setJigsawShadow(boolean shadow);

    void setTemplate(JigsawTemplateResource jigsawTemplateResource, int i);

    void reset();

    void refresh();

    StickerContent.ColorInfo getColorInfo();

    JigsawBorderWidthResource getJigsawBorderWidthResource();

    JigsawTemplateResource getJigsawTemplateResource();
}
