/*
 * Keeps one process-wide list of selected image strings, created on the first getInstance call.
 */
package com.ixsatix.module.jigsawpuzzle.resource;

import java.util.ArrayList;
import java.util.List;

public class SelectedImageCache {
    private static SelectedImageCache instance;
    private List<String> items;

    public static SelectedImageCache getInstance() {
        if (instance == null) {
            instance = new SelectedImageCache();
        }
        return instance;
    }

    /**
     * Copies the entries into a list the cache owns, reusing that list when one exists, so later
     * edits to the caller's list do not reach the cache. Null or empty input resets the list to
     * null, which size reports as 0.
     */
    public void setItems(List<String> items) {
        if (items == null || items.isEmpty()) {
            this.items = null;
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        this.items.addAll(items);
    }

    public int size() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    public void clear() {
        if (items != null) {
            items.clear();
            items = null;
        }
    }
}
