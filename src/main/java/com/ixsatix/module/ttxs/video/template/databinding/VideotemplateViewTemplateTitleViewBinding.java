/*
 * Holds typed references to the title bar's views. mapBindings fills five slots: slot 0 is the
 * root RelativeLayout, and slots 1 to 4 are the views listed in sViewsWithIds. The private
 * constructor casts them into fields. There are no variables, so the binding hooks do nothing.
 */
package com.ixsatix.module.ttxs.video.template.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.videotemplate_view_template_title_view (the title bar of the template
 * editor); it has no variables, so binding only looks up the views.
 */
public class VideotemplateViewTemplateTitleViewBinding extends ViewDataBinding {
    /**
     * Values are slot indices and must agree with the casts in the private constructor.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.ixsatix.module.ttxs.video.template.R.id.back, 1);
        sViewsWithIds.put(com.ixsatix.module.ttxs.video.template.R.id.remove_logo, 2);
        sViewsWithIds.put(com.ixsatix.module.ttxs.video.template.R.id.iv_vip_notify, 3);
        sViewsWithIds.put(com.ixsatix.module.ttxs.video.template.R.id.export, 4);
    }

    @NonNull
    public final RelativeLayout rlTitleBar;
    @NonNull
    public final ImageView back;
    @NonNull
    public final RelativeLayout removeLogo;
    @NonNull
    public final ImageView ivVipNotify;
    @NonNull
    public final TextView export;

    public VideotemplateViewTemplateTitleViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the root plus four views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private VideotemplateViewTemplateTitleViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slot 0 is always the root view. This layout's root must be a RelativeLayout, or this
        // cast fails.
        rlTitleBar = (RelativeLayout) bindings[0];
        back = (ImageView) bindings[1];
        removeLogo = (RelativeLayout) bindings[2];
        ivVipNotify = (ImageView) bindings[3];
        export = (TextView) bindings[4];
        // The tag is cleared after lookup, and setRootTag then attaches this binding to the root
        // view.
        rlTitleBar.setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // With no variables in the layout, every id is rejected.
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
