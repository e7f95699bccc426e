/*
 * Loads a mask material by category id and update time through MarkMaterialManager. It then builds
 * a mask image for the selected image box with ImageMaskHelper and passes the loaded element, with
 * its URL replaced by the generated one, to the view's prepareImageMaskResource. The loading
 * dialog opens on prepare and is dismissed on every success, error and early-return path; load
 * errors, non-image results and failed mask creation also show a toast.
 */
package com.ixsatix.module.ttxs.imageedit.picture;

import android.app.Activity;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.module.ttxs.imageedit.common.data.MarkMaterialManager;
import com.ixsatix.module.ttxs.imageedit.util.ImageMaskHelper;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

public class ImageStylePresenter extends ImageStyleContract.StylePresenter {

    @Override
    public void applyStyle(Activity activity, int categoryId, long updateTime) {
        MarkMaterialManager.getInstance().loadContent(activity, categoryId, updateTime, new MarkMaterialManager.LoadCallback() {
            @Override
            public void onPrepare() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseElement element) {
                // The loaded element must be an image box with a non-empty image URL; otherwise
                // the load stops here and the editor is not changed.
                if (!(element instanceof ImageBoxElementModel)) {
                    getView().dismissLoadingDialog();
                    ToastUtils.show(IxsatixApplication.getContext().getResources().getString(R.string.mark_load_text_effect_error));
                    return;
                }
                ImageBoxElementModel targetImageBox = (ImageBoxElementModel) element;
                if (TextUtils.isEmpty(targetImageBox.getImageUrl())) {
                    getView().dismissLoadingDialog();
                    return;
                }
                applyImageEffect(targetImageBox, categoryId);
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.show(errorMsg);
                getView().dismissLoadingDialog();
            }
        });
    }

    private void applyImageEffect(ImageBoxElementModel targetImageBox, int categoryId) {
        // The selected element is cast to ImageBoxElementModel; with no selection the dialog
        // closes and nothing is applied.
        ImageBoxElementModel currentImageBox = (ImageBoxElementModel) getView().getCurrentEditor().getSelectedElement();
        if (currentImageBox == null) {
            getView().dismissLoadingDialog();
            return;
        }

        ImageMaskHelper.createMaskImage(currentImageBox, targetImageBox.getImageUrl(), targetImageBox.getFilter(), new ImageMaskHelper.MaskCallback() {
            @Override
            public void onSuccess(String url) {
                // The loaded element keeps its filter but now points to the generated image, and
                // the dialog closes before the view updates the editor.
                targetImageBox.setImageUrl(url);
                getView().dismissLoadingDialog();
                getView().prepareImageMaskResource(targetImageBox, categoryId);
            }

            @Override
            public void onFailure() {
                ToastUtils.show(IxsatixApplication.getContext().getResources().getString(R.string.mark_load_text_effect_error));
                getView().dismissLoadingDialog();
            }
        });
    }
}
