/*
 * Strategy for the pager's navigation controls, so PagerDelegate can drive either the arrow-pair
 * or the tab-strip views through the same four calls.
 */
package com.evrinia.module.mediaprocessor.template.edit.pager;

import android.view.View;
import android.widget.TextView;

public interface PagerControl {
    void hideArrows();

    void updateArrows(int currentIndex, int total);

    void applyTheme(View firstView, View secondView, TextView tipsView);

    void setArrowsEnabled(boolean enabled);
}
