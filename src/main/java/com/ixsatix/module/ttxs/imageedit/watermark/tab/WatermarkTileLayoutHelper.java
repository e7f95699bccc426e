/*
 * Switches a watermark element between a single placed copy and a tile that fills its layout. Each
 * switch moves the transform between the element and its template, and saves or restores the
 * single copy's position and size through the cell fields. enableTile and disableTile are
 * counterparts: cell values written by one are read by the other, and both return without change
 * when the element has no layout.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.tab;

import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;
import com.ixsatix.painter.editor.model.watermark.WatermarkFullscreenInfo;

/**
 * 平铺布局调整
 */
class WatermarkTileLayoutHelper extends WatermarkEditTileContract.Presenter {

    @Override
    public void enableTile(WatermarkElementModel2 element) {

        PainterInfo.Layout layout = element.findLayout();
        //只有图层才能平铺起来
        if (layout == null) {
            return;
        }
        element.setWaterType(1);
        //调整模板缩放，此缩放关系到元素的cellWidth/Height
        GroupElementModel template = element.getTemplate();
        template.setTransform(element.getTransform());
        element.setTransform(new ElementTransform());
        //调整图层位置再调整元素位置，目前全屏作为元素的位置
        final float ms;
        if (element.getFullScreenInfo() == null) {
            //设置默认全屏信息
            float size = Math.min(layout.getWidth(), layout.getHeight()) * 0.2F;
            // Example: a 1000x800 layout and a 200x100 template give size 160, scale 0.8 and row
            // and column gaps of 112.
            ms = size / Math.max(template.getWidth(), template.getHeight());
            float gap = size * 0.7F;
            WatermarkFullscreenInfo fullScreenInfo = new WatermarkFullscreenInfo();
            //平铺的间距
            fullScreenInfo.setColGap(gap);
            fullScreenInfo.setRowGap(gap);
            //设置全屏信息
            element.setFullScreenInfo(fullScreenInfo);
        } else {
            // Reuses the scale from the saved cell width, read before the cell fields are
            // overwritten below.
            ms = element.getCellWidth() / template.getWidth();
        }

        //记录原位置和模板尺寸
        element.setCellLeft(element.getLeft());
        element.setCellTop(element.getTop());
        // Cell width and height are recorded from the template before onParentScale is applied to
        // it.
        element.setCellWidth(template.getWidth());
        element.setCellHeight(template.getHeight());
        template.onParentScale(ms, ms);

        //先把元素调整到图层位置
        element.setLeft(0);
        element.setTop(0);
        element.setWidth(layout.getWidth());
        element.setHeight(layout.getHeight());

        element.setOpacity(0.6F);
    }

    @Override
    public void disableTile(WatermarkElementModel2 element) {
        PainterInfo.Layout layout = element.findLayout();
        //只有图层才能平铺起来
        if (layout == null) {
            return;
        }
        element.setWaterType(0);

        //调整模板缩放，此缩放关系到元素的cellWidth/Height
        GroupElementModel template = element.getTemplate();
        element.setTransform(template.getTransform());
        template.setTransform(new ElementTransform());
        final float ms;
        // A non-positive cell width means no saved single-copy placement exists, so a centred
        // default is computed instead.
        if (element.getCellWidth() <= 0) {
            float templateWidth = template.getWidth();
            float templateHeight = template.getHeight();

            float layoutWidth = layout.getWidth();
            float layoutHeight = layout.getHeight();

            //占用页面的一半
            float size = Math.min(layoutWidth, layoutHeight) * 0.5F;
            // Example: a 1000x800 layout and a 200x100 template give size 400 and scale 2, so the
            // element is placed at left 300 and top 300.
            ms = size / Math.max(templateWidth, templateHeight);
            //完全居中
            element.setLeft((layoutWidth - ms * templateWidth) / 2);
            element.setTop((layoutHeight - ms * templateHeight) / 2);
        } else {
            //恢复原位置
            element.setLeft(element.getCellLeft());
            element.setTop(element.getCellTop());
            ms = element.getCellWidth() / template.getWidth();
        }
        element.setCellWidth(template.getWidth());
        element.setCellHeight(template.getHeight());
        template.onParentScale(ms, ms);

        element.setWidth(template.getWidth());
        element.setHeight(template.getHeight());

        element.setOpacity(1F);
    }
}
