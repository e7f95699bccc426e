/*
 * Parameter object for a mini program: the page path and page, a scene value, the version type, a
 * transparent-background flag and x_appid, each exposed through a plain getter and setter.
 */
package com.ixsatix.shadowinterface.model;

import java.io.Serializable;

/**
 * 小程序参数对象
 */
public class MiniProgramBean implements Serializable {
    //页面路径
    private String path;
    // 页面 page
    private String page;
    //场景 value
    private String scene;
    // 跳转小程序类型：developer为开发版；trial为体验版；formal为正式版；默认为正式版
    private String type;
    // 	是否需要透明底色，为 true 时，生成透明底色的小程序
    private boolean is_hyaline;

    private int x_appid;

    public int getX_appid() {
        return x_appid;
    }

    public void setX_appid(int x_appid) {
        this.x_appid = x_appid;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getType() {
        return type;
    }

    /**
     * The field comment names developer, trial or formal as the expected values; nothing here
     * checks the string, and a null type is stored as is.
     */
    public void setType(String type) {
        this.type = type;
    }

    public boolean isIs_hyaline() {
        return is_hyaline;
    }

    public void setIs_hyaline(boolean is_hyaline) {
        this.is_hyaline = is_hyaline;
    }
}
