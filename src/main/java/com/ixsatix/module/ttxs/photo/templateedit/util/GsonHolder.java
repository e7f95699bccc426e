/*
 * Holds one shared Gson, built eagerly when the class loads, that parses BaseElement fields
 * through ElementDeserializer; ImageTemplateLoader uses it to read stored template JSON.
 */
package com.ixsatix.module.ttxs.photo.templateedit.util;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.json.GsonFactory;
import com.google.gson.Gson;

public class GsonHolder {

    private static final GsonHolder instance = new GsonHolder();

    private Gson gson = null;

    private GsonHolder() {
        gson = createGson();
    }

    public static Gson getGson() {
        return instance.gson;
    }

    /**
     * 创建注册了元素解析器的 gson
     */
    protected Gson createGson() {
        return GsonFactory.createBuilder()
                .registerTypeAdapter(BaseElement.class, new ElementDeserializer())
                .create();
    }


}
