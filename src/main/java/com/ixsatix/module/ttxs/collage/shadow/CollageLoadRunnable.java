/*
 * Runs on the main thread to record one item's load result in the batch's shared results map,
 * keyed by the item's index. It then fires the listener once every item has reported.
 * CollageLoadCallback creates and posts it. The map holds the converted mark content when loading
 * succeeded and content exists, and false otherwise.
 */
package com.ixsatix.module.ttxs.collage.shadow;

import shared.base.app.core.edit.mark.content.MarkContentConverter;

import com.ixsatix.module.ttxs.imageedit.bean.MarkMaterialContentBean;
import com.ixsatix.module.ttxs.imageedit.common.data.ElementLoader;

class CollageLoadRunnable implements Runnable {
    final CollageLoadCallback outer;
    final boolean found;

    CollageLoadRunnable(CollageLoadCallback outer, boolean found) {
        this.outer = outer;
        this.found = found;
    }

    @Override
    public void run() {
        // Results are keyed by index, so a second result for the same index overwrites the first
        // and does not count toward total.
        if (found) {
            // found only means the loader reported success, so the content is fetched again by
            // index and id; if that is null, the result is still false.
            MarkMaterialContentBean bean = ElementLoader.getInstance().getMarkContent(outer.index, outer.id);
            if (bean != null) {
                outer.results.put(outer.index, MarkContentConverter.convert(bean));
            } else {
                outer.results.put(outer.index, false);
            }
        } else {
            outer.results.put(outer.index, false);
        }

        // Notify once every requested item has reported a result
        if (outer.results.size() == outer.total)
            if (outer.listener != null)
                outer.listener.onSuccess(outer.results);
    }
}
