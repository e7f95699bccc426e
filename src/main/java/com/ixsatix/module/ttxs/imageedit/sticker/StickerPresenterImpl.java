/*
 * Presenter that loads a mark through MarkMaterialManager and prepares the element by type. A
 * sticker image is fetched through ImageFileCache, gets its natural size from the file when
 * unknown, is fitted to the editor area, marked selected and handed to the view. SVG preparation
 * goes to SvgElementLoader. An unsupported type or a load error shows a toast and closes the
 * dialog directly instead of calling the view's failure method.
 */
package com.ixsatix.module.ttxs.imageedit.sticker;

import android.app.Activity;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.data.MarkMaterialManager;
import com.ixsatix.module.ttxs.imageedit.svg.SvgElementLoader;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.bitmap.BitmapUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.cache.ImageFileCache;
import com.ixsatix.painter.editor.model.StickElementModel;
import com.ixsatix.painter.editor.model.SvgElementModel;
import com.ixsatix.painter.editor.util.ElementSizeUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class StickerPresenterImpl extends StickerMenuContract.StickerPresenter {


    @Override
    void loadResource(Activity activity, final ImageMarkResourceBean resourceBean) {
        MarkMaterialManager.getInstance().loadContent(activity, resourceBean.getMarkId(), 0L, new MarkMaterialManager.LoadCallback() {

            @Override
            public void onPrepare() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseElement element) {
                // The bean's preview is set from the element's effect before preparation, for both
                // supported types.
                if (element instanceof StickElementModel) {
                    resourceBean.setPreview(element.getEffect());

                    prepareStickElement(resourceBean, (StickElementModel) element);
                } else if (element instanceof SvgElementModel) {
                    resourceBean.setPreview(element.getEffect());
                    prepareSvgElement(resourceBean, (SvgElementModel) element);
                } else {
                    getView().dismissLoadingDialog();
                    ToastUtils.show(R.string.mark_resource_app_not_support);
                }
            }

            @Override
            public void onError(String msg) {
                // An empty error message is replaced with the generic network-error text.
                ToastUtils.show(TextUtils.isEmpty(msg) ? IxsatixApplication.getContext().getString(R.string.mark_network_error) : msg);
                getView().dismissLoadingDialog();
            }
        });
    }

    @Override
    void prepareStickElement(final ImageMarkResourceBean bean, final StickElementModel element) {
        String url = element.getUrl();
        // A missing URL fails at once with a toast and a failure report to the view.
        if (url == null) {
            ToastUtils.show(R.string.mark_network_error);
            getView().onPrepareResourceFail(bean);
            return;
        }
        ImageFileCache.getInstance().loadAsyncWithError(url)
                .subscribe(new Observer<Object>() {

                    String path;

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                        path = (String) o;
                        // The emitted value is the cached file path; the size is read from the
                        // file only when either stored dimension is 0 or less, and getImageSize
                        // gives width then height.
                        if (element.getNaturalWidth() <= 0 || element.getNaturalHeight() <= 0) {
                            int[] imageSize = BitmapUtils.getImageSize(path);
                            element.setNaturalWidth(imageSize[0]);
                            element.setNaturalHeight(imageSize[1]);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Under RxJava's contract onComplete does not follow an error, so this
                        // failure report is final.
                        e.printStackTrace();
                        getView().onPrepareResourceFail(bean);
                    }

                    @Override
                    public void onComplete() {

                        PainterEditor editor = getView().getCurrentEditor();
                        if (editor == null) {
                            return;
                        }
                        // Fits the natural size into the editor's width2 by height2 area and marks
                        // the element selected before handing it over; with no editor, nothing is
                        // reported.
                        ElementSizeUtil.fitElement(element, editor.getWidth2(), editor.getHeight2(), new float[]{element.getNaturalWidth(), element.getNaturalHeight()});
                        element.setSelected(true);
                        getView().onPrepareResourceComplete(bean, element);
                    }
                });
    }

    @Override
    void prepareSvgElement(final ImageMarkResourceBean resourceBean, final SvgElementModel element) {
        // Without an editor the SVG cannot be loaded, so the failure is reported before the loader
        // starts.
        PainterEditor editor = getView().getCurrentEditor();
        if (editor == null) {
            getView().onPrepareResourceFail(resourceBean);
            return;
        }
        SvgElementLoader.loadElement(editor, element, new SvgElementLoader.Callback() {
            @Override
            public void onLoaded(SvgElementModel elementModel) {
                getView().onPrepareResourceComplete(resourceBean, elementModel);
            }

            @Override
            public void onFailure() {
                getView().onPrepareResourceFail(resourceBean);
            }
        });
    }
}
