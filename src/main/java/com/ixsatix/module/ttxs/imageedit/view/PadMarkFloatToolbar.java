/*
 * A second float toolbar variant: it inflates its own layout, binds undo, redo, delete, copy,
 * alpha and the split area, and routes every click to one PadToolbarClickListener. Undo and redo
 * sit in their own group, while delete, alpha, copy and split share a function container separated
 * from it by a divider. Each show or hide method for those four items calls refreshLayout
 * afterwards, so the container and divider disappear when all four are GONE and return when any
 * one is visible again.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixsatix.module.ttxs.photoedit.R;

public class PadMarkFloatToolbar extends RelativeLayout {

    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView deleteButton;
    private ImageView copyButton;
    private ImageView alphaView;
    private LinearLayout splitLayout;
    private LinearLayout redoUndoLayout;
    /**
     * Looked up by the function-root id; this is the container refreshLayout shows or hides as a
     * whole.
     */
    private LinearLayout alphaDeleteLayout;
    /**
     * Separator between the undo and redo group and the function container; it is hidden together
     * with the container.
     */
    private View dividerView;

    private PadToolbarClickListener toolbarClickListener;

    public PadMarkFloatToolbar(Context context) {
        super(context);
        initView(context, null);
    }

    public PadMarkFloatToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PadMarkFloatToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Same order as the other toolbar: inflate into this view, then look up children, then attach
     * click handlers that use them; attrs is accepted but not read.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_photo_edit_pad_float_toolbar, this, true);
        bindViews();
        bindListeners();
    }

    private void bindViews() {

        redoUndoLayout = (LinearLayout) findViewById(R.id.redo_undo_layout);
        alphaDeleteLayout = findViewById(R.id.mark_float_bar_function_root);
        undoButton = findViewById(R.id.iv_image_mark_toolbar_undo);
        redoButton = findViewById(R.id.iv_image_mark_toolbar_redo);
        deleteButton = findViewById(R.id.iv_image_mark_toolbar_delete);
        copyButton = findViewById(R.id.iv_image_mark_toolbar_copy);
        alphaView = findViewById(R.id.iv_image_mark_toolbar_menu_alpha);
        splitLayout = (LinearLayout) findViewById(R.id.ll_mark_float_bar_split);
        dividerView = findViewById(R.id.v_mark_float_bar_divider);
    }

    private void bindListeners() {
        // Every handler checks toolbarClickListener at click time, so clicks before
        // setOnToolbarClickListener are dropped and a later setter call takes effect for
        // subsequent clicks.
        undoButton.setOnClickListener(v -> {
            if (toolbarClickListener != null) {
                toolbarClickListener.onUndoClick();
            }
        });
        redoButton.setOnClickListener(v -> {
            if (toolbarClickListener != null) {
                toolbarClickListener.onRedoClick();
            }
        });
        deleteButton.setOnClickListener(v -> {
            if (toolbarClickListener != null) {
                toolbarClickListener.onDeleteClick();
            }
        });
        alphaView.setOnClickListener(v -> {
            if (toolbarClickListener != null) {
                toolbarClickListener.onAlphaClick();
            }
        });
        copyButton.setOnClickListener(v -> {
            if (toolbarClickListener != null) {
                toolbarClickListener.onCopyClick();
            }
        });
        splitLayout.setOnClickListener(v -> {
            if (toolbarClickListener != null) {
                toolbarClickListener.onSplitClick();
            }
        });
    }

    /**
     * Can also be called directly; the next show or hide of delete, alpha, copy or split runs
     * refreshLayout and may bring the bar back.
     */
    public void hideFunctionBar(){
        alphaDeleteLayout.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
    }

    public void showDivider(){
        dividerView.setVisibility(View.VISIBLE);
    }

    /**
     * Decides from the four function items only; undo and redo never affect it. For example, after
     * hideDelete, hideAlpha and hideCopy with split still visible, the container and divider stay
     * shown; a following hideSplit hides both.
     */
    public void refreshLayout(){
        if (alphaView.getVisibility() == View.GONE
                && copyButton.getVisibility() == View.GONE
                && splitLayout.getVisibility() == View.GONE
                && deleteButton.getVisibility() == View.GONE){
            hideFunctionBar();
        } else {
            // Both the divider and the container are set visible here, reversing hideFunctionBar.
            showDivider();
            alphaDeleteLayout.setVisibility(View.VISIBLE);
        }
    }


    public void hideDelete() {
        deleteButton.setVisibility(View.GONE);
        refreshLayout();
    }

    public void showDelete() {
        deleteButton.setVisibility(View.VISIBLE);
        refreshLayout();
    }

    public void hideAlpha() {
        alphaView.setVisibility(View.GONE);
        refreshLayout();
    }

    public void showAlpha() {
        alphaView.setVisibility(View.VISIBLE);
        refreshLayout();
    }

    public LinearLayout getAlphaDeleteLayout() {
        return alphaDeleteLayout;
    }

    /**
     * Exposes the alpha button itself; changing its visibility through this reference skips
     * refreshLayout, so callers doing so should call refreshLayout afterwards.
     */
    public ImageView getAlphaView(){
        return alphaView;
    }

    public LinearLayout getRedoUndoLayout(){
        return redoUndoLayout;
    }

    public void hideCopy() {
        copyButton.setVisibility(View.GONE);
        refreshLayout();
    }

    public void showCopy() {
        copyButton.setVisibility(View.VISIBLE);
        refreshLayout();
    }

    public void showSplit() {
        splitLayout.setVisibility(View.VISIBLE);
        refreshLayout();
    }

    public void hideSplit() {
        splitLayout.setVisibility(View.GONE);
        refreshLayout();
    }

    /**
     * Delete is hidden rather than disabled, and each call also reruns refreshLayout.
     */
    public void setDeleteEnabled(boolean enable) {
        if (enable) {
            showDelete();
        } else {
            hideDelete();
        }
    }

    public void setOnToolbarClickListener(PadToolbarClickListener listener) {
        this.toolbarClickListener = listener;
    }

    public void setRedoEnabled(boolean enable) {
        redoButton.setEnabled(enable);
    }

    /**
     * Undo and redo only change enabled state; their visibility and refreshLayout are not
     * involved.
     */
    public void setUndoEnabled(boolean enable) {
        undoButton.setEnabled(enable);
    }

    /**
     * Same six callbacks as MarkFloatToolbar.ToolbarClickListener but a separate type, so one
     * object serves both bars only if it implements both interfaces.
     */
    public interface PadToolbarClickListener {
        void onUndoClick();

        void onRedoClick();

        void onDeleteClick();

        void onAlphaClick();

        void onCopyClick();

        void onSplitClick();
    }

}
