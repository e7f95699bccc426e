/*
 * Shows a QR code element as an image element drawn by QRCodeRenderer, and it has no edit renderer
 * of its own.
 */
package com.ixsatix.painter.editor.view.qrcode;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.model.QRCodeElementModel;
import com.ixsatix.painter.editor.renderer.QRCodeRenderer;
import com.ixsatix.painter.editor.view.base.BaseImageElementView;

public class QRCodeView extends BaseImageElementView<QRCodeElementModel> {

    public QRCodeView(Context context) {
        super(context);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ElementRenderer<QRCodeElementModel> createElementRenderer() {
        return new QRCodeRenderer();
    }

    @Override
    protected ElementViewBase<QRCodeElementModel> createEditRender() {
        // No edit renderer is built for QR codes; this returns null rather than an instance,
        // unlike the other element views here.
        return null;
    }
}
