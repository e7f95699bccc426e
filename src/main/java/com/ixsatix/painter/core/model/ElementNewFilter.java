/*
 * Describes a downloadable filter resource by id, a resource url, a zip file url, a smaller zip
 * url and a strength value. Every field is an int, float or String, so clone yields a copy that
 * shares nothing mutable with the source. Clone uses Object.clone and returns null if that call
 * fails.
 */
package com.ixsatix.painter.core.model;

import java.io.Serializable;

public class ElementNewFilter implements Serializable, Cloneable {
    /**
     * 滤镜资源地址
     */
    private String url;

    private int id;             //滤镜Id
    private String zipUrl;      //滤镜文件地址
    private String prunedZipUrl;//滤镜瘦身包地址
    private float strong;       //强度

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getPrunedZipUrl() {
        return prunedZipUrl;
    }

    public float getStrong() {
        return strong;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    @Override
    public ElementNewFilter clone() {
        ElementNewFilter imageNewFilter;
        try {
            imageNewFilter = (ElementNewFilter) super.clone();
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
            imageNewFilter = null;
        }
        return imageNewFilter;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setPrunedZipUrl(String prunedZipUrl) {
        this.prunedZipUrl = prunedZipUrl;
    }

    public void setStrong(float strong) {
        this.strong = strong;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }
}
