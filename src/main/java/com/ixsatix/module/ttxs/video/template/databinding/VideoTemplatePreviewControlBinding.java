/*
 * Holds typed references to the views of the preview control layout. The public constructor has
 * mapBindings walk the root view and fill six slots: slot 0 is the tagged root, and slots 1 to 5
 * are the views listed in sViewsWithIds. The private constructor casts each slot into its field.
 * The layout declares no variables, so every binding hook below does nothing.
 */
package com.ixsatix.module.ttxs.video.template.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.video_template_preview_control (play, seek and close of the template
 * preview); it has no variables, so binding only looks up the views.
 */
public class VideoTemplatePreviewControlBinding extends ViewDataBinding {
    /**
     * Each value is a slot index in the bindings array. It must match the index the private
     * constructor reads and casts; a mismatch puts a view in the wrong field or fails the cast.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.ixsatix.module.ttxs.video.template.R.id.tv_template_preview_panel_close, 1);
        sViewsWithIds.put(com.ixsatix.module.ttxs.video.template.R.id.iv_template_preview_panel_play, 2);
        sViewsWithIds.put(com.ixsatix.module.ttxs.video.template.R.id.tv_template_preview_panel_position, 3);
        sViewsWithIds.put(com.ixsatix.module.ttxs.video.template.R.id.sk_template_preview_panel_seek, 4);
        sViewsWithIds.put(com.ixsatix.module.ttxs.video.template.R.id.tv_template_preview_panel_duration, 5);
    }

    @NonNull
    public final LinearLayout llPreviewControl;
    @NonNull
    public final TextView tvTemplatePreviewPanelClose;
    @NonNull
    public final ImageView ivTemplatePreviewPanelPlay;
    @NonNull
    public final TextView tvTemplatePreviewPanelPosition;
    @NonNull
    public final SeekBar skTemplatePreviewPanelSeek;
    @NonNull
    public final TextView tvTemplatePreviewPanelDuration;

    public VideoTemplatePreviewControlBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the root plus the five views with ids. An index of 6 or more in sViewsWithIds would
        // fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private VideoTemplatePreviewControlBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local observable fields, which matches onFieldChange never reacting.
        super(bindingComponent, root, 0);
        llPreviewControl = (LinearLayout) bindings[0];
        tvTemplatePreviewPanelClose = (TextView) bindings[1];
        ivTemplatePreviewPanelPlay = (ImageView) bindings[2];
        tvTemplatePreviewPanelPosition = (TextView) bindings[3];
        skTemplatePreviewPanelSeek = (SeekBar) bindings[4];
        tvTemplatePreviewPanelDuration = (TextView) bindings[5];
        // The layout tag is cleared once mapping has used it, and setRootTag then stores this
        // binding on the root, so the binding can be found from the view.
        llPreviewControl.setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // No variable ever changes, so executePendingBindings never finds work to do.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // false reports every variable id as unknown to this layout.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
