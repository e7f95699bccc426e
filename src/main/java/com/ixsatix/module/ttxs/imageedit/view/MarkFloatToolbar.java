/*
 * Inflates the float toolbar layout into this RelativeLayout, looks up its undo, redo, delete,
 * mirror, copy, alpha and download buttons plus the split area, and turns each click into a call
 * on one of three optional listeners. Undo, redo, delete, alpha, copy and split all report through
 * a single ToolbarClickListener, while download and mirror each have their own one-method
 * listener. Callers shape the bar through show and hide methods that set views to VISIBLE or GONE.
 * setUndoEnabled and setRedoEnabled instead keep those two buttons in place and only toggle
 * whether they are enabled.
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

public class MarkFloatToolbar extends RelativeLayout {

    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView deleteButton;
    private ImageView mirrorButton;
    private ImageView copyButton;
    private ImageView alphaButton;
    private ImageView downloadButton;
    /**
     * Container of the function buttons, handed out by getFunctionLayout so callers can act on the
     * whole group at once.
     */
    private LinearLayout functionLayout;
    /**
     * Split is a LinearLayout rather than an ImageView, so the whole row area is the click target
     * and is what showSplit and hideSplit toggle.
     */
    private LinearLayout splitLayout;

    /**
     * Each listener slot may stay null; the click handlers check it and drop the click, and a
     * later setter call replaces any earlier listener.
     */
    private ToolbarClickListener toolbarClickListener;
    private DownloadClickListener downloadClickListener;
    private MirrorClickListener mirrorClickListener;

    public MarkFloatToolbar(Context context) {
        super(context);
        initView(context);
    }

    public MarkFloatToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MarkFloatToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true adds the layout's views as children of this toolbar, which
     * must happen before bindViews because findViewById searches only existing children;
     * bindListeners then dereferences the fields bindViews fills, so the three steps must stay in
     * this order.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_photo_edit_float_toolbar, this, true);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        functionLayout = findViewById(R.id.mark_float_bar_function_root);
        undoButton = findViewById(R.id.iv_image_mark_toolbar_undo);
        redoButton = findViewById(R.id.iv_image_mark_toolbar_redo);
        deleteButton = findViewById(R.id.iv_image_mark_toolbar_delete);
        mirrorButton = (ImageView) findViewById(R.id.iv_image_mark_toolbar_menu_mirror);
        copyButton = findViewById(R.id.iv_image_mark_toolbar_copy);
        alphaButton = findViewById(R.id.iv_image_mark_toolbar_menu_alpha);
        splitLayout = (LinearLayout) findViewById(R.id.ll_mark_float_bar_split);
        downloadButton = findViewById(R.id.iv_image_mark_toolbar_menu_download);
        // The download button starts hidden whatever the layout says, and appears only after
        // setDownloadVisibility(true).
        downloadButton.setVisibility(View.GONE);
    }

    private void bindListeners() {
        // These six handlers read toolbarClickListener at click time, so the listener can be set
        // or swapped after construction and later clicks go to the current one.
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
        alphaButton.setOnClickListener(v -> {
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

        // 下载
        downloadButton.setOnClickListener(v -> {
            if (downloadClickListener != null) {
                downloadClickListener.onClick();
            }
        });

        // 镜像
        mirrorButton.setOnClickListener(v -> {
            // Mirror clicks go only to mirrorClickListener, never to the toolbar listener, so a
            // caller that sets only setOnToolbarClickListener gets no callback from this button.
            if (mirrorClickListener != null) {
                mirrorClickListener.onClick();
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the two buttons give up their space and the remaining ones
     * shift over.
     */
    public void hideUndoRedo() {
        undoButton.setVisibility(View.GONE);
        redoButton.setVisibility(View.GONE);
    }

    public void hideDelete() {
        deleteButton.setVisibility(View.GONE);
    }


    public void showDelete() {
        deleteButton.setVisibility(View.VISIBLE);
    }

    public void showMirror() {
        mirrorButton.setVisibility(View.VISIBLE);
    }

    public void hideAlpha() {
        alphaButton.setVisibility(View.GONE);
    }

    public void showAlpha() {
        alphaButton.setVisibility(View.VISIBLE);
    }


    public void hideCopy() {
        copyButton.setVisibility(View.GONE);
    }

    public LinearLayout getFunctionLayout() {
        return functionLayout;
    }

    public void showCopy() {
        copyButton.setVisibility(View.VISIBLE);
    }

    public void showSplit() {
        splitLayout.setVisibility(View.VISIBLE);
    }

    public void hideSplit() {
        splitLayout.setVisibility(View.GONE);
    }

    /**
     * Delete is shown or hidden here, unlike undo and redo, which stay visible and only change
     * their enabled state.
     */
    public void setDeleteEnabled(boolean enable) {
        if (enable) {
            showDelete();
        } else {
            hideDelete();
        }
    }

    public void setDownloadClickListener(DownloadClickListener downloadClickListener) {
        this.downloadClickListener = downloadClickListener;
    }

    /**
     * Passing false uses GONE, the same state bindViews starts the button in.
     */
    public void setDownloadVisibility(boolean visibility) {
        downloadButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setMirrorClickListener(MirrorClickListener mirrorClickListener) {
        this.mirrorClickListener = mirrorClickListener;
    }

    public void setOnToolbarClickListener(ToolbarClickListener listener) {
        this.toolbarClickListener = listener;
    }

    public void setRedoEnabled(boolean enable) {
        redoButton.setEnabled(enable);
    }

    /**
     * A disabled view keeps its place but does not deliver clicks, so onUndoClick is not called
     * while undo is disabled.
     */
    public void setUndoEnabled(boolean enable) {
        undoButton.setEnabled(enable);
    }

    public interface ToolbarClickListener {
        void onUndoClick();

        void onRedoClick();

        void onDeleteClick();

        void onCopyClick();

        void onAlphaClick();

        void onSplitClick();
    }

    /**
     * Implements every ToolbarClickListener callback as an empty method, so a caller can pass it
     * as is or override only the clicks it cares about.
     */
    public static class NoOpToolbarClickListener implements ToolbarClickListener {
        @Override
        public void onUndoClick() {

        }

        @Override
        public void onRedoClick() {

        }

        @Override
        public void onDeleteClick() {

        }

        @Override
        public void onCopyClick() {

        }

        @Override
        public void onAlphaClick() {

        }

        @Override
        public void onSplitClick() {

        }
    }

    /**
     * One-method callbacks for download and mirror, set through their own setters and independent
     * of ToolbarClickListener.
     */
    public interface DownloadClickListener {
        void onClick();
    }

    public interface MirrorClickListener {
        void onClick();
    }

}
