/*
 * One module of an offline package, serializable and tagged for the xUtils database as table
 * "Module". It holds the module name, its modification time as a long, two string-to-string maps
 * for pages and URLs, and the local zip path. The accessors read and write the fields directly.
 */
package com.ixsatix.module.ttxs.webview.modle;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.HashMap;

@Table(name = "Module")
public class Module implements Serializable {
    private long modified_at;
    private String module;
    /**
     * Declared as HashMap rather than Map, so setters accept only HashMap instances.
     */
    private HashMap<String, String> pages;
    private HashMap<String, String> urls;
    private String zipPath;

    public long getModified_at() {
        return modified_at;
    }

    public String getModule() {
        return module;
    }

    public HashMap<String, String> getPages() {
        return pages;
    }

    public HashMap<String, String> getUrls() {
        return urls;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setModified_at(long modified_at) {
        this.modified_at = modified_at;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setPages(HashMap<String, String> pages) {
        this.pages = pages;
    }

    public void setUrls(HashMap<String, String> urls) {
        this.urls = urls;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }
}
