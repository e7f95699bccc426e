/*
 * Process-wide singleton holding one list of media items, created lazily with double-checked
 * locking on a volatile field.
 */
package com.ixsatix.module.imagepicker.util;

import com.ixsatix.module.imagepicker.data.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class SelectionHolder {
    private static volatile SelectionHolder instance;
    private List<MediaItem> items = new ArrayList<>();

    private SelectionHolder() {}

    public static SelectionHolder getInstance() {
        if (instance == null) {
            synchronized (SelectionHolder.class) {
                if (instance == null) {
                    instance = new SelectionHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the caller's list reference, so later changes to that list are seen through getItems.
     */
    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    public List<MediaItem> getItems() {
        return items;
    }
}
