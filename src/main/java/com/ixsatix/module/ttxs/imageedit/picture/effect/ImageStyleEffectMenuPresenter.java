/*
 * Turns each menu request into either a ready ImageBoxElementModel or a rescale, and hands the
 * result back to the view. Built-in effects come synchronously from ImageBoxHelper by position.
 * Remote effects load through MarkMaterialManager, whose callbacks drive the loading indicator and
 * the failure path.
 */
package com.ixsatix.module.ttxs.imageedit.picture.effect;

import android.app.Activity;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.module.ttxs.imageedit.common.data.MarkMaterialManager;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.creater.ImageBoxHelper;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.util.ElementSizeUtil;

public class ImageStyleEffectMenuPresenter extends ImageStyleEffectMenuContract.Presenter {

    @Override
    public void loadEffectAt(int pos) {
        // A null result is dropped without notice. Built-in effects pass material id 0.
        ImageBoxElementModel image = ImageBoxHelper.loadDefaultImageEffect(pos);
        if (image != null) {
            getView().prepareImageEffectResource(image, 0);
        }
    }

    @Override
    public void loadEffectResource(Activity activity, final int id, long updatedAt) {
        // onPrepare shows loading. onSuccess hides it before checking the type and shows a toast
        // for a non-image-box element. onError hands off to the view, which shows a toast and
        // hides loading.
        MarkMaterialManager.getInstance().loadContent(activity, id, updatedAt, new MarkMaterialManager.LoadCallback() {
            @Override
            public void onPrepare() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseElement element) {
                getView().dismissLoadingDialog();
                if (!(element instanceof ImageBoxElementModel)) {
                    ToastUtils.show(IxsatixApplication.getContext().getResources().getString(R.string.mark_load_text_effect_error));
                    return;
                }
                ImageBoxElementModel imageBoxModel = (ImageBoxElementModel) element;
                getView().prepareImageEffectResource(imageBoxModel, id);
            }

            @Override
            public void onError(String error) {
                getView().onPrepareResourceFail();
            }
        });
    }

    @Override
    public void applyEffectScale(ImageBoxElementModel element, float ratio) {
        // Scales the effects in place by the relative ratio and then asks the view to redraw.
        // Chained drag ratios multiply out to the final scale divided by the starting scale.
        ElementSizeUtil.scaleEffects(element.getImageEffects(), ratio);
        getView().notifyOnUpdate(element);
    }
}
