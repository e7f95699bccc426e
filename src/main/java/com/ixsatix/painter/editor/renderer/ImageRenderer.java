package com.ixsatix.painter.editor.renderer;

import com.ixsatix.painter.editor.model.ImageElementModel;
import com.ixsatix.painter.editor.renderer.base.BaseImageElementRenderer;

/**
 * Title: ImageRenderer
 * <p>
 * Description:图片渲染器
 * </p>
 */
public class ImageRenderer extends BaseImageElementRenderer<ImageElementModel> {
}
