package com.ixsatix.module.tools.base.photo.data.cache;

import java.util.HashMap;

/**
 * Text typed into a template's text elements, kept for the process under "<element index>_<z_index>"
 * so that a template opened again shows what was typed.
 */
public class TextRecordCache {
    private static final TextRecordCache INSTANCE = new TextRecordCache();

    private final HashMap<String, String> contents = new HashMap<>();

    public static TextRecordCache getInstance() {
        return INSTANCE;
    }

    public synchronized String get(String key) {
        return contents.get(key);
    }

    public synchronized void put(String key, String content) {
        contents.put(key, content);
    }
}
