/*
 * MVP contract for the template menu. The view shows and hides loading, receives a prepared
 * resource's layout or its failure, and exposes the current editor. The presenter supplies
 * categories, prepares a resource for an activity and applies a chosen layout. applyLayout is
 * package-private, so it can only be called from this package.
 */
package com.ixsatix.module.ttxs.imageedit.template;

import android.app.Activity;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.PainterEditor;

import java.util.List;

public interface TemplateMenuContract {

    interface View extends MvpView {
        void showLoadingDialog();

        void dismissLoadingDialog();

        void onPrepareResourceComplete(ImageMarkResourceBean bean, PainterInfo.Layout layout);

        void onPrepareResourceFail(ImageMarkResourceBean bean);

        PainterEditor getCurrentEditor();
    }

    abstract class Presenter extends MvpPresenter<View> {
        public abstract List<ImageMarkCategoryBean> getCategories();

        public abstract void prepareResource(final Activity activity, ImageMarkResourceBean bean);

        abstract void applyLayout(final ImageMarkResourceBean bean, PainterInfo.Layout layout);
    }
}
