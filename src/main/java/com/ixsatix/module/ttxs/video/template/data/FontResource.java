/*
 * Describes one font with its file locations, sizes, status and an optional preview image.
 */
package com.ixsatix.module.ttxs.video.template.data;

import java.io.Serializable;

public class FontResource implements Serializable {
    public int id;
    public String name;
    public String alias;
    public String ttf;
    public String woff;
    public int priority;
    public int credit;
    public int clients;
    public int status;
    public long updated_at;
    public float ttf_size;
    public float woff_size;
    public Preview preview;

    /**
     * Divides ttf_size by 1048576, so 3145728 returns 3.0 and 524288 returns 0.5.
     */
    public float getTtfize() {
        return ttf_size / (1024 * 1024);
    }

    class Preview implements Serializable {
        float width;
        float height;
        String url;
    }
}
