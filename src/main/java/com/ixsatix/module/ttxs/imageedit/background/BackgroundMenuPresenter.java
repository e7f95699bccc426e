/*
 * Implements the background menu presenter. loadResource fetches a store material by mark id and
 * forwards background elements to prepareResource. prepareResource lets the view size the element,
 * downloads its image when a URL is set, and scales the image to the element's size. Results go
 * back to the view through onPrepareResourceComplete or onPrepareResourceFail. The load callbacks
 * drive the loading dialog.
 */
package com.ixsatix.module.ttxs.imageedit.background;

import android.app.Activity;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.data.MarkMaterialManager;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.bitmap.BitmapUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.editor.cache.ImageFileCache;
import com.ixsatix.painter.editor.model.BackgroundElementModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class BackgroundMenuPresenter extends BackgroundMenuContract.Presenter {

    @Override
    void loadResource(final Activity activity, final ImageMarkResourceBean bean) {
        MarkMaterialManager.getInstance().loadContent(
                activity, bean.getMarkId(), 0L,
                new MarkMaterialManager.LoadCallback() {
                    @Override
                    public void onPrepare() {
                        getView().showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(BaseElement baseElement) {
                        if (baseElement instanceof BackgroundElementModel) {
                            // The element's effect becomes the bean's preview before preparation
                            // starts.
                            bean.setPreview(baseElement.getEffect());
                            prepareResource(bean, (BackgroundElementModel) baseElement);
                        } else {
                            // A non-background material ends the load here with a toast, and no
                            // prepare callback is made.
                            getView().dismissLoadingDialog();
                            ToastUtils.show(R.string.mark_resource_app_not_support);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // An empty error message falls back to the generic network error string.
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = IxsatixApplication.getContext().getString(R.string.mark_network_error);
                        }
                        ToastUtils.show(errorMsg);
                        getView().dismissLoadingDialog();
                    }
                }
        );
    }

    @Override
    void prepareResource(final ImageMarkResourceBean bean, final BackgroundElementModel model) {
        // The view sets the element's size from the editor and may swap in the portrait URL, so
        // the URL read next can differ from the one the material arrived with.
        getView().preProcessBackgroundElement(model);
        String url = model.getUrl();
        if (TextUtils.isEmpty(url)) {
            // 无下载资源
            getView().onPrepareResourceComplete(bean, model);
            return;
        }
        // 文件预加载
        ImageFileCache.getInstance().loadAsyncWithError(url).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // The emitted value is used as a file path; indexes 0 and 1 of the size are taken
                // as the natural width and height.
                int[] imageSize = BitmapUtils.getImageSize((String) o);
                if (imageSize[0] > 0 && imageSize[1] > 0) {
                    model.setNaturalWidth(imageSize[0]);
                    model.setNaturalHeight(imageSize[1]);
                    ElementTransform transform = new ElementTransform();
                    // Example: a 540 by 960 image on a 1080 by 1920 element scales by 2 on both
                    // axes. If either measured side is not positive, no transform is set.
                    transform.postScale(model.getWidth() / model.getNaturalWidth(),
                            model.getHeight() / model.getNaturalHeight());
                    model.setImageTransform(transform);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A download error reports failure to the view, which then applies its own
                // late-result check.
                getView().onPrepareResourceFail(bean);
            }

            @Override
            public void onComplete() {
                // Completion is reported even when onNext could not read a size, in which case no
                // transform is set here.
                getView().onPrepareResourceComplete(bean, model);
            }
        });
    }
}
