package com.evrinia.daydaytobusiness.modle;

import java.io.Serializable;

/**
 * One font fallback from v3/cms/font_fallbacks: text set in font src is shown in font dest.
 */
public class FontMapper implements Serializable {
    private String src;
    private String dest;

    public String getSrc() {
        return src;
    }

    public String getDest() {
        return dest;
    }
}
