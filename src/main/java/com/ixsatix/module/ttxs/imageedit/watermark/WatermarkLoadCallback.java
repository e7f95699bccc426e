/*
 * Continues a history load by passing the loaded history info, which may be null, together with
 * the runnable's bean and model to downloadImagesThenApply.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

import androidx.annotation.Nullable;

/**
 * 历史记录加载完成后继续下载图片并应用水印
 */
class WatermarkLoadCallback implements WatermarkHistoryHelper.HistoryLoadListener {
    final WatermarkLoadRunnable runnable;

    WatermarkLoadCallback(WatermarkLoadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onLoaded(@Nullable WatermarkHistoryInfoBean infoBean) {
        runnable.presenter.downloadImagesThenApply(runnable.bean, runnable.model, infoBean);
    }
}
