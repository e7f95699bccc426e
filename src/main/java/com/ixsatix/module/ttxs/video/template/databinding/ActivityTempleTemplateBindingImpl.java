/*
 * Generated implementation that maps the activity_temple_template view tree into the fields of its
 * abstract parent and passes binding work on to the two included layouts. It tracks invalidations
 * in mDirtyFlags under its own lock and marks itself dirty when either included binding reports a
 * full change. executeBindings only clears the flags and runs the included bindings; it sets no
 * view properties itself.
 */
package com.ixsatix.module.ttxs.video.template.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.ixsatix.module.ttxs.video.template.BR;
import com.ixsatix.module.ttxs.video.template.R;

public class ActivityTempleTemplateBindingImpl extends ActivityTempleTemplateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized at 20 to match the number of binding slots passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        // The title bar layout is included under slot 1 (rlContainer), and its binding goes into
        // slot 5.
        sIncludes.setIncludes(1, 
            new String[] {"videotemplate_view_template_title_view"},
            new int[] {5},
            new int[] {R.layout.videotemplate_view_template_title_view});
        // The preview control layout is included under slot 2 (rlFrame), and its binding goes into
        // slot 6.
        sIncludes.setIncludes(2, 
            new String[] {"video_template_preview_control"},
            new int[] {6},
            new int[] {R.layout.video_template_preview_control});
        // Maps each view id to its slot in the bindings array. Slots 0 to 2 and the include slots
        // 5 and 6 have no entry here and are resolved another way.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_sliding_layout, 3);
        sViewsWithIds.put(R.id.rl_model_edit_menus, 4);
        sViewsWithIds.put(R.id.rl_preview, 7);
        sViewsWithIds.put(R.id.tv_template_view, 8);
        sViewsWithIds.put(R.id.pre_video_player, 9);
        sViewsWithIds.put(R.id.preview_mask, 10);
        sViewsWithIds.put(R.id.ll_export, 11);
        sViewsWithIds.put(R.id.tv_export_progress, 12);
        sViewsWithIds.put(R.id.tv_export_content, 13);
        sViewsWithIds.put(R.id.tv_export_cancel, 14);
        sViewsWithIds.put(R.id.ll_template_preview, 15);
        sViewsWithIds.put(R.id.rv_frames, 16);
        sViewsWithIds.put(R.id.v_template_preview_panel_mask, 17);
        sViewsWithIds.put(R.id.srb_text_finish, 18);
        sViewsWithIds.put(R.id.fl_fragment_container, 19);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * Bit 0x1 marks a preview control change and bit 0x2 a title bar change. invalidateAll
     * replaces the initial all-ones value with 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityTempleTemplateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Resolves all 20 slots from the root view in one pass, before the private constructor
        // casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityTempleTemplateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local field count, one per included binding, matching ids 0 and 1 in
        // onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.FrameLayout) bindings[19]
            , (android.view.View) bindings[3]
            , (com.ixsatix.module.ttxs.video.template.databinding.VideoTemplatePreviewControlBinding) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[15]
            , (com.evrinia.module.mediatoolkit.videoplayer.PreVideoPlayerView) bindings[9]
            , (android.view.View) bindings[10]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.view.View) bindings[4]
            , (android.widget.RelativeLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (com.ixsatix.foundations.uikit.titleview.StateRadiusButton) bindings[18]
            , (com.ixsatix.foundations.uikit.titleview.StateRadiusButton) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (com.ixsatix.module.ttxs.video.template.templeTemplate.widget.VideoTemplateView) bindings[8]
            , (android.widget.TextView) bindings[17]
            , (com.ixsatix.module.ttxs.video.template.databinding.VideotemplateViewTemplateTitleViewBinding) bindings[5]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the lookup tags that mapBindings relied on for these three views that have no id.
        this.mboundView0.setTag(null);
        this.rlContainer.setTag(null);
        this.rlFrame.setTag(null);
        // Stores this binding on the root view so the runtime can find it later from that view.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flags to 0x8 under the lock, then invalidates both included bindings and requests a
     * rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        videoTemplateTitleBar.invalidateAll();
        includeTemplatePreviewPanel.invalidateAll();
        requestRebind();
    }

    /**
     * True if this binding or either included binding still has work to do. Its own flags are read
     * under the lock, and the included bindings are checked outside it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (videoTemplateTitleBar.hasPendingBindings()) {
            return true;
        }
        if (includeTemplatePreviewPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Accepts only BR.clickHandler and returns false for any other id, which tells the caller the
     * variable does not belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.clickHandler == variableId) {
            setClickHandler((com.ixsatix.module.ttxs.video.template.templeTemplate.activity.Temple3DTemplateActivity.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the handler; it sets no dirty bit and requests no rebind.
     */
    @Override
    public void setClickHandler(@Nullable com.ixsatix.module.ttxs.video.template.templeTemplate.activity.Temple3DTemplateActivity.ClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
    }

    /**
     * Passes the owner on to both included bindings so their LiveData observers use the same
     * lifecycle.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        videoTemplateTitleBar.setLifecycleOwner(lifecycleOwner);
        includeTemplatePreviewPanel.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId 0 is the preview control and 1 is the title bar; any other id reports no
     * change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeTemplatePreviewPanel((com.ixsatix.module.ttxs.video.template.databinding.VideoTemplatePreviewControlBinding) object, fieldId);
            case 1 :
                return onChangeVideoTemplateTitleBar((com.ixsatix.module.ttxs.video.template.databinding.VideotemplateViewTemplateTitleViewBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) sets bit 0x1 and returns true; specific field ids are
     * ignored. The title bar handler below does the same with bit 0x2.
     */
    private boolean onChangeIncludeTemplatePreviewPanel(VideoTemplatePreviewControlBinding IncludeTemplatePreviewPanel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVideoTemplateTitleBar(VideotemplateViewTemplateTitleViewBinding VideoTemplateTitleBar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Clears all flags first, so an invalidation that arrives during the pass schedules another
     * one. It then runs the title bar binding, then the preview binding.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(videoTemplateTitleBar);
        executeBindingsOn(includeTemplatePreviewPanel);
    }
}
