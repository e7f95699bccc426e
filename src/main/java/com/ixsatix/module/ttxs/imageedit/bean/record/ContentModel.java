package com.ixsatix.module.ttxs.imageedit.bean.record;

import com.ixsatix.painter.core.model.PainterInfo;

import java.util.List;

/**
 * The document of an edit work (plain image or template): its global settings, its layouts and its
 * pages. BaseImageEditModel reads and writes the work through it.
 */
public interface ContentModel {

    void clearPainterInfoList();

    ImageMarkContentModel.Global getGlobal();

    List<PainterInfo.Layout> getLayouts();

    List<PainterInfo> getPainterInfoList();

    void setLayouts(List<PainterInfo.Layout> layouts);
}
