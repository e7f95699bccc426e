/*
 * Process-wide holder for the list of elements being edited, reached through a lazily created
 * singleton.
 */
package com.ixsatix.module.ttxs.photo.templateedit.util;

import com.ixsatix.painter.core.model.BaseElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 元素编辑缓存
 */
public class ElementCache {

    private static ElementCache instance;

    private List<BaseElement> elements;

    /**
     * Synchronized so that two first callers cannot create two instances.
     */
    public synchronized static ElementCache getInstance() {
        if (instance == null) {
            instance = new ElementCache();
        }
        return instance;
    }

    /**
     * 缓存元素数据，空列表时清空缓存
     */
    public void setElements(List<BaseElement> elements) {
        // The argument must not be null. A non-empty list is copied into a list the cache owns,
        // and an empty one resets the cache to null.
        if (!elements.isEmpty()) {
            if (this.elements == null) {
                this.elements = new ArrayList<>();
            } else if (this.elements == elements) {
                return;
            } else {
                this.elements.clear();
            }
            this.elements.addAll(elements);
        } else {
            this.elements = null;
        }
    }

    public List<BaseElement> getElements() {
        // Returns the internal list itself, or null when nothing is cached.
        return elements;
    }

    public void clearElements() {
        if (this.elements != null) {
            this.elements.clear();
            this.elements = null;
        }
    }
}
