package com.ixsatix.module.ttxs.imageedit.album;

import com.ixsatix.module.tools.base.photoedit.mvp.BasePresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.BaseView;

/**
 * 更换图片
 */
public interface TemplatePhotoContract {

    /**
     * Presenter and View add nothing beyond their base types.
     */
    public abstract class Presenter extends BasePresenter<View> {

    }

    public interface View extends BaseView {


    }
}
