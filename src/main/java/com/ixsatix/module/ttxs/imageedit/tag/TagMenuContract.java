/*
 * Defines how the tag menu screen and its presenter talk: the presenter prepares a chosen tag
 * resource for an element and supplies the tag categories. It answers through the view with either
 * a ready tag element model or a failure for that resource.
 */
package com.ixsatix.module.ttxs.imageedit.tag;

import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.TagElementModel;

import java.util.List;

public interface TagMenuContract {

    abstract class TagMenuPresenter extends MvpPresenter<TagMenuContract.View> {
        abstract void prepareResource(ImageMarkResourceBean resource, BaseElement element);

        abstract List<ImageMarkCategoryBean> getCategories();
    }

    interface View extends MvpView {
        void onPrepareResourceComplete(ImageMarkResourceBean resource, TagElementModel model);

        void onPrepareResourceFail(ImageMarkResourceBean resource);
    }
}
