/*
 * Holds the text editor's non-view logic. It converts between slider progress and sizes, and
 * builds border and gradient styles from color strings. It loads text-effect materials while a
 * loading dialog is shown, and uploads edited elements in the background. It also resolves a font
 * family to a typeface inside a submitted task. Results reach the view through getView(), and
 * withAlpha is the helper the gradient builder uses to rewrite a hex color's alpha.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.ttxs.imageedit.common.data.MarkMaterialManager;
import com.ixsatix.module.ttxs.imageedit.text.TextMarkUploader;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BorderInfo;
import com.ixsatix.painter.core.model.GradientInfo;
import com.ixsatix.painter.core.model.GradientLocation;
import com.ixsatix.painter.editor.scale.ScaleConverter;
import com.ixsatix.painter.editor.model.EffectBorder;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.refactor.upload.FontsManager;

import java.util.ArrayList;
import java.util.List;

public class TextEditorPresenter extends TextEditorContract.Presenter {
    // Sets the alpha suffix of a #RRGGBB or #RRGGBBAA color.
    private String withAlpha(String hex, String alpha) {
        // Only strings starting with '#' that are 7 to 9 characters long are accepted; anything
        // else throws.
        if (hex.length() > 9 || hex.length() < 7 || !hex.startsWith("#")) {
            throw new IllegalArgumentException("Unknown color");
        }
        // Example: "#FF880080" with "CC" keeps "#FF8800" and gives "#FF8800CC", while "#FF8800"
        // simply gets "CC" appended.
        if (hex.length() == 9 && hex.startsWith("#")) {
            return hex.substring(0, 7) + alpha;
        } else {
            return hex + alpha;
        }
    }

    @Override
    float scaleOffset(int progress, float size) {
        // Maps slider progress to a value using a ratio derived from size; resolveColor below
        // applies the reverse mapping.
        return ScaleConverter.sliderToValue(progress, ScaleConverter.percentToRatio(size), size);
    }

    @Override
    int resolveColor(float borderWidth, float size) {
        return ScaleConverter.valueToSlider(borderWidth, ScaleConverter.percentToRatio(size), size);
    }

    @Override
    BorderInfo applyBorder(BorderInfo border, String color) {
        int value = ColorJsonKt.parseColor(color);
        // A fully transparent color means no border, so null is returned and the passed border is
        // left untouched.
        if (value == Color.TRANSPARENT) {
            return null;
        }
        // A missing border gets defaults: color type, width 8 and the default direction. An
        // existing border is changed in place and keeps its width and direction.
        if (border == null) {
            border = new BorderInfo();
            border.setType("color");
            border.setWidth(8F);
            border.setDirection(EffectBorder.createDirction());
        }
        border.setEnable(true);
        border.setColor(color);
        return border;
    }

    @Override
    GradientInfo buildGradient(String color, float angle) {
        GradientInfo gradient = new GradientInfo();
        gradient.setType("linear");
        // Four stops fade the color in from transparent, hold it at alpha CC from 20% to 80%, then
        // fade it out again. A malformed color makes withAlpha throw.
        List<GradientLocation> locations = new ArrayList<>();
        locations.add(new GradientLocation(withAlpha(color, "00"), 0F));
        locations.add(new GradientLocation(withAlpha(color, "CC"), 0.2F));
        locations.add(new GradientLocation(withAlpha(color, "CC"), 0.8F));
        locations.add(new GradientLocation(withAlpha(color, "00"), 1F));
        gradient.setStops(locations);
        gradient.setAngle(angle);
        return gradient;
    }

    @Override
    void prepareResource(Activity activity, int resourceId, long materialId) {
        MarkMaterialManager.getInstance().loadContent(activity, resourceId, materialId, new MarkMaterialManager.LoadCallback() {
            @Override
            public void onPrepare() {
                // The loading dialog opened here is dismissed on both success and error.
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseElement element) {
                getView().dismissLoadingDialog();
                // A loaded element that is not text is rejected with a toast and never reaches the
                // view.
                if (!(element instanceof TextElementModel)) {
                    ToastUtils.show(IxsatixApplication.getContext().getResources().getString(R.string.mark_load_text_effect_error));
                    return;
                }
                TextElementModel textElement = (TextElementModel) element;
                getView().prepareTextEffectResource(textElement, resourceId);
            }

            @Override
            public void onError(String message) {
                ToastUtils.show(message);
                getView().dismissLoadingDialog();
            }
        });
    }

    @Override
    void updateElement(BaseElement element) {
        TextMarkUploader.uploadEffectInBackground(element);
    }

    @Override
    public void setFontFamily(String fontFamily) {
        // The lookup and typeface loading run as a task submitted under this name and group rather
        // than inline.
        TaskExecutor.getInstance().execute("text_load_typeface", "image-mark", new Runnable() {
            @Override
            public void run() {
                FontResource font = null;
                List<FontResource> fonts = FontsManager.getInstance().getFonts();
                // The first font whose font_name matches is used. An unknown family or a null
                // typeface ends the task with no view callback.
                for (FontResource tmp : fonts) {
                    if (StringUtils.equalsSafe(fontFamily, tmp.font_name)) {
                        font = tmp;
                        break;
                    }
                }
                if (font == null) {
                    return;
                }
                Typeface typeface = DbHelper.loadTypeface(IxsatixApplication.getContext(), fontFamily);
                if (typeface != null) {
                    getView().onLoadTypefaceSuccess(font, typeface);
                }
            }
        });
    }
}
