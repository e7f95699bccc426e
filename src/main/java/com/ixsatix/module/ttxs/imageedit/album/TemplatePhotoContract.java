/*
 * Pairs an empty MVP presenter base with an empty view interface for the photo-replacement screen.
 */
package com.ixsatix.module.ttxs.imageedit.album;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;

/**
 * 更换图片
 */
public interface TemplatePhotoContract {

    public abstract class Presenter extends MvpPresenter<View> {

    }

    public interface View extends MvpView {


    }
}
