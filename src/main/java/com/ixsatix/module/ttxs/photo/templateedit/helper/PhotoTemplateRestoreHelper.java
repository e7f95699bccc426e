/*
 * Persists editor restore state as JSON under the key data in the CacheStore named
 * PhotoTemplateRestore. Clearing writes an empty string rather than removing the key. RestoreData
 * wraps the template model, which the shared Gson serialises.
 */
package com.ixsatix.module.ttxs.photo.templateedit.helper;

import com.ixsatix.foundations.sdk.storage.CacheStore;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel;
import com.ixsatix.module.ttxs.photo.templateedit.util.GsonHolder;

import java.io.Serializable;

public class PhotoTemplateRestoreHelper {

    public static void clearRestoreData() {
        CacheStore cacheStore = CacheStore.get("PhotoTemplateRestore");
        cacheStore.putString("data", "");
    }

    public static void saveRestoreData(RestoreData restoreData){
        String value = GsonHolder.getGson().toJson(restoreData);
        CacheStore cacheStore = CacheStore.get("PhotoTemplateRestore");
        cacheStore.putString("data", value);
    }

    /**
     * Serializable wrapper; toModel returns the wrapped model instance itself.
     */
    public static class RestoreData implements Serializable {
        private ImageTemplateModel model;

        public RestoreData(ImageTemplateModel model) {
            this.model = model;
        }

        public ImageTemplateModel toModel() {
            return model;
        }
    }

}
