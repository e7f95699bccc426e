/*
 * Fetches a border's data by mark id, then its image file, and reports the outcome to the border
 * menu view. loadResource shows the loading dialog and, on a border result, passes it to
 * prepareResource. prepareResource, which the menu also calls directly for pager items, loads the
 * border URL through the image file cache. Completion or failure is reported to the view, which
 * then closes the dialog.
 */
package com.ixsatix.module.ttxs.imageedit.border;

import android.app.Activity;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.data.MarkMaterialManager;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.cache.ImageFileCache;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class BorderMenuPresenter extends BorderMenuContract.Presenter {

    @Override
    void loadResource(Activity activity, ImageMarkResourceBean resource) {
        // The 0L argument is passed as is; the callback runs the steps below.
        MarkMaterialManager.getInstance().loadContent(activity, resource.getMarkId(), 0L, new MarkMaterialManager.LoadCallback() {

            @Override
            public void onPrepare() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseElement element) {
                if (element instanceof InnerBorderElementModel) {
                    // The element's effect is stored as the preview before its image is fetched.
                    resource.setPreview(element.getEffect());
                    prepareResource(resource, (InnerBorderElementModel) element);
                } else {
                    // A non-border element is rejected here, so this path closes the dialog
                    // itself.
                    getView().dismissLoadingDialog();
                    ToastUtils.show(R.string.mark_resource_app_not_support);
                }
            }

            @Override
            public void onError(String msg) {
                // An empty error message is replaced by the generic network error text.
                ToastUtils.show(TextUtils.isEmpty(msg) ? IxsatixApplication.getContext().getString(R.string.mark_network_error) : msg);
                getView().dismissLoadingDialog();
            }
        });
    }

    @Override
    void prepareResource(final ImageMarkResourceBean resource, final InnerBorderElementModel borderModel) {
        String url = borderModel.getUrl();
        // Without a URL there is nothing to fetch, so failure is reported at once.
        if (url == null) {
            getView().onPrepareResourceFailed(resource);
            return;
        }
        ImageFileCache.getInstance().loadAsyncWithError(url).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            // Loaded values are ignored; only completion or error matters to the view.
            @Override
            public void onNext(Object value) {
            }

            @Override
            public void onError(Throwable e) {
                getView().onPrepareResourceFailed(resource);
            }

            @Override
            public void onComplete() {
                getView().onPrepareResourceComplete(resource, borderModel);
            }
        });
    }
}
