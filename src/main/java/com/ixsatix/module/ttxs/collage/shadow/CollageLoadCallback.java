/*
 * Per-item load callback for one batch of collage element loads. Every terminal loader event turns
 * into a main-thread CollageLoadRunnable. Errors post false; template and element loads post true.
 * The fields carry what that runnable needs: the index and id that identify the item, the results
 * map shared by all callbacks of the batch, the expected total and the listener.
 */
package com.ixsatix.module.ttxs.collage.shadow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.framework.ui.UIHelper;
import com.ixsatix.module.ttxs.imageedit.bean.template.ImageTemplateContentModel;
import com.ixsatix.module.ttxs.imageedit.common.data.ElementLoader;
import com.ixsatix.painter.core.model.BaseElement;

import java.util.Map;

class CollageLoadCallback extends ElementLoader.ElementLoadCallback {
    final CollageEditorImpl editor;
    final int index;
    final long id;
    /**
     * Shared by every callback in one batch and written only from the main thread through
     * postResult, so its size counts how many distinct indices have reported.
     */
    final Map results;
    final int total;
    final CollageEditor.AsyncListener listener;

    CollageLoadCallback(CollageEditorImpl editor, int index, long id, Map results, int total, CollageEditor.AsyncListener listener) {
        this.editor = editor;
        this.index = index;
        this.id = id;
        this.results = results;
        this.total = total;
        this.listener = listener;
    }

    /**
     * Marshals the result to the main thread, so the map writes and the listener call never race.
     * Each event posts its own runnable.
     */
    private void postResult(boolean found) {
        UIHelper.runOnMainThread(new CollageLoadRunnable(this, found));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(@Nullable String e) {
        postResult(false);
    }

    @Override
    public void onTemplateLoaded(@Nullable ImageTemplateContentModel templateContent) {
        // The base behaviour runs before the result is posted. If both loaded events fire for one
        // item, the same index is written twice.
        super.onTemplateLoaded(templateContent);
        postResult(true);
    }

    @Override
    public void onElementLoaded(@NonNull BaseElement element) {
        super.onElementLoaded(element);
        postResult(true);
    }
}
