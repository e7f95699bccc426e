/*
 * PagerControl that shows the previous or next arrow only when the presenter reports an unfrozen
 * frame on that side of the current index. It themes the pager with a dark left view, a blue right
 * view and white index text. The total passed to updateArrows is ignored, so visibility depends
 * only on the presenter's frame search.
 */
package com.evrinia.module.mediaprocessor.template.edit.pager;

import android.view.View;
import android.widget.TextView;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.evrinia.module.mediaprocessor.template.edit.TemplateEditPresenter;

public class ArrowPairController implements PagerControl {
    private View firstArrow;
    private View secondArrow;
    private TemplateEditPresenter pager;

    public ArrowPairController(View firstArrow, View secondArrow, TemplateEditPresenter pager) {
        this.firstArrow = firstArrow;
        this.secondArrow = secondArrow;
        this.pager = pager;
    }

    @Override
    public void hideArrows() {
        firstArrow.setVisibility(View.GONE);
        secondArrow.setVisibility(View.GONE);
    }

    @Override
    public void updateArrows(int currentIndex, int total) {
        // Searching from currentIndex - 1 and currentIndex + 1 skips the current frame itself. A
        // result of -1 is treated as no reachable frame in that direction, and the matching arrow
        // is hidden.
        if (pager.findPrevUnfrozenFrame(currentIndex - 1) == -1) {
            firstArrow.setVisibility(View.GONE);
        } else {
            firstArrow.setVisibility(View.VISIBLE);
        }
        if (pager.findNextUnfrozenFrame(currentIndex + 1) == -1) {
            secondArrow.setVisibility(View.GONE);
        } else {
            secondArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void applyTheme(View arrowLeft, View arrowRight, TextView indexView) {
        arrowLeft.setBackgroundColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.black_151920));
        arrowRight.setBackgroundColor(ResourceUtils.getColor(IxsatixApplication.getContext(), com.ixsatix.ab.R.color.blue_2254F4));
        indexView.setTextColor(ResourceUtils.getColor(IxsatixApplication.getContext(), com.ixsatix.video.R.color.white_FFFFFF));
    }

    @Override
    public void setArrowsEnabled(boolean enabled) {
        // Only the two stored arrows are toggled; the views passed to applyTheme keep their
        // enabled state.
        firstArrow.setEnabled(enabled);
        secondArrow.setEnabled(enabled);
    }
}
