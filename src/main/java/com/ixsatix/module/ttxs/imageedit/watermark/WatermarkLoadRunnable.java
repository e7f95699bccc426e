/*
 * Runs on the task executor to load a watermark's history by the model's record id, so that id
 * must be set on the model before this is queued; the result goes to a WatermarkLoadCallback that
 * holds this runnable.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel;

class WatermarkLoadRunnable implements Runnable {
    final WatermarkMenuPresenter presenter;
    final ImageMarkResourceBean bean;
    final WatermarkElementModel model;

    WatermarkLoadRunnable(WatermarkMenuPresenter presenter, WatermarkElementModel model, ImageMarkResourceBean bean) {
        this.presenter = presenter;
        this.model = model;
        this.bean = bean;
    }

    @Override
    public void run() {
        WatermarkHistoryHelper.loadHistory(model.getRecordId(), new WatermarkLoadCallback(this));
    }
}
