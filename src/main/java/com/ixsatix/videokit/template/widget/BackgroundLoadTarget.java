/*
 * Glide target for a layout's background image. On success it sets the drawable as the layout
 * background. On success or failure it hands the layout's item views and this frame index to the
 * load listener, if one is set, and then shows the hint tips.
 */
package com.ixsatix.videokit.template.widget;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class BackgroundLoadTarget extends SimpleTarget<Drawable> {
    final JigsawModelLayout layout;
    final int pos;

    BackgroundLoadTarget(JigsawModelLayout layout, int pos) {
        this.layout = layout;
        this.pos = pos;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        layout.setBackground(resource);
        if (layout.mLoadChangeListener != null) {
            layout.mLoadChangeListener.onLoadChange(layout.mItemViewList, pos);
        }
        layout.showTips();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (layout.mLoadChangeListener != null) {
            layout.mLoadChangeListener.onLoadChange(layout.mItemViewList, pos);
        }
        layout.showTips();
    }
}
