/*
 * Builds brush resources through a chain of constructors, where each narrower one delegates to a
 * wider one and then sets its extra fields.
 */
package com.evrinia.daydaytobusiness.modle;

import com.ixsatix.shadowinterface.model.Resource;

//本地 涂抹资源
public class ScrawlResource extends Resource {
    public static final int SCRAWL_MOSAIC = 1;
    public static final int SCRAWL_COLOR = 2;
    public static final int SCRAWL_HIGHT = 3;
    public static final int SCRAW_MOSIAC_MASAIC = 4;
    public static final int SCRAW_MOSAIC_Gaussian_Blur = 5;
    public static final int SCRAW_MOSAIC_IMAGE = 6;
    public static final int SCRAWL_LINE_FRAME = 7;


    public int type;
    public int sourceDrawableId;
    public int effectDrawableId;
    public int color;
    public String sourceImageUrl;
    public String effectImageUrl;
    public int classType;


    /**
     * The base constructor; sourceDrawableId, classType and both URLs stay at their defaults of 0
     * or null.
     */
    public ScrawlResource(int mark_id, int type, int effectDrawableId, int color) {
        this.mark_id = mark_id;
        this.type = type;
        this.effectDrawableId = effectDrawableId;
        this.color = color;
    }

    public ScrawlResource(int mark_id, int type, int classType, int effectDrawableId, int color) {
        this(mark_id, type, effectDrawableId, color);
        this.classType = classType;
    }

    public ScrawlResource(int mark_id, int type, int classType, int effectDrawableId, int sourceDrawableId, int color) {
        this(mark_id, type, classType, effectDrawableId, color);
        this.sourceDrawableId = sourceDrawableId;
    }

    public ScrawlResource(int mark_id, int type, int classType, String effectImageUrl, String sourceImageUrl) {
        // Passes 0 for both effectDrawableId and color, so URL-based resources carry no drawable
        // id and no color.
        this(mark_id, type, classType, 0, 0);
        this.effectImageUrl = effectImageUrl;
        this.sourceImageUrl = sourceImageUrl;
    }

    public ScrawlResource(int color, int type) {
        // Delegates with mark_id 0 and effectDrawableId 0, so new ScrawlResource(c, t) sets only
        // color c and type t. The argument order puts color first, unlike the other constructors.
        this(0, type, 0, color);
    }
}
