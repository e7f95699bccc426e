/*
 * Lazily builds one process-wide Gson whose BaseElement adapter is ElementJsonDeserializer, so
 * every getGson caller shares it for parsing elements by type.
 */
package com.ixsatix.module.ttxs.imageedit.common.data;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.json.GsonFactory;
import com.google.gson.Gson;

public class ElementGsonProvider {
    private volatile static ElementGsonProvider instance;

    private Gson elementGson;

    private ElementGsonProvider() {
        elementGson = GsonFactory.createBuilder()
                .registerTypeAdapter(BaseElement.class, new ElementJsonDeserializer())
                .create();
    }

    public static Gson getGson(){
        return getInstance().elementGson;
    }

    private static ElementGsonProvider getInstance() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check stops two racing threads from both constructing an instance.
        if (instance == null) {
            synchronized (ElementGsonProvider.class) {
                if (instance == null) {
                    instance = new ElementGsonProvider();
                }
            }
        }
        return instance;
    }
}
