/*
 * Holds the painter layouts and the global canvas settings for a record body, with the type
 * "image" and a version string set by default. GlobalBean defaults to zoom 1, 72 dpi, pixel units,
 * watermark hidden and source "ttxs".
 */
package com.ixsatix.module.ttxs.imageedit.bean.record;

import com.ixsatix.painter.core.model.PainterInfo;

import java.io.Serializable;
import java.util.List;

public class RecordBodyContent implements Serializable {

    private List<PainterInfo.Layout> layouts;
    /**
     * Created eagerly, so getGlobal returns non-null unless setGlobal was passed null.
     */
    private GlobalBean global = new GlobalBean();
    private String type = "image";
    private String version = "6.0.0";

    public void setGlobal(GlobalBean global) {
        this.global = global;
    }

    public void setLayouts(List<PainterInfo.Layout> layouts) {
        this.layouts = layouts;
    }

    public GlobalBean getGlobal() {
        return global;
    }

    public List<PainterInfo.Layout> getLayouts() {
        return layouts;
    }

    public static class GlobalBean implements Serializable {
        public float zoom = 1;
        public float dpi = 72;
        public String unit = "px";
        public boolean showWatermark = false;
        public String source = "ttxs";
    }

}
