/*
 * Models a user-supplied picture: an image-box element that starts unlocked, unfrozen, draggable,
 * resizable and rotatable, with type "image" and the userImage category, whose getImageTransform
 * never returns null.
 */
package com.ixsatix.painter.editor.model;

import com.ixsatix.painter.core.model.ElementTransform;

public class PictureElementModel extends ImageBoxElementModel {
    public static String CATEGORY = "userImage";

    public PictureElementModel() {
        super();
        setFrozen(false);
        setLock(false);
        setDragable(true);
        setResizable(true);
        setRotatable(true);
        setType("image");
        setCategory(CATEGORY);
    }

    /**
     * 图片变换为空时创建默认变换
     */
    @Override
    public ElementTransform getImageTransform() {
        if (imageTransform == null) {
            imageTransform = new ElementTransform();
        }
        return imageTransform;
    }

}
