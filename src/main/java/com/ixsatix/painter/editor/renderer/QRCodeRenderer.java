package com.ixsatix.painter.editor.renderer;

import com.ixsatix.painter.editor.model.QRCodeElementModel;
import com.ixsatix.painter.editor.renderer.base.BaseImageElementRenderer;

/**
 * 二维码 Element Renderer
 */
public class QRCodeRenderer extends BaseImageElementRenderer<QRCodeElementModel> {
}
