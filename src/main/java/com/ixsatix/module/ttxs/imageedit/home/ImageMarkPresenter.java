/*
 * When the secondary action fires, the presenter clears the shared rotate-crop cache through
 * TaskExecutor instead of doing it inline.
 */
package com.ixsatix.module.ttxs.imageedit.home;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.tools.base.photoedit.crop.RotateCropPresenter;

/**
 * 图片标记Presenter
 */


public class ImageMarkPresenter extends ImageMarkContract.Presenter {

    @Override
    public void onSecondaryAction() {
        TaskExecutor.getInstance().execute(
                "image-mark-destory", "image-mark", new Runnable() {
                    @Override
                    public void run() {
                        RotateCropPresenter.clearCropCache();
                    }
                });
    }
}
