/*
 * The bar shows and hides itself only through setHidden, which tells the hidden listener about
 * real visibility changes only. The delete button deletes from the bound pager, tells the status
 * listener, then hides the bar. Cancel does the same without the delete. enterDeleteMode and
 * exitDeleteMode only call show and hide.
 */
package com.ixsatix.module.ttxs.imageedit.common.function;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatix.module.ttxs.photoedit.R;

/**
 * Bar shown while resources are picked for deletion: a delete button and a cancel button. With a
 * resource pager bound, the delete button removes the checked resources of the pager's current
 * category; either button hides the bar.
 */
public class ImageMarkDeleteModeBar extends LinearLayout {

    /** Told when the bar is shown or hidden. */
    public interface HiddenChangeListener {
        void onHiddenChanged(boolean hidden);
    }

    /** Told which button was pressed. */
    public interface ImageMarkDeleteModeListener {
        void onDeleteConfirm();

        void onDeleteCancel();
    }

    private TextView deleteButton;
    private ImageMarkResourceViewPager resourceViewPager;
    private HiddenChangeListener hiddenChangeListener;
    private ImageMarkDeleteModeListener statusChangeListener;

    public ImageMarkDeleteModeBar(Context context) {
        this(context, null);
    }

    public ImageMarkDeleteModeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_image_mark_delete_mode_bar, this);
        deleteButton = findViewById(R.id.tv_mark_delete_mode_delete_button);
        // The checked resources are removed before onDeleteConfirm, so the listener sees the pager
        // as it is after the delete. hide runs last, so onHiddenChanged follows both steps.
        deleteButton.setOnClickListener(v -> {
            if (resourceViewPager != null) {
                resourceViewPager.deleteCheckedResources();
            }
            if (statusChangeListener != null) {
                statusChangeListener.onDeleteConfirm();
            }
            hide();
        });
        findViewById(R.id.tv_mark_delete_mode_delete_cancel).setOnClickListener(v -> {
            if (statusChangeListener != null) {
                statusChangeListener.onDeleteCancel();
            }
            hide();
        });
    }

    public void setOnHiddenChangeListener(HiddenChangeListener listener) {
        this.hiddenChangeListener = listener;
    }

    public void setOnStatusChangeListener(ImageMarkDeleteModeListener listener) {
        this.statusChangeListener = listener;
    }

    public void setResourceViewPager(ImageMarkResourceViewPager resourceViewPager) {
        this.resourceViewPager = resourceViewPager;
    }

    /**
     * Only the delete button changes its enabled state; cancel stays usable and can always close
     * the bar.
     */
    public void setDeleteButtonEnable(boolean enable) {
        deleteButton.setEnabled(enable);
    }

    public void show() {
        setHidden(false);
    }

    public void hide() {
        setHidden(true);
    }

    public void enterDeleteMode() {
        show();
    }

    public void exitDeleteMode() {
        hide();
    }

    private void setHidden(boolean hidden) {
        int visibility = hidden ? View.GONE : View.VISIBLE;
        // Returns early when the bar is already in the target state, so the listener hears each
        // change once. For example, hide() on a bar that is already GONE neither sets the
        // visibility nor calls onHiddenChanged(true). A bar that is INVISIBLE still counts as a
        // change.
        if (getVisibility() == visibility) {
            return;
        }
        setVisibility(visibility);
        if (hiddenChangeListener != null) {
            hiddenChangeListener.onHiddenChanged(hidden);
        }
    }
}
