/*
 * Renders a group element in generate mode by drawing each visible child's renderer after the
 * group's own content; outside generate mode children are neither loaded nor drawn here.
 * setElementContent loads children one at a time in list order. Each child starts only after the
 * previous one reports success or failure, so the group's listener gets one success once every
 * child has been tried. Children that fail are left out of the list, and hidden children are never
 * loaded.
 */
package com.ixsatix.painter.editor.renderer;

import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.renderer.base.CommonElementRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合元素渲染器
 *
 */
public class GroupRenderer<T extends GroupElementModel> extends CommonElementRenderer<T> {
    /**
     * Renderers of children that loaded, in child order, cleared on each reload. Later entries
     * paint over earlier ones.
     */
    private final List<ElementRenderer> mRendererList = new ArrayList<>();

    @Override
    public void draw(CanvasWrapper canvasWrapper) {
        super.draw(canvasWrapper);
        // The group's own content is drawn first, then the children on top.
        if (mElementModel == null || !mIsGenerate) {
            return;
        }
        for (ElementRenderer renderer : mRendererList) {
            renderer.drawElementWhenLoadSuccess(canvasWrapper);
        }
    }

    @Override
    public void generateImageUrlWhenLoadSuccess() {
        super.generateImageUrlWhenLoadSuccess();
        if (!mIsGenerate) {
            return;
        }
        for (ElementRenderer renderer : mRendererList) {
            renderer.generateImageUrlWhenLoadSuccess();
        }
    }

    @Override
    public void setElementContent(boolean isGenerate, T element, ElementLoadListener listener) {
        // The mode field set earlier decides this, not the isGenerate parameter.
        if (!mIsGenerate) {
            listener.onLoadSuccess();
            return;
        }
        mRendererList.clear();
        setSubElement(element.getElements(), 0, listener);
    }

    /**
     * Recursive: an index past the end ends the chain, so an empty group reports success at once.
     */
    private void setSubElement(List<BaseElement> elements, int index, ElementLoadListener listener) {
        if (index >= elements.size()) {
            listener.onLoadSuccess();
            return;
        }
        BaseElement element = elements.get(index);
        if (element.isHidden()) {
            setSubElement(elements, index + 1, listener);
            return;
        }
        final ElementRenderer renderer = element.createRenderer();

        // Children are always loaded in generate mode.
        renderer.setElement(true, element, new ElementLoadListener() {
            @Override
            public void onLoadSuccess() {
                mRendererList.add(renderer);
                setSubElement(elements, index + 1, listener);
            }

            @Override
            public void onLoadFail(DataException e) {
                // A failed child is skipped without failing the group.
                setSubElement(elements, index + 1, listener);
            }
        });
    }
}
