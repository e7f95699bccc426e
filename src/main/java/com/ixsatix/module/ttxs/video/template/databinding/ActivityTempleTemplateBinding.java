/*
 * Declares the typed data binding for the activity_temple_template layout. It has one final field
 * per view with an id, two nested bindings for the included title bar and preview control layouts,
 * and a bindable click handler. The static inflate and bind methods pass the layout id to the data
 * binding runtime, which builds the generated subclass that fills these fields.
 */
package com.ixsatix.module.ttxs.video.template.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.uikit.titleview.StateRadiusButton;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.module.ttxs.video.template.templeTemplate.activity.Temple3DTemplateActivity;
import com.ixsatix.module.ttxs.video.template.templeTemplate.widget.VideoTemplateView;
import com.evrinia.module.mediatoolkit.videoplayer.PreVideoPlayerView;

/**
 * Abstract because the click handler setter and the binding logic live in the generated
 * implementation class.
 */
public abstract class ActivityTempleTemplateBinding extends ViewDataBinding {
    public final FrameLayout flFragmentContainer;
    public final View flSlidingLayout;
    /**
     * Nested binding for the included preview control layout; the constructor registers it as a
     * contained binding.
     */
    public final VideoTemplatePreviewControlBinding includeTemplatePreviewPanel;
    public final LinearLayout llExport;
    public final LinearLayout llTemplatePreview;
    public final PreVideoPlayerView preVideoPlayer;
    public final View previewMask;
    public final RelativeLayout rlContainer;
    public final RelativeLayout rlFrame;
    public final View rlModelEditMenus;
    public final RelativeLayout rlPreview;
    public final RecyclerView rvFrames;
    public final StateRadiusButton srbTextFinish;
    public final StateRadiusButton tvExportCancel;
    public final TextView tvExportContent;
    public final TextView tvExportProgress;
    public final VideoTemplateView tvTemplateView;
    public final TextView vTemplatePreviewPanelMask;
    /**
     * Handler exposed to layout expressions; it is written only through setClickHandler.
     */
    @Bindable
    protected Temple3DTemplateActivity.ClickHandler mClickHandler;
    /**
     * Nested binding for the included title bar layout, also registered as a contained binding.
     */
    public final VideotemplateViewTemplateTitleViewBinding videoTemplateTitleBar;

    /**
     * Receives views the subclass has already resolved through mapBindings. _localFieldCount is
     * the number of observed local fields, and the subclass passes two, one for each included
     * binding.
     */
    protected ActivityTempleTemplateBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout flFragmentContainer,
            View flSlidingLayout,
            VideoTemplatePreviewControlBinding includeTemplatePreviewPanel,
            LinearLayout llExport, LinearLayout llTemplatePreview,
            PreVideoPlayerView preVideoPlayer,
            View previewMask,
            RelativeLayout rlContainer, RelativeLayout rlFrame,
            View rlModelEditMenus,
            RelativeLayout rlPreview,
            RecyclerView rvFrames,
            StateRadiusButton srbTextFinish, StateRadiusButton tvExportCancel,
            TextView tvExportContent, TextView tvExportProgress,
            VideoTemplateView tvTemplateView,
            TextView vTemplatePreviewPanelMask,
            VideotemplateViewTemplateTitleViewBinding videoTemplateTitleBar) {
        // Passes the root and the observed-field count to ViewDataBinding before the view fields
        // are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.flFragmentContainer = flFragmentContainer;
        this.flSlidingLayout = flSlidingLayout;
        this.includeTemplatePreviewPanel = includeTemplatePreviewPanel;
        // Marks this binding as the container of the included one, so rebind requests from the
        // included binding are routed through this one.
        setContainedBinding(this.includeTemplatePreviewPanel);
        this.llExport = llExport;
        this.llTemplatePreview = llTemplatePreview;
        this.preVideoPlayer = preVideoPlayer;
        this.previewMask = previewMask;
        this.rlContainer = rlContainer;
        this.rlFrame = rlFrame;
        this.rlModelEditMenus = rlModelEditMenus;
        this.rlPreview = rlPreview;
        this.rvFrames = rvFrames;
        this.srbTextFinish = srbTextFinish;
        this.tvExportCancel = tvExportCancel;
        this.tvExportContent = tvExportContent;
        this.tvExportProgress = tvExportProgress;
        this.tvTemplateView = tvTemplateView;
        this.vTemplatePreviewPanelMask = vTemplatePreviewPanelMask;
        this.videoTemplateTitleBar = videoTemplateTitleBar;
        setContainedBinding(this.videoTemplateTitleBar);
    }

    /**
     * Implemented by the generated subclass; passing null clears the handler.
     */
    public abstract void setClickHandler(@Nullable Temple3DTemplateActivity.ClickHandler clickHandler);

    @Nullable
    public Temple3DTemplateActivity.ClickHandler getClickHandler() {
        return mClickHandler;
    }

    /**
     * Uses the application-wide default DataBindingComponent.
     */
    public static ActivityTempleTemplateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the layout under root and returns its binding; attachToRoot follows LayoutInflater
     * semantics.
     */
    @NonNull
    @Deprecated
    public static ActivityTempleTemplateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_temple_template, root,
                attachToRoot, component);
    }

    /**
     * Inflates without a parent and without attaching, so the caller must add the root view
     * itself.
     */
    public static ActivityTempleTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTempleTemplateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityTempleTemplateBinding>inflateInternal(inflater,
                R.layout.activity_temple_template, null, false, component);
    }

    /**
     * Binds a view of this layout that is already inflated, using the default component.
     */
    public static ActivityTempleTemplateBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTempleTemplateBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Casts the binding that the runtime finds for this layout id to this type.
        return (ActivityTempleTemplateBinding) bind(component, view, R.layout.activity_temple_template);
    }
}
