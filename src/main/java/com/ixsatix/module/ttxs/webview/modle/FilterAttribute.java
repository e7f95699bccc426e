/*
 * Serializable filter option. The constants name the filter kinds, and the public fields hold
 * selection state, display data and the value.
 */
package com.ixsatix.module.ttxs.webview.modle;

import java.io.Serializable;

public class FilterAttribute implements Serializable {
    public static final String QRCODE = "qrcode";
    public static final String COLOR = "color";
    public static final String SCALE = "scale";
    public static final String DURATION = "duration";
    public static final String SALE_MODE = "sale_mode";
    public static final String MASK_NUM = "mask_num";
    public static final String TYPE_IMAGE_OR_VIDEO = "type_image_or_video";

    /**
     * Starts unselected. Callers flip it to mark the current choice.
     */
    public boolean isSelect = false;
    public String color;
    public String filterType;
    public String key;
    public String name;
    public int valueInt;
    public String value;

    /**
     * True when name is "movie" in any letter case, or exactly "视频". A null name gives false.
     */
    public boolean isVideo() {
        return "movie".equalsIgnoreCase(name) || "视频".equals(name);
    }
}
