/*
 * Holds a mosaic decoration's settings: an enable flag, an int type, two image strings, a blur
 * value, tile width and height, a color and a list of brush path records. Only getters and setters
 * are present. The path list is stored and returned by reference, so a caller that edits the list
 * from getPaths changes this model.
 */
package com.ixsatix.painter.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * 布局编辑容器装饰-马赛克属性
 */

public class LayoutMosaicModel implements Serializable {
    /**
     * Starts enabled, while type, blur and both tile sizes start at 0 until set.
     */
    private boolean enable = true; //是否启用
    private int type; // 马赛克类型
    private String url; //图片马赛克的url
    private float blur; //模糊值
    private float tileWidth;
    private float tileHeight;
    private String imageUrl; //图片马赛克显示图片
    private String color; //颜色
    /**
     * No default list is created, so this stays null until setPaths is called. Callers should
     * check for null before iterating.
     */
    private List<MosaicElementPath> paths; // 画笔的path笔迹数据


    public float getBlur() {
        return blur;
    }

    public String getColor() {
        return color;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<MosaicElementPath> getPaths() {
        return paths;
    }

    public float getTileHeight() {
        return tileHeight;
    }

    public float getTileWidth() {
        return tileWidth;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setBlur(float blur) {
        this.blur = blur;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPaths(List<MosaicElementPath> paths) {
        this.paths = paths;
    }

    public void setTileHeight(float tileHeight) {
        this.tileHeight = tileHeight;
    }

    public void setTileWidth(float tileWidth) {
        this.tileWidth = tileWidth;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
