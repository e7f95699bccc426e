/*
 * Finds a font by exact name in a list and hands the font list to a listener. If FontsManager
 * already holds a non-empty list, the listener gets it at once; otherwise a listener is registered
 * on FontsManager and the result is passed on when that listener is called. The fonts are added to
 * a new list before they are handed on.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.text.TextUtils;

import com.ixsatix.foundations.framework.http.ApiException;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.refactor.upload.FontsManager;

import java.util.ArrayList;
import java.util.List;

public class FontResourceUtils {
    /**
     * Returns the first non-null entry whose font_name equals the name. Returns null for an empty
     * name, a null or empty list, or no match.
     */
    public static FontResource findFontByName(List<FontResource> fontResourceList, String font_name) {
        if (TextUtils.isEmpty(font_name)) {
            return null;
        }
        if (fontResourceList == null || fontResourceList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < fontResourceList.size(); ++i) {
            FontResource fontItem = fontResourceList.get(i);
            if (fontItem != null) {
                if (TextUtils.equals(fontItem.font_name, font_name)) {
                    return fontItem;
                }
            }
        }
        return null;
    }

    public static void loadFontResources(FontsManager.FontsListener listener) {
        List<FontResource> result = new ArrayList<>();
        List<FontResource> fontsList = FontsManager.getInstance().getFonts();
        if (fontsList != null && !fontsList.isEmpty()) {
            result.addAll(fontsList);
            if (listener != null) {
                listener.onSuccess(result);
            }
            return;
        }

        // Nothing here starts a load, so delivery waits until FontsManager calls this listener.
        FontsManager.getInstance().setListener(new FontsManager.FontsListener() {
            @Override
            public void onSuccess(List<FontResource> fontsList) {
                // result is the list created above, so each onSuccess call appends to it.
                result.addAll(fontsList);

                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(ApiException exception) {

                if (listener != null) {
                    listener.onFailure(exception);
                }
            }
        });
    }
}
