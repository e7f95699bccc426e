/*
 * MVP contract for the text editor screen. View covers showing and hiding a loading dialog and
 * receives a loaded typeface for a font resource and a text model with a member id to prepare
 * effects for. Presenter, bound to that View through MvpPresenter, declares resource loading,
 * font, scaling, color, gradient, border and element-update operations.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit;

import android.app.Activity;
import android.graphics.Typeface;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BorderInfo;
import com.ixsatix.painter.core.model.GradientInfo;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.evrinia.daydaytobusiness.modle.FontResource;

/**
 * 文本编辑
 */
public interface TextEditorContract {
    interface View extends MvpView {

        void showLoadingDialog();

        void dismissLoadingDialog();

        void onLoadTypefaceSuccess(final FontResource fontResource, final Typeface typeface);

        void prepareTextEffectResource(final TextElementModel textModel, final int memberId);
    }

    abstract class Presenter extends MvpPresenter<View> {
        /**
         * Methods without an access modifier are package-private, so only a subclass in this
         * package can implement or call them; setFontFamily is the one public method.
         */
        abstract void prepareResource(Activity context, int memberId, long materialId);

        public abstract void setFontFamily(String fontResource);

        abstract float scaleOffset(int scaleOffset, float scale);

        abstract int resolveColor(float bottom, float top);

        abstract GradientInfo buildGradient(String gradientAngle, float alpha);

        abstract BorderInfo applyBorder(BorderInfo border, String color);

        abstract void updateElement(BaseElement element);
    }
}
