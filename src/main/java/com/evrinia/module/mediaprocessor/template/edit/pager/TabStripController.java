/*
 * PagerControl over three views: a back control hidden at index 0 and a forward control hidden
 * when the index equals the total. A third view takes the forward control's place at that end.
 * Unlike the arrow pair, visibility comes only from the two numbers passed in.
 */
package com.evrinia.module.mediaprocessor.template.edit.pager;

import android.view.View;
import android.widget.TextView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.video.R;

public class TabStripController implements PagerControl {
    private View firstView;
    private View secondView;
    private View thirdView;

    public TabStripController(View firstView, View secondView, View thirdView) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
    }

    @Override
    public void hideArrows() {
        firstView.setVisibility(View.GONE);
        secondView.setVisibility(View.GONE);
        thirdView.setVisibility(View.GONE);
    }

    @Override
    public void updateArrows(int currentIndex, int total) {
        if (currentIndex == 0) {
            firstView.setVisibility(View.GONE);
        } else {
            firstView.setVisibility(View.VISIBLE);
        }
        // At the end the third view appears unless total is 0. For example, index 0 with total 0
        // hides the first and second views and leaves the third at its previous visibility. Before
        // the end, the third view is hidden.
        if (currentIndex == total) {
            secondView.setVisibility(View.GONE);
            if (total != 0) {
                thirdView.setVisibility(View.VISIBLE);
            }
        } else {
            secondView.setVisibility(View.VISIBLE);
            thirdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyTheme(View arrowLeft, View arrowRight, TextView indexView) {
        arrowLeft.setBackgroundColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.gray_EDEFF3));
        arrowRight.setBackgroundColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.white_FFFFFF));
        indexView.setTextColor(ResourceUtils.getColor(IxsatixApplication.getContext(), com.ixsatix.ab.R.color.black_212832));
    }

    @Override
    public void setArrowsEnabled(boolean enabled) {
        // The third view's enabled state is left untouched.
        firstView.setEnabled(enabled);
        secondView.setEnabled(enabled);
    }
}
