/*
 * Mutable holder for two export settings, a Bitmap.Config and a cover configuration; both stay
 * null until their setters are called.
 */
package com.ixsatix.painter.core.paint;

import android.graphics.Bitmap;

/**
 * 该输出配置项提供一些输出配置
 */
public class ExportOptions {

    /**
     * 图片输出精度
     */
    private Bitmap.Config config;

    /**
     * 设置遮罩背景图片配置
     */
    private ExportCoverConfig coverConfig;

    public Bitmap.Config getConfig() {
        return config;
    }

    public void setConfig(Bitmap.Config config) {
        this.config = config;
    }

    public void setCoverConfig(ExportCoverConfig coverConfig) {
        this.coverConfig = coverConfig;
    }

    public ExportCoverConfig getCoverConfig() {
        return coverConfig;
    }
}
