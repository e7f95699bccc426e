/*
 * Converts a JSON category string into an IndexHolder through the shared JsonSerializer, turning
 * any exception into a logged null result.
 */
package com.ixsatix.module.ttxs.photo.template.upload2;

import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.painter.editor.model.IndexHolder;
import com.evrinia.component.utils.data.JsonSerializer;

public class ImageBoxCategoryParser {
    // Returns null when the text is not valid JSON
    public static IndexHolder parseCategory(String jsonCategory) {
        try {
            return JsonSerializer.getInstance().fromJson(jsonCategory, IndexHolder.class);
        } catch (Exception e) {
            Logger.log("getImageBoxCategory（）", "不是json格式数据：" + jsonCategory);
            return null;
        }
    }
}
