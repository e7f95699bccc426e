/*
 * Holds one process-wide map from integer template id to ImageTemplateModel, reached through
 * getInstance; putTemplate stores or replaces the entry for an id, and getTemplate returns it, or
 * null for an id never stored.
 */
package com.ixsatix.module.ttxs.photo.templateedit.model;

import java.util.HashMap;

public class ImageTemplateCache {

    private static ImageTemplateCache instance = new ImageTemplateCache();

    private ImageTemplateCache() {
        templatesById = new HashMap<>();
        templatesByName = new HashMap<>();
    }

    public static ImageTemplateCache getInstance() {
        return instance;
    }

    private HashMap<Integer, ImageTemplateModel> templatesById;
    private HashMap<String, ImageTemplateModel> templatesByName;

    public ImageTemplateModel getTemplate(int id) {
        return templatesById.get(id);
    }

    public void putTemplate(int id, ImageTemplateModel model){
        templatesById.put(id, model);
    }

}
