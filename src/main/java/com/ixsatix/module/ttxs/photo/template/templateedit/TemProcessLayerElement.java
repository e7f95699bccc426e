/*
 * Builds a layer for a long template that carries two tappable text buttons, labelled from the
 * decrease and increase template length strings, and keeps their presence in step with the
 * repeatCount of the parent, which every path casts to LongTemplateEditView. The constructor
 * creates both buttons and then removes whichever one the starting count rules out. Each click
 * takes a new count from the parent and shows or hides buttons at the limits 0 and
 * MAX_IMAGE_COUNT. Each toggle changes this layer's height by the button's height, rewrites the
 * child frames and ends with relayoutAfterRepeat on the parent.
 */
package com.ixsatix.module.ttxs.photo.template.templateedit;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.module.tools.base.photo.template.TemBaseLayerElement;
import com.ixsatix.module.tools.base.photo.template.base.TemNode;
import com.ixsatix.module.tools.base.photo.template.widget.ClickListener;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.TemplateEditView;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.template.views.pictureEditorView.LongTemplateEditView;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;

/**
 * 长海报专用 Layout 的处理类，主要处理长图增删功能
 *
 */

public class TemProcessLayerElement extends TemBaseLayerElement {
    /**
     * Both buttons stay referenced here while removed from the child list, so a later show can add
     * the same instance back.
     */
    TemTextButtonElement temTextButtonElementDelete;
    TemTextButtonElement temTextButtonElementAdd;
    /**
     * At or above this count the increase button is removed.
     */
    public final static int MAX_IMAGE_COUNT=10;
    public TemProcessLayerElement(TemplateEditView view, float xSource, float ySource, TemplateDetailsResource.Layout LayoutP, int mType) {
        super(view, xSource, ySource, LayoutP, mType);
        applyLayoutBackground();
    }

    private void applyLayoutBackground() {
        //增加一个 删除按钮
        {
            TemplateDetailsResource.Textelement temTextButtonElementP = new TemplateDetailsResource.Textelement();
            // The delete button takes the top slot, and updateFrames restores exactly this string
            // for index 0.
            temTextButtonElementP.frame = ("0px,0px,1242px,150px");
            temTextButtonElementP.content = IxsatixApplication.getContext().getString(R.string.template_decrease_template_length);
            temTextButtonElementP.font_color = "#e10d48FF";
            temTextButtonElementP.font_size = "50px";
            temTextButtonElementP.text_align = "center";
            temTextButtonElementP.vertical_align = "center";
            temTextButtonElementDelete = new TemTextButtonElement(parentView, mOriginalRect.left, mOriginalRect.top, temTextButtonElementP, mEditingType);
            temTextButtonElementDelete.setOnclickListen(new ClickListener() {
                @Override
                public void onClick() {
                    onDecreaseClick();
                }
            });
            addElement(temTextButtonElementDelete);
        }
        //增加一个 增加按钮
        {
            TemplateDetailsResource.Textelement temTextButtonElementP = new TemplateDetailsResource.Textelement();
            // Placed 150px below the delete button; if that button is removed, updateFrames moves
            // this one up into the top slot.
            temTextButtonElementP.frame = ("0px,150px,1242px,150px");
            temTextButtonElementP.content = IxsatixApplication.getContext().getString(R.string.template_increase_template_length);
            temTextButtonElementP.font_color = "#009900FF";
            temTextButtonElementP.font_size = "50px";
            temTextButtonElementP.text_align = "center";
            temTextButtonElementP.vertical_align = "center";
            temTextButtonElementAdd = new TemTextButtonElement(parentView, mOriginalRect.left, mOriginalRect.top, temTextButtonElementP, mEditingType);
            temTextButtonElementAdd.setOnclickListen(new ClickListener() {
                @Override
                public void onClick() {
                    resolveBackgroundImage();
                }
            });
            addElement(temTextButtonElementAdd);
        }
        // Initial pass: a count of 0 drops the delete button and a count of 10 or more drops the
        // increase button, both with isInit true so the template background is not resized.
        if (((LongTemplateEditView) parentView).repeatCount==0){
            hideDecreaseButton(true);
        }
        if (((LongTemplateEditView) parentView).repeatCount>=MAX_IMAGE_COUNT){
            hideIncreaseButton(true);
        }
    }

    /**
     * 隐藏删除按钮
     *
     * @param isInit 是否是初始化设置
     */
    private void hideDecreaseButton(boolean isInit) {
        // The flag is cleared first so the click handlers see the button as gone and do not hide
        // it twice.
        temTextButtonElementDelete.setVisiable(false);
        // Shrinks this layer by the button's height; showDecreaseButton adds the same amount back,
        // so the two must stay symmetric.
        setWH(0, -temTextButtonElementDelete.mOriginalRect.height());
        deleteElement(temTextButtonElementDelete);
        updateFrames();
        // At init the background is left alone and may be null; on later toggles it shrinks by the
        // same height as this layer.
        if (!isInit && parentView.getTemBackground() != null) {
            parentView.getTemBackground().setWH(0, -temTextButtonElementDelete.mOriginalRect.height());
        }

        ((LongTemplateEditView) parentView).relayoutAfterRepeat();
    }

    /**
     * 点击增加按钮
     */
    private void resolveBackgroundImage() {
        // The value from bindImageListeners is taken as the new count: going from 0 to 1 brings
        // back the delete button, and reaching 10 removes the increase button.
        int repeat = ((LongTemplateEditView) parentView).bindImageListeners();
        if (repeat > 0 && !temTextButtonElementDelete.getVisiable()) {
            showDecreaseButton();
        }
        if (repeat >=MAX_IMAGE_COUNT&& temTextButtonElementAdd.getVisiable()) {
            hideIncreaseButton();
        }
    }

    /**
     * 点击删除按钮
     */
    private void onDecreaseClick() {
        // Mirrors the increase path: 0 or less removes the delete button, and any count below 10,
        // such as going from 10 to 9, restores the increase button.
        int repeat = ((LongTemplateEditView) parentView).bindTextListeners();
        if (repeat <= 0 && temTextButtonElementDelete.getVisiable()) {
            hideDecreaseButton(false);
        }
        if (repeat <MAX_IMAGE_COUNT && !temTextButtonElementAdd.getVisiable()) {
            showIncreaseButton();
        }
    }

    /**
     * 显示删除按钮
     */
    private void showDecreaseButton() {
        temTextButtonElementDelete.setVisiable(true);
        setWH(0, temTextButtonElementDelete.mOriginalRect.height());
        // Inserted at index 0 so the delete button regains the top slot; the background must be
        // non-null here.
        addElement(0, temTextButtonElementDelete);
        updateFrames();
        parentView.getTemBackground().setWH(0, temTextButtonElementDelete.mOriginalRect.height());
        ((LongTemplateEditView) parentView).relayoutAfterRepeat();
    }

    /**
     * 显示增加按钮
     */
    private void showIncreaseButton() {
        temTextButtonElementAdd.setVisiable(true);
        setWH(0, temTextButtonElementAdd.mOriginalRect.height());
        // Appended last, so it lands in the second slot beside a shown delete button or in the
        // first slot alone.
        addElement(temTextButtonElementAdd);
        updateFrames();
        parentView.getTemBackground().setWH(0, temTextButtonElementAdd.mOriginalRect.height());
        ((LongTemplateEditView) parentView).relayoutAfterRepeat();
    }

    /**
     * 隐藏增加按钮
     */
    private void hideIncreaseButton() {
        hideIncreaseButton(false);
    }

    /**
     * 隐藏增加按钮
     *
     * @param isInit 是否是初始化设置
     */
    private void hideIncreaseButton(boolean isInit) {
        temTextButtonElementAdd.setVisiable(false);
        setWH(0, -temTextButtonElementAdd.mOriginalRect.height());
        deleteElement(temTextButtonElementAdd);
        updateFrames();
        // Only later toggles shrink the template background; the init call leaves it unchanged.
        if (!isInit) {
            parentView.getTemBackground().setWH(0, -temTextButtonElementAdd.mOriginalRect.height());
        }
        ((LongTemplateEditView) parentView).relayoutAfterRepeat();
    }

    /**
     * Reassigns frames by position, giving index 0 the top slot and index 1 the slot 150px below,
     * while any further children keep their frames.
     */
    private void updateFrames() {
        final int size = listObj.size();
        for (int i = 0; i < size; i++) {
            TemNode temElementLayer = listObj.get(i);
            if (i == 0) {
                temElementLayer.elementRes.frame = "0px,0px,1242px,150px";
            } else if (i == 1) {
                temElementLayer.elementRes.frame = "0px,150px,1242px,150px";
            }
        }
    }

    @Override
    public int getOriginalHeight() {
        return (int) mOriginalRect.height();
    }

}
