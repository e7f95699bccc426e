/*
 * Group element holding a composed QR code. It is rotatable as a whole, is shown through
 * QRCodeGroupView, and stores an untyped resource object. Touches never reach its children,
 * because findSubElementsInTouchPoint returns a fresh empty list for every point.
 */
package com.ixsatix.painter.editor.model;

import android.view.ViewGroup;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.view.group.QRCodeGroupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码组合元素，继承自 {@link GroupElementModel}
 */
public class QRCodeGroupElementModel extends GroupElementModel {
    public static final String CATEGORY = "qrcode";

    private Object resourceBean;// 记录原始数据对象

    public QRCodeGroupElementModel() {
        // Rotation is enabled for the group as a whole.
        setRotatable(true);
    }

    @Override
    public boolean canConsumeRotateEvent() {
        // The element reports that it does not consume rotate events itself, even though the
        // constructor makes it rotatable.
        return false;
    }

    @Override
    public boolean canShowWatermark() {
        return true;
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup parent) {
        QRCodeGroupView qrCodeGroupView = new QRCodeGroupView(parent.getContext());
        qrCodeGroupView.setElement(this);
        qrCodeGroupView.setLayoutParams(createElementViewLayoutParams());
        return qrCodeGroupView;
    }

    public Object getResourceBean() {
        return resourceBean;
    }

    @Override
    public List<BaseElement> findSubElementsInTouchPoint(float x, float y) {
        // 二维码内部不允许交互
        return new ArrayList<>();
    }

    public void setResourceBean(Object resourceBean) {
        this.resourceBean = resourceBean;
    }
}
