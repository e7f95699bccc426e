/*
 * Presenter for the arrow menu. It loads an arrow template element for the view's current shape
 * through ElementLoader. It then adds a new drawable arrow to the editor, or restyles the
 * currently selected arrow first. The view supplies the current shape, colour and editor; if any
 * is missing, the work is skipped. Each added arrow carries a listener. When a drawing stroke
 * ends, the listener commits the arrow and adds a clone, so the user can keep drawing arrows of
 * the same style.
 */
package com.ixsatix.module.ttxs.imageedit.arrow;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastHelper;
import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ColorBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.data.ElementLoader;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementEventListener;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel;

import java.util.ArrayList;
import java.util.List;

public class ArrowMenuPresenter extends ArrowMenuContract.Presenter {

    /**
     * Returns an arrow only when it is both the editor's selected element and reports itself
     * selected; otherwise it returns null, including when there is no editor.
     */
    @Nullable
    private ArrowElementModel getSelectedArrow() {
        PainterEditor painterEditor = getView().getCurrentEditor();
        if (painterEditor == null) {
            return null;
        }

        BaseElement element = painterEditor.getSelectedElement();
        if (element instanceof ArrowElementModel && element.isSelected()) {
            return (ArrowElementModel) element;
        } else {
            return null;
        }
    }

    /**
     * Builds the preset palette and marks every entry equal to the given colour after formatting.
     * If the colour is empty or matches no preset, the first entry is selected. For example, a
     * colour not in the presets leaves index 0 selected.
     */
    @NonNull
    public static List<ColorBean> buildColorList(@Nullable String color) {
        List<ColorBean> colorBeanList = new ArrayList<>();
        String[] presetColor = IxsatixApplication.getApplication().getResources().getStringArray(R.array.paint_common_color);
        for (String s : presetColor) {
            colorBeanList.add(new ColorBean(ColorUtils.formatColor(s)));
        }

        boolean support = false;
        if (!TextUtils.isEmpty(color)) {
            // Both sides go through ColorUtils.formatColor, so colours written differently but
            // formatting to the same string still match.
            String format = ColorUtils.formatColor(color);

            for (ColorBean colorBean : colorBeanList) {
                if (TextUtils.equals(format, colorBean.getColor())) {
                    support = true;
                    colorBean.setSelected(true);
                }
            }
        }

        if (!support) {
            colorBeanList.get(0).setSelected(true);
        }

        return colorBeanList;
    }

    @Override
    void loadArrowForEdit(@Nullable Activity activity) {
        ImageMarkResourceBean shapeRes = getView().getCurrentShape();
        if (shapeRes == null) {
            return;
        }

        // The loading dialog opens in onStart and closes on error or once the arrow is added.
        ElementLoader.getInstance().loadElement(activity, shapeRes.getMarkId(), shapeRes.getModifiedAt(), new ElementLoader.ElementLoadCallback() {
            @Override
            public void onError(String e) {
                ToastHelper.show(R.string.mark_network_error);
                getView().dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onElementLoaded(@Nullable BaseElement element) {
                // A missing or non-arrow element is handled as a network error: a toast is shown
                // and the dialog closes.
                if (!(element instanceof ArrowElementModel)) {
                    onError(null);
                    return;
                }

                addArrow((ArrowElementModel) element);
                getView().dismissLoadingDialog();
            }
        });
    }

    @Override
    void onShapeColorItemClick(@Nullable Activity activity, boolean updateStyle) {
        ImageMarkResourceBean shapeRes = getView().getCurrentShape();
        if (shapeRes == null) {
            return;
        }

        ElementLoader.getInstance().loadElement(activity, shapeRes.getMarkId(), shapeRes.getModifiedAt(), new ElementLoader.ElementLoadCallback() {
            @Override
            public void onError(String e) {
                ToastHelper.show(R.string.mark_network_error);
                getView().dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onElementLoaded(@NonNull BaseElement element) {
                if (!(element instanceof ArrowElementModel)) {
                    onError(null);
                    return;
                }

                // The dialog closes before the style is applied, unlike loadArrowForEdit, which
                // adds the arrow first.
                getView().dismissLoadingDialog();
                applyArrowStyle((ArrowElementModel) element, updateStyle);
            }
        });
    }

    private void applyColor(@NonNull ColorBean colorBean, @NonNull ArrowElementModel arrowElementModel) {
        arrowElementModel.setColor(colorBean.getColor());
    }

    /**
     * Copies shape geometry only. Colour, mark id and meta info are set separately by the callers.
     */
    private void copyStyle(@NonNull ArrowElementModel target, @NonNull ArrowElementModel src) {
        target.setHead(src.getHead());
        target.setTrunk(src.getTrunk());
        target.setTail(src.getTail());
        target.setMinWidth(src.getMinWidth());
    }

    /**
     * A selected arrow, if any, is updated in place. A new arrow is always added as well, so the
     * next stroke uses the loaded style.
     */
    private void applyArrowStyle(ArrowElementModel arrowElementModel, boolean updateStyle) {
        ArrowElementModel selectedArrow = getSelectedArrow();
        if (selectedArrow != null) {
            updateElement(selectedArrow, arrowElementModel, updateStyle);
        }

        addArrow(arrowElementModel);
    }

    /**
     * Does nothing unless editor, shape and colour are all available. The mark id always follows
     * the current shape, whichever branch runs.
     */
    private void updateElement(@NonNull ArrowElementModel target, @NonNull ArrowElementModel src, boolean updateStyle) {
        ImageMarkResourceBean shapeRes = getView().getCurrentShape();
        ColorBean currentColor = getView().getCurrentColor();
        PainterEditor currentEditor = getView().getCurrentEditor();

        if (currentEditor == null || shapeRes == null || currentColor == null) {
            return;
        }

        target.setMarkId(shapeRes.getMarkId());
        if (updateStyle) {
            copyStyle(target, src);
        } else {
            applyColor(currentColor, target);
        }

        // The editor is refreshed before the undo/redo buttons, so their state reflects the
        // change.
        currentEditor.refreshElement(target);
        getView().refreshUndoRedoEnabled();
    }

    /**
     * Adds a new element instead of the template itself. Style and meta info come from the
     * template, and the colour comes from the view's current selection. If any input is null,
     * nothing is added.
     */
    private void addArrow(@Nullable ArrowElementModel arrayElementModel) {
        ImageMarkResourceBean shapeRes = getView().getCurrentShape();
        ColorBean currentColor = getView().getCurrentColor();
        PainterEditor painterEditor = getView().getCurrentEditor();

        if (painterEditor == null || shapeRes == null || currentColor == null || arrayElementModel == null) {
            return;
        }

        final long id = shapeRes.getMarkId();

        final ArrowElementModel element = new ArrowElementModel();
        element.setMarkId(id);
        applyColor(currentColor, element);
        copyStyle(element, arrayElementModel);
        element.setMetaInfo(arrayElementModel.getMetaInfo());

        element.setElementEventListener(new ElementEventListener.Adapter<ArrowElementModel>() {
            @Override
            public void onEndDraw(@NonNull ArrowElementModel module) {
                super.onEndDraw(module);

                // A freshly drawn arrow is committed and a new blank arrow is prepared for the next stroke
                if (!element.isCreateComplete()) {
                    // Deselecting it and stopping gesture capture keep touches from reaching the
                    // finished arrow.
                    element.setSelected(false);
                    element.setShouldCatchGesture(false);
                    // The view may have detached while drawing, so the refresh is skipped in that
                    // case.
                    if (isViewAttached() && getView().getCurrentEditor() != null) {
                        getView().getCurrentEditor().refreshElement(element);
                    }

                    // The clone becomes the template for the next arrow, which keeps the same
                    // style but takes the view's current colour. Each finished stroke adds one new
                    // arrow.
                    addArrow(element.clone());
                }

                getView().refreshUndoRedoEnabled();
            }

            @Override
            public void onStartDraw() {
                getView().onStartDraw();
            }

        });

        // Sets a 20 dp minimum height in element units by dividing by the viewport scale. For
        // example, 20 dp is 60 px at 3x density; at scale 2 the height is 30 units, which still
        // shows as 60 px.
        final float minDefaultHeight = DensityUtils.dp2px(IxsatixApplication.getContext(), 20f);
        float ele_min_h = minDefaultHeight / painterEditor.getViewport().getScale();
        element.setHeight(ele_min_h);

        // Added last, after the listener and height are set, so the editor receives a fully
        // prepared element.
        painterEditor.addElement(element);
    }

}
