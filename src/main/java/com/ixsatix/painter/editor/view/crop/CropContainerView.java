/*
 * Hosts image box element views in a FrameLayout. Children are not clipped to their own bounds,
 * but the container clips all drawing to its own size, reset on each size change, so children may
 * overlap each other but not spill outside it.
 */
package com.ixsatix.painter.editor.view.crop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

public class CropContainerView extends FrameLayout {

    public CropContainerView(Context context) {
        super(context);
        setupView();
    }

    public CropContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public CropContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    private void setupView() {
        setClipChildren(false);
    }

    public BaseElementView addElementView(ImageBoxElementModel model) {
        // The model builds its own view with this container as argument; the cast throws
        // ClassCastException if that view is not a BaseElementView.
        BaseElementView elementView = (BaseElementView) model.createElementView(this);
        addView(elementView);
        return elementView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setClipBounds(new Rect(0, 0, w, h));
    }
}
