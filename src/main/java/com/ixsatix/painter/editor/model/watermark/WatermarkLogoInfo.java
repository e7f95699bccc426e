/*
 * Holds serializable logo settings for a watermark: an enable flag, a current url and a default
 * url. canAddLogo is true only when the default url is non-empty; TextUtils.isEmpty counts both
 * null and "" as empty. The shallow clone is a full copy, because the fields are a boolean and
 * immutable strings.
 */
package com.ixsatix.painter.editor.model.watermark;

import android.text.TextUtils;

import java.io.Serializable;

public class WatermarkLogoInfo implements Serializable, Cloneable {

    private boolean enable;
    private String url;
    private String defaultUrl;

    @Override
    protected WatermarkLogoInfo clone() {
        try {
            return (WatermarkLogoInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    boolean canAddLogo() {
        return !TextUtils.isEmpty(getDefaultUrl());
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
