/*
 * Holds one stored video material as a plain mutable bean with a getter and setter for each field.
 * MaterialDaoImpl fills it column by column from a query and reads it field by field to write a
 * row. Each field maps to the MaterialModel column of the same name, so renaming a field without
 * changing the table and the DAO breaks the mapping. Being Serializable, it can also be passed
 * around as a serialised object.
 */
package com.ixsatix.video.clip.old.db;

import java.io.Serializable;

public class MaterialModel implements Serializable {
    /**
     * Primary key; writing a model whose id is already stored replaces that whole row.
     */
    private int id;
    /**
     * Stored as a NOT NULL INTEGER, so a model built without a value holds 0.
     */
    private long updateTime;
    /**
     * The String fields map to nullable TEXT columns and can come back null.
     */
    private String version;
    private String type;
    private String resourceType;
    private String suffix;
    /**
     * Stored as 1 or 0 in an INTEGER column.
     */
    private boolean loop;
    private String backgroundColor;
    private String url;
    /**
     * The int size and duration fields are NOT NULL columns; when unset they are written as 0.
     */
    private int width;
    private int height;
    private int naturalDuration;
    private int naturalWidth;
    private int naturalHeight;
    private String blendMode;
    private String imageUrl;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBlendMode() {
        return blendMode;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getNaturalDuration() {
        return naturalDuration;
    }

    public int getNaturalHeight() {
        return naturalHeight;
    }

    public int getNaturalWidth() {
        return naturalWidth;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public int getWidth() {
        return width;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBlendMode(String blendMode) {
        this.blendMode = blendMode;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Changing the id makes the next write target a different row rather than update the one this
     * model was read from.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Any nonzero stored value reads back as true through this setter.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setNaturalDuration(int naturalDuration) {
        this.naturalDuration = naturalDuration;
    }

    public void setNaturalHeight(int naturalHeight) {
        this.naturalHeight = naturalHeight;
    }

    public void setNaturalWidth(int naturalWidth) {
        this.naturalWidth = naturalWidth;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
