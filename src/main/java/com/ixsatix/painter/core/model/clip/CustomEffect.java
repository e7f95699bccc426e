/*
 * Holds an id and a url for one custom effect, with plain accessors.
 */
package com.ixsatix.painter.core.model.clip;

import java.io.Serializable;

/**
 * 元素上的自定义特效素材
 */
public class CustomEffect implements Serializable, Cloneable {
    private long id;
    private String url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * This is a shallow copy: id is copied by value, and url shares the same String, which is
     * immutable. Edits to either object do not reach the other.
     */
    @Override
    public CustomEffect clone() {
        try {
            return (CustomEffect) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
