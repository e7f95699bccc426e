/*
 * MVP contract for the watermark tile tab. The view declares no callbacks. The presenter's two
 * abstract methods switch tiling on or off for a given element, and WatermarkTileLayoutHelper
 * supplies them.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.tab;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;

interface WatermarkEditTileContract {

    interface View extends MvpView {
    }

    abstract class Presenter extends MvpPresenter<View> {

        /**
         * 使能平铺功能
         */
        public abstract void enableTile(WatermarkElementModel2 element);

        /**
         * 禁用平铺功能
         */
        public abstract void disableTile(WatermarkElementModel2 element);
    }
}
