/*
 * Abstract base for resource sources. It holds one ResourceCallback for subclasses and leaves
 * every ImageMarkResourceSource method for them to implement.
 */
package com.ixsatix.module.ttxs.imageedit.common.function;

import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;

import java.util.List;

public abstract class ImageMarkResourcePresenter implements ImageMarkResourceSource {

    ResourceCallback callback;

    ImageMarkResourcePresenter(ResourceCallback callback) {
        this.callback = callback;
    }

    /**
     * By default the resource type is "template" and layout, element and item events are ignored.
     * Only the add and manage clicks must be implemented.
     */
    public static abstract class ResourceCallback {
        public String getResourceType() {
            return "template";
        }

        public void onLayoutsChanged(ImageMarkResourceBean markResource, List<PainterInfo.Layout> layouts) {

        }

        public void onElementChanged(ImageMarkResourceBean markResource, BaseElement priorElement) {

        }

        public abstract void onAddClick();

        public abstract void onManageClick();

        public void onItemClick(ImageMarkResourceBean markResource) {

        }
    }
}
