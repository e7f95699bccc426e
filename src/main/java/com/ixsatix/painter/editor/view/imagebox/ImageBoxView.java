/*
 * Displays an image-box element and gives it an edit overlay whose items either stretch the
 * element or trigger actions. The view's alpha is set on every draw: crop mode forces it opaque,
 * and setAlpha forces it opaque whenever the element has image effects. Background-type elements
 * also get a tiled placeholder drawable behind them. setElement needs a non-null model, because it
 * reads the background type right after binding.
 */
package com.ixsatix.painter.editor.view.imagebox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.R;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.view.editstatus.EditStatusConfig;
import com.ixsatix.painter.editor.view.editstatus.ElementEditStatus;
import com.ixsatix.painter.editor.view.editstatus.ImageBoxEditStatus;

public class ImageBoxView<T extends ImageBoxElementModel> extends BaseElementView<T> {
    public ImageBoxView(Context context) {
        super(context);
    }

    public ImageBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected ElementViewBase<T> createEditRender() {
        if (getElement() == null) {
            return null;
        }
        return new ImageBoxEditStatus<>(ElementEditStatus.createConfig(), new ElementEditStatus.ElementEditListener<T>() {
            @Override
            public void onStretch(EditStatusConfig.EditStatusItem item) {
                // A stretch from any overlay item calls recycle() on this view.
                recycle();
            }

            @Override
            public void onItemClick(EditStatusConfig.EditStatusItem item) {
                T element = getElement();
                if (element == null) {
                    return;
                }
                // The "delete" key selects this view as the target. Every other key is passed on
                // as an action together with the item's position and key.
                if ("delete".equals(item.getKey())) {
                    gestureProxy.onTargetSelect(ImageBoxView.this);
                } else {
                    gestureProxy.onTargetAction(ImageBoxView.this, item.getPosition(), item.getKey());
                }
            }
        });
    }

    @Override
    protected void invalidateEditStatus() {
        super.invalidateEditStatus();
        invalidate();
    }

    @Override
    protected boolean shouldRefreshOnLoad() {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        T element = getElement();
        if (element == null) return;

        // Crop mode asks for alpha 1 whatever the element's opacity is. The chosen value still
        // passes through the setAlpha override below.
        if (element.isCropMode()) {
            setAlpha(1);
        } else {
            setAlpha(element.getOpacity());
        }
        super.onDraw(canvas);
    }

    @Override
    public void setAlpha(float alpha) {
        T element = getElement();
        // While the element has image effects the view stays at alpha 1, so a call such as
        // setAlpha(0.5f) has no visible effect and the element opacity is not applied at view
        // level.
        if (element != null && element.hasImageEffects()) {
            super.setAlpha(1.0F);
        } else {
            super.setAlpha(alpha);
        }
    }

    @Override
    public void setElement(T element) {
        super.setElement(element);
        if (!element.isBackgroundType()) {
            setBackgroundResource(0);
        } else {
            // The tiled drawable is created only once. A later setElement with another
            // background-type model keeps the existing BitmapDrawable instead of decoding the
            // resource again.
            if (!(getBackground() instanceof BitmapDrawable)) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_ic_background_element_background);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                drawable.setDither(true);
                setBackground(drawable);
            }

        }
    }
}
