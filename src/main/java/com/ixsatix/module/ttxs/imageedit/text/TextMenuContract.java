/*
 * MVP contract for the text menu. The presenter loads mark resources, either alone or together
 * with an existing element, prepares text and group elements, and saves custom elements. The view
 * is told when a resource is ready or failed, and it opens and closes the loading dialog.
 */
package com.ixsatix.module.ttxs.imageedit.text;

import android.app.Activity;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;

public interface TextMenuContract {
    abstract class TextMenuPresenter extends MvpPresenter<View> {

        abstract void loadMarkResource(Activity activity, ImageMarkResourceBean bean);

        abstract void loadMarkResourceWithElement(Activity activity, ImageMarkResourceBean bean, BaseElement baseElement);

        abstract void prepareTextResource(ImageMarkResourceBean bean, TextElementModel layout);

        abstract void prepareGroupResource(ImageMarkResourceBean bean, GroupElementModel layout);

        public abstract void saveCustomElement(BaseElement baseElement);
    }


    interface View extends MvpView {

        /**
         * TextMenuFragment places the delivered element on the painter only if the bean is still
         * the adapter's current one.
         */
        void onPrepareResourceComplete(ImageMarkResourceBean bean, BaseElement layout);

        void onPrepareResourceFail(ImageMarkResourceBean bean);

        void showLoadingDialog();

        void dismissLoadingDialog();
    }
}
