/*
 * Presenter for the arrow menu. It loads an arrow template for the shape currently chosen in the
 * view through MarkMaterialManager. It then adds a new arrow element to the current PainterEditor,
 * or restyles or recolours the selected one. Every entry point reads the current shape, colour and
 * editor from the view and returns quietly when one is missing. While a template loads, a dialog
 * is shown; a failed load shows a network-error toast.
 */
package com.ixsatix.module.ttxs.imageedit.arrow;

import android.app.Activity;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ColorBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.data.MarkMaterialManager;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementEventListener;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 箭头菜单 Presenter：加载箭头模板，添加或更新箭头元素
 */
public class ArrowMenuController extends ArrowMenuContract.ArrowMenuPresenter {

    /**
     * Builds the palette from the paint_common_color array, normalising each entry with
     * ColorUtils.formatUpper. With a null argument only index 0 is selected. Otherwise each entry
     * equal to the formatted selectedColor is selected, so a colour outside the palette leaves
     * none selected.
     */
    public static List<ColorBean> createColorList(String selectedColor) {
        List<ColorBean> colorList = new ArrayList<>();
        String[] colorArray = IxsatixApplication.getApplication().getResources().getStringArray(R.array.paint_common_color);
        for (int i = 0; i < colorArray.length; i++) {
            String color = ColorUtils.formatUpper(colorArray[i]);
            ColorBean colorBean = new ColorBean(color);
            if (selectedColor == null) {
                if (i == 0) {
                    colorBean.setSelected(true);
                }
            } else {
                if (TextUtils.equals(ColorUtils.formatUpper(selectedColor), color)) {
                    colorBean.setSelected(true);
                }
            }
            colorList.add(colorBean);
        }
        return colorList;
    }

    private void applyColor(ColorBean colorBean, ArrowElementModel element) {
        element.setColor(colorBean.getColor());
    }

    /**
     * Creates a new arrow with the current shape's mark id and the current colour. It takes the
     * template's head, trunk, tail, min width and meta info, but never the template's own colour.
     * Nothing is added when the editor, shape, colour or template is null.
     */
    private void addArrowElement(ArrowElementModel copyTemplateElement) {
        ImageMarkResourceBean imageMarkResourceBean = getView().getCurrentShape();
        ColorBean colorBean = getView().getCurrentColor();
        PainterEditor currentEditor = getView().getCurrentEditor();
        if (currentEditor == null || imageMarkResourceBean == null || colorBean == null || copyTemplateElement == null) {
            return;
        }
        int markId = imageMarkResourceBean.getMarkId();
        ArrowElementModel arrow = new ArrowElementModel();
        arrow.setMarkId(markId);
        applyColor(colorBean, arrow);
        copyArrowStyle(arrow, copyTemplateElement);
        arrow.setMetaInfo(copyTemplateElement.getMetaInfo());
        arrow.setElementEventListener(new ElementEventListener.ElementEventAdapter<ArrowElementModel>() {
            @Override
            public void onGestureStart() {
                getView().onStartDraw();
            }

            @Override
            public void onSelect(ArrowElementModel element) {
                super.onSelect(element);
                // Only a still-unfinished arrow is handled here. It is deselected, stops catching
                // gestures and is pushed to the editor. A clone of it then serves as the template
                // for the next pending arrow, which gets this same listener, so the chain repeats
                // for each arrow drawn.
                if (!arrow.isCreateComplete()) {
                    arrow.setSelected(false);
                    arrow.setShouldCatchGesture(false);
                    if (isViewAttached() && getView().getCurrentEditor() != null) {
                        getView().getCurrentEditor().updateElement(arrow);
                    }
                    addArrowElement(arrow.clone());
                }
                // Runs on every selection, not only for unfinished arrows.
                getView().refreshUndoRedoEnabled();
            }
        });
        // The 20dp height is divided by the painter scale so the arrow keeps its on-screen size;
        // for example, 60px at density 3 with scale 2 gives a height of 30.
        float width = DensityUtils.dpToPx(IxsatixApplication.getContext(), 20);
        arrow.setHeight(width / currentEditor.getPainterInfo().getScale());
        currentEditor.addElement(arrow);
    }

    private void copyArrowStyle(ArrowElementModel target, ArrowElementModel src) {
        target.setHead(src.getHead());
        target.setTrunk(src.getTrunk());
        target.setTail(src.getTail());
        target.setMinWidth(src.getMinWidth());
    }

    /**
     * With copyStyle, the template's head, trunk, tail and min width are copied and the colour is
     * kept; without it, only the current colour is applied. The mark id always follows the current
     * shape.
     */
    private void updateArrowElement(ArrowElementModel updateElement, ArrowElementModel template, boolean copyStyle) {
        ImageMarkResourceBean arrowBean = getView().getCurrentShape();
        ColorBean colorBean = getView().getCurrentColor();
        PainterEditor currentEditor = getView().getCurrentEditor();
        if (currentEditor == null || arrowBean == null || colorBean == null) {
            return;
        }
        updateElement.setMarkId(arrowBean.getMarkId());
        if (copyStyle) {
            copyArrowStyle(updateElement, template);
        } else {
            applyColor(colorBean, updateElement);
        }
        currentEditor.updateElement(updateElement);
        getView().refreshUndoRedoEnabled();
    }

    /**
     * Restyles the selected arrow when there is one, and in either case also adds a new pending
     * arrow built from the template.
     */
    private void applyToArrow(ArrowElementModel copyTemplateElement, boolean copyStyle) {
        ArrowElementModel arrowElementModel = getSelectedArrow();
        if (arrowElementModel != null) {
            updateArrowElement(arrowElementModel, copyTemplateElement, copyStyle);
        }
        addArrowElement(copyTemplateElement);
    }

    /**
     * Returns the editor's selected element only when it is an arrow that also reports itself
     * selected; otherwise returns null, including when there is no editor.
     */
    private ArrowElementModel getSelectedArrow() {
        PainterEditor currentEditor = getView().getCurrentEditor();
        if (currentEditor == null) {
            return null;
        }
        BaseElement selectedElement = currentEditor.getSelectedElement();
        ArrowElementModel arrowElementModel = null;
        if (selectedElement instanceof ArrowElementModel && selectedElement.isSelected()) {
            arrowElementModel = (ArrowElementModel) selectedElement;
        }
        return arrowElementModel;
    }

    @Override
    void addEmptyElement(Activity activity) {
        ImageMarkResourceBean shapeBean = getView().getCurrentShape();
        if (shapeBean == null) {
            return;
        }
        // The template is looked up by the shape's mark id and its modification time.
        MarkMaterialManager.getInstance().loadContent(activity, shapeBean.getMarkId(), shapeBean.getModifiedAt(), new MarkMaterialManager.LoadCallback() {
            @Override
            public void onPrepare() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseElement element) {
                // A non-arrow result goes through onError, so it gets the same toast and dialog
                // dismissal as a failed load.
                if (!(element instanceof ArrowElementModel)) {
                    onError(null);
                    return;
                }
                addArrowElement((ArrowElementModel) element);
                getView().dismissLoadingDialog();
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(R.string.mark_network_error);
                getView().dismissLoadingDialog();
            }
        });
    }

    /**
     * 形状或颜色制式时，重新加载模板copy
     */
    @Override
    void onShapeColorItemClick(Activity activity, boolean copyStyle) {
        ImageMarkResourceBean shapeBean = getView().getCurrentShape();
        if (shapeBean == null) {
            return;
        }
        MarkMaterialManager.getInstance().loadContent(activity, shapeBean.getMarkId(), shapeBean.getModifiedAt(), new MarkMaterialManager.LoadCallback() {
            @Override
            public void onPrepare() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseElement element) {
                if (!(element instanceof ArrowElementModel)) {
                    onError(null);
                    return;
                }
                // The dialog is closed before the template is applied, whereas addEmptyElement
                // closes it only after adding.
                getView().dismissLoadingDialog();
                ArrowElementModel templateArrow = (ArrowElementModel) element;
                applyToArrow(templateArrow, copyStyle);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(R.string.mark_network_error);
                getView().dismissLoadingDialog();
            }
        });
    }
}
