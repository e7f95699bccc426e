/*
 * Declares the empty MVP view and presenter types that the sticker property menu fragment and its
 * presenter plug into.
 */
package com.ixsatix.module.ttxs.imageedit.sticker.property;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;

/**
 * 元素属性（贴纸或者文本？？？）
 */

public interface StickerPropertyMenuContract {

    interface View extends MvpView {

    }

    abstract class Presenter extends MvpPresenter<View> {

    }
}
