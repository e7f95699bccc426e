/*
 * Shows a one-time hint bubble under an anchor view, adding it to the anchor's own parent and
 * lining up a small triangle under the anchor's center. The seen flag is stored before the bubble
 * is inflated, so the hint appears at most once, even if it is never tapped. Tapping the bubble or
 * calling dismiss removes it.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.storage.CacheStore;
import com.ixsatix.module.ttxs.photoedit.R;

class MosaicAiGuide {

  private View guideView;

  public void dismiss() {
    // There is nothing to remove if show never inflated a bubble or if the bubble is no longer
    // attached to a parent.
    ViewParent parent = null;
    if (guideView != null) {
      parent = guideView.getParent();
    }
    if (!(parent instanceof ViewGroup)) {
      return;
    }
    final ViewGroup group = (ViewGroup) parent;
    // Removal is posted to the parent's message queue and runs later, not inside this call.
    group.post(new Runnable() {
      @Override
      public void run() {
        group.removeView(guideView);
      }
    });
  }

  public void show(View anchor) {
    ViewParent parent = anchor.getParent();
    if (!(parent instanceof ViewGroup)) {
      return;
    }
    if (CacheStore.getInstance("MosaicAiBtnGuide")
      .getBoolean("show-with-privacy-text", false)) {
      return;
    }
    CacheStore.getInstance("MosaicAiBtnGuide")
      .putBoolean("show-with-privacy-text", true);

    ViewGroup group = (ViewGroup) parent;
    Context context = IxsatixApplication.getContext();
    guideView = LayoutInflater.from(context).inflate(R.layout.mark_mosaic_ai_btn_guide, group, false);
    guideView.setOnClickListener(view -> dismiss());
    group.addView(guideView);
    guideView.setAlpha(0f);
    guideView.animate().alpha(1.0f).setDuration(300).start();
    // getX and getY are in the parent's coordinates, the same parent the bubble joins, so this
    // offset puts the bubble at the anchor's bottom edge.
    float top = anchor.getY() + anchor.getHeight();
    guideView.setTranslationY(top);

    float center = anchor.getX() + anchor.getWidth() / 2f;
    View triangle = guideView.findViewById(R.id.mark_mosaic_guide_triangle);
    // Example: an anchor at x 100 with width 60 has center 130; with a triangle width of 20 px,
    // the triangle moves to 120 so its middle sits under the anchor.
    triangle.setTranslationX(center - context.getResources().getDimension(R.dimen.photo_edit_mosaic_guide_triangle_width) / 2f);
  }
}
