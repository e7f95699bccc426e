/*
 * Loads a style element by mark id and copies its image into the image element being edited, then
 * asks the view to prepare the mask. Control runs from loadStyleElement through ElementLoader,
 * then loadImageAndPrepareMask, then ImageMaskLoader, and ends in the view. The loading dialog
 * opened in ElementLoader's onStart is closed on every exit path: a load error, a wrong element
 * type, an empty image URL, no editable image element, or the image load finishing either way.
 */
package com.ixsatix.module.ttxs.imageedit.picture.style;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastHelper;
import com.ixsatix.module.ttxs.imageedit.common.data.ElementLoader;
import com.ixsatix.module.ttxs.imageedit.util.ImageMaskLoader;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

public class ImageStyleMenuPresenter extends ImageStyleContract.Presenter {

    /**
     * Loads the URL of the fetched element into the element the view is editing, not into the
     * fetched element. The fetched model only gets the final URL back on success. If the view is
     * not editing an ImageBoxElementModel, the dialog is closed and nothing else happens.
     */
    private void loadImageAndPrepareMask(ImageBoxElementModel imageBoxElementModel, long markId) {
        BaseElement currentElement = getView().getCurrentEditImageElement();
        if (currentElement instanceof ImageBoxElementModel) {
            ImageMaskLoader.loadImage((ImageBoxElementModel) currentElement, imageBoxElementModel.getImageUrl(), new ImageMaskLoader.ImageLoadCallback() {
                @Override
                public void onFailure() {
                    ToastHelper.show(IxsatixApplication.getContext().getResources().getString(R.string.mark_load_text_effect_error));
                    getView().dismissLoadingDialog();
                }

                @Override
                public void onSuccess(String imageUrl) {
                    // The URL given back by the loader replaces the fetched model's URL before the
                    // view gets that model. The mask step then works with the loaded URL and not
                    // the one the element was fetched with.
                    imageBoxElementModel.setImageUrl(imageUrl);
                    // The dialog is closed before mask preparation starts, so any later wait in
                    // prepareImageMaskResource shows no dialog.
                    getView().dismissLoadingDialog();
                    getView().prepareImageMaskResource(imageBoxElementModel, markId);
                }
            });
        } else {
            getView().dismissLoadingDialog();
        }
    }

    @Override
    public void loadStyleElement(@NonNull Activity activity, final long markId, long themeId) {
        ElementLoader.getInstance().loadElement(activity, markId, themeId, new ElementLoader.ElementLoadCallback() {
            @Override
            public void onError(String errorMsg) {
                ToastHelper.show(errorMsg);
                getView().dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(@Nullable BaseElement element) {
                // A null element also fails this check, so a success with no element is handled
                // like a wrong type.
                if (!(element instanceof ImageBoxElementModel)) {
                    getView().dismissLoadingDialog();
                    ToastHelper.show(IxsatixApplication.getContext().getResources().getString(R.string.mark_load_text_effect_error));
                    return;
                }
                ImageBoxElementModel imageBoxElementModel = (ImageBoxElementModel) element;
                // An element with no image has nothing to load. The dialog is closed without any
                // message to the user.
                if (TextUtils.isEmpty(imageBoxElementModel.getImageUrl())) {
                    getView().dismissLoadingDialog();
                    return;
                }

                loadImageAndPrepareMask(imageBoxElementModel, markId);
            }
        });
    }
}
