/*
 * Declares the view and presenter roles for the image style-effect menu. The presenter loads an
 * effect from a built-in position or a downloadable resource, and rescales existing effects. The
 * view toggles a loading indicator, reports load failure, applies a prepared effect model and asks
 * an element to redraw.
 */
package com.ixsatix.module.ttxs.imageedit.picture.effect;

import android.app.Activity;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

interface ImageStyleEffectMenuContract {

    abstract class Presenter extends MvpPresenter<ImageStyleEffectMenuContract.View> {
        public abstract void loadEffectAt(int pos);
        public abstract void loadEffectResource(Activity activity, int id, long updatedAt);
        public abstract void applyEffectScale(ImageBoxElementModel element, float ratio);
    }

    interface View extends MvpView {
        void dismissLoadingDialog();
        void notifyOnUpdate(ImageBoxElementModel element);
        void prepareImageEffectResource(ImageBoxElementModel element, int materialId);
        void showLoadingDialog();
        void onPrepareResourceFail();
    }
}
