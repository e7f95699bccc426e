/*
 * Holds direct references to every view that the activity_edit layout must contain, so callers can
 * read fields instead of searching the hierarchy each time. Instances come only from bind. It can
 * be called directly on an existing view tree, or through the inflate overloads, which first
 * inflate the layout and then delegate to bind. bind looks up each view in a fixed order and stops
 * at the first one it cannot find, throwing with that view's resource name. Otherwise it passes
 * every reference to the private constructor, which stores them in final fields. The root,
 * returned by getRoot, must be a ConstraintLayout.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.CheckpointView;
import com.ixsatix.video.clip.edit.view.CoverView;
import com.ixsatix.video.clip.edit.view.EditBottomTabView;
import com.ixsatix.video.clip.edit.view.EditCalibrationView;
import com.ixsatix.video.clip.edit.view.EditCenterActionView;
import com.ixsatix.video.clip.edit.view.EditMainBgView;
import com.ixsatix.video.clip.edit.view.EditNavigationView;
import com.ixsatix.video.clip.edit.view.EditOptionView;
import com.ixsatix.video.clip.edit.view.EditRatioMaskView;
import com.ixsatix.video.clip.edit.view.EditRootGestureView;
import com.ixsatix.video.clip.edit.view.EditScrollHelperView;
import com.ixsatix.video.clip.edit.view.EditTrackScrollView;
import com.ixsatix.video.clip.edit.view.GDVideoEditView;
import com.ixsatix.video.clip.edit.view.MuteView;
import com.ixsatix.video.clip.edit.view.TextRecognitionView;
import com.ixsatix.video.clip.edit.view.TextSelectView;
import com.ixsatix.video.clip.edit.view.panel.zoom.MagnifierView;
import com.ixsatix.video.clip.edit.view.track.EditAudioTrackView;
import com.ixsatix.video.clip.edit.view.track.EditAutoTextTrackView;
import com.ixsatix.video.clip.edit.view.track.EditBackgroundTrackView;
import com.ixsatix.video.clip.edit.view.track.EditEffectTrackView;
import com.ixsatix.video.clip.edit.view.track.EditPipTrackView;
import com.ixsatix.video.clip.edit.view.track.EditStickerTrackView;
import com.ixsatix.video.clip.edit.view.track.EditTextTrackView;
import com.ixsatix.video.clip.edit.view.track.EditWatermarkTrackView;
import com.ixsatix.video.clip.edit.view.track.EditZoomTrackView;
import com.ixsatix.video.clip.edit.view.track.main.EditMainTrackView;
import com.ixsatix.xplayer.XMEViewRenderTarget;

/**
 * Every public field is final and is assigned once in the constructor. bind only constructs an
 * instance after every lookup has returned non-null, so none of these references is null for the
 * life of the binding. Adding a view means adding a field, a constructor parameter and assignment,
 * and a lookup in bind, all kept in matching positions.
 */
public final class ActivityEditBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the same object as contentView, because bind
   * uses the root itself for both instead of looking either one up.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addSourceButton;

  @NonNull
  public final EditAudioTrackView audioTrackView;

  @NonNull
  public final EditAutoTextTrackView autoTextTrackView;

  @NonNull
  public final EditBackgroundTrackView backgroundTrackView;

  @NonNull
  public final MagnifierView bottomMagnifierTabView;

  @NonNull
  public final EditBottomTabView bottomTabView;

  @NonNull
  public final EditCalibrationView calibrationView;

  @NonNull
  public final EditCenterActionView centerActionView;

  @NonNull
  public final ConstraintLayout centerTrackLayout;

  @NonNull
  public final CheckpointView checkpointView;

  /**
   * Not found by ID: bind assigns the root view itself here, so contentView and getRoot() return
   * one instance, and a change made through either is seen through the other.
   */
  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final CoverView coverView;

  @NonNull
  public final TextView currentLabel;

  @NonNull
  public final TextView durationLabel;

  /**
   * Declared as a plain View, so only View methods are available on it without a cast; the same
   * holds for guideLine and halfScreenGuideLine.
   */
  @NonNull
  public final View editViewBg;

  @NonNull
  public final EditEffectTrackView effectTrackView;

  @NonNull
  public final ImageView fakeRenderView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final GDVideoEditView graphicView;

  @NonNull
  public final View guideLine;

  @NonNull
  public final View halfScreenGuideLine;

  @NonNull
  public final EditZoomTrackView magnifierTrackView;

  @NonNull
  public final EditMainBgView mainBgView;

  @NonNull
  public final EditMainTrackView mainTrackView;

  @NonNull
  public final ScrollView materialScrollView;

  @NonNull
  public final LinearLayout materialTrackRootView;

  @NonNull
  public final MuteView muteView;

  @NonNull
  public final EditNavigationView navigationView;

  @NonNull
  public final EditOptionView optionView;

  @NonNull
  public final EditPipTrackView pipTrackView;

  @NonNull
  public final EditRatioMaskView ratioMaskView;

  @NonNull
  public final ImageView renderBlock;

  @NonNull
  public final XMEViewRenderTarget renderView;

  @NonNull
  public final EditRootGestureView rootGestureView;

  @NonNull
  public final EditScrollHelperView scrollHelperView;

  @NonNull
  public final EditStickerTrackView stickerTrackView;

  @NonNull
  public final TextRecognitionView textRecognitionView;

  @NonNull
  public final TextSelectView textSelectView;

  @NonNull
  public final EditTextTrackView textTrackView;

  @NonNull
  public final RelativeLayout trackRootView;

  @NonNull
  public final EditTrackScrollView trackScrollView;

  @NonNull
  public final EditWatermarkTrackView watermarkTrackView;

  /**
   * Private, so bind is the only way to build a binding. Arguments are positional, so this order
   * must match the argument list at the end of bind. Many neighbours share a type, for example
   * currentLabel and durationLabel are both TextView, and guideLine and halfScreenGuideLine are
   * both View, so a swap there would still compile and silently bind the wrong view.
   */
  private ActivityEditBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView addSourceButton,
      @NonNull EditAudioTrackView audioTrackView, @NonNull EditAutoTextTrackView autoTextTrackView,
      @NonNull EditBackgroundTrackView backgroundTrackView,
      @NonNull MagnifierView bottomMagnifierTabView, @NonNull EditBottomTabView bottomTabView,
      @NonNull EditCalibrationView calibrationView, @NonNull EditCenterActionView centerActionView,
      @NonNull ConstraintLayout centerTrackLayout, @NonNull CheckpointView checkpointView,
      @NonNull ConstraintLayout contentView, @NonNull CoverView coverView,
      @NonNull TextView currentLabel, @NonNull TextView durationLabel, @NonNull View editViewBg,
      @NonNull EditEffectTrackView effectTrackView, @NonNull ImageView fakeRenderView,
      @NonNull FrameLayout fragmentContainer, @NonNull GDVideoEditView graphicView,
      @NonNull View guideLine, @NonNull View halfScreenGuideLine,
      @NonNull EditZoomTrackView magnifierTrackView, @NonNull EditMainBgView mainBgView,
      @NonNull EditMainTrackView mainTrackView, @NonNull ScrollView materialScrollView,
      @NonNull LinearLayout materialTrackRootView, @NonNull MuteView muteView,
      @NonNull EditNavigationView navigationView, @NonNull EditOptionView optionView,
      @NonNull EditPipTrackView pipTrackView, @NonNull EditRatioMaskView ratioMaskView,
      @NonNull ImageView renderBlock, @NonNull XMEViewRenderTarget renderView,
      @NonNull EditRootGestureView rootGestureView, @NonNull EditScrollHelperView scrollHelperView,
      @NonNull EditStickerTrackView stickerTrackView,
      @NonNull TextRecognitionView textRecognitionView, @NonNull TextSelectView textSelectView,
      @NonNull EditTextTrackView textTrackView, @NonNull RelativeLayout trackRootView,
      @NonNull EditTrackScrollView trackScrollView,
      @NonNull EditWatermarkTrackView watermarkTrackView) {
    // Only stores the references; no view is inflated, searched or modified here.
    this.rootView = rootView;
    this.addSourceButton = addSourceButton;
    this.audioTrackView = audioTrackView;
    this.autoTextTrackView = autoTextTrackView;
    this.backgroundTrackView = backgroundTrackView;
    this.bottomMagnifierTabView = bottomMagnifierTabView;
    this.bottomTabView = bottomTabView;
    this.calibrationView = calibrationView;
    this.centerActionView = centerActionView;
    this.centerTrackLayout = centerTrackLayout;
    this.checkpointView = checkpointView;
    this.contentView = contentView;
    this.coverView = coverView;
    this.currentLabel = currentLabel;
    this.durationLabel = durationLabel;
    this.editViewBg = editViewBg;
    this.effectTrackView = effectTrackView;
    this.fakeRenderView = fakeRenderView;
    this.fragmentContainer = fragmentContainer;
    this.graphicView = graphicView;
    this.guideLine = guideLine;
    this.halfScreenGuideLine = halfScreenGuideLine;
    this.magnifierTrackView = magnifierTrackView;
    this.mainBgView = mainBgView;
    this.mainTrackView = mainTrackView;
    this.materialScrollView = materialScrollView;
    this.materialTrackRootView = materialTrackRootView;
    this.muteView = muteView;
    this.navigationView = navigationView;
    this.optionView = optionView;
    this.pipTrackView = pipTrackView;
    this.ratioMaskView = ratioMaskView;
    this.renderBlock = renderBlock;
    this.renderView = renderView;
    this.rootGestureView = rootGestureView;
    this.scrollHelperView = scrollHelperView;
    this.stickerTrackView = stickerTrackView;
    this.textRecognitionView = textRecognitionView;
    this.textSelectView = textSelectView;
    this.textTrackView = textTrackView;
    this.trackRootView = trackRootView;
    this.trackScrollView = trackScrollView;
    this.watermarkTrackView = watermarkTrackView;
  }

  /**
   * Returns the ConstraintLayout that bind received, which is the top of the bound tree.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false). The tree is created with no parent, so no
   * container generates LayoutParams for the root, and the caller must attach getRoot() itself.
   */
  @NonNull
  public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given. The parent is still used to
    // build the root's LayoutParams, and inflate then returns the layout root rather than the
    // parent, which is the view bind needs. Attachment is done separately below.
    View root = inflater.inflate(R.layout.activity_edit, parent, false);
    if (attachToParent) {
      // Adds the fully inflated root as the last child of parent before the lookups run. The
      // lookups do not depend on this step, since they search downward from root.
      parent.addView(root);
    }
    // bind searches only the new root and its descendants, so views with matching IDs elsewhere in
    // parent are never picked up.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one made by inflate. rootView must be a ConstraintLayout, and
   * each listed ID must be on it or below it. findViewById returns the first match in a
   * depth-first search, so if an ID appears twice, the first match in that traversal is bound.
   */
  @NonNull
  public static ActivityEditBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends the lookup
    // and its ID is reported.
    int id;
    // The labeled block serves as a forward jump. Every break leaves it and falls through to the
    // throw, and its only normal exit is the return at its end, so reaching the code after the
    // block always means a lookup failed.
    missingId: {
      id = R.id.addSourceButton;
      // findViewById is generic and takes its target type from the variable. A view with this ID
      // but a different class therefore throws ClassCastException here rather than the
      // missing-view exception, and the same applies to every lookup below.
      ImageView addSourceButton = rootView.findViewById(id);
      if (addSourceButton == null) {
        break missingId;
      }

      // Lookups run in the listed order and stop at the first failure, so only one missing ID is
      // ever reported. For example, if both audioTrackView and muteView were absent, the message
      // would name audioTrackView, and muteView would only be reported once audioTrackView was
      // present.
      id = R.id.audioTrackView;
      EditAudioTrackView audioTrackView = rootView.findViewById(id);
      if (audioTrackView == null) {
        break missingId;
      }

      id = R.id.autoTextTrackView;
      EditAutoTextTrackView autoTextTrackView = rootView.findViewById(id);
      if (autoTextTrackView == null) {
        break missingId;
      }

      id = R.id.backgroundTrackView;
      EditBackgroundTrackView backgroundTrackView = rootView.findViewById(id);
      if (backgroundTrackView == null) {
        break missingId;
      }

      id = R.id.bottomMagnifierTabView;
      MagnifierView bottomMagnifierTabView = rootView.findViewById(id);
      if (bottomMagnifierTabView == null) {
        break missingId;
      }

      id = R.id.bottomTabView;
      EditBottomTabView bottomTabView = rootView.findViewById(id);
      if (bottomTabView == null) {
        break missingId;
      }

      id = R.id.calibrationView;
      EditCalibrationView calibrationView = rootView.findViewById(id);
      if (calibrationView == null) {
        break missingId;
      }

      id = R.id.centerActionView;
      EditCenterActionView centerActionView = rootView.findViewById(id);
      if (centerActionView == null) {
        break missingId;
      }

      id = R.id.centerTrackLayout;
      ConstraintLayout centerTrackLayout = rootView.findViewById(id);
      if (centerTrackLayout == null) {
        break missingId;
      }

      id = R.id.checkpointView;
      CheckpointView checkpointView = rootView.findViewById(id);
      if (checkpointView == null) {
        break missingId;
      }

      // The root itself fills the contentView slot, with no lookup and no null check. The cast
      // throws ClassCastException if the root is not a ConstraintLayout. It runs after the first
      // ten lookups, so a missing ID earlier in the list is reported before a wrong root type.
      ConstraintLayout contentView = (ConstraintLayout) rootView;

      id = R.id.coverView;
      CoverView coverView = rootView.findViewById(id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.currentLabel;
      TextView currentLabel = rootView.findViewById(id);
      if (currentLabel == null) {
        break missingId;
      }

      id = R.id.durationLabel;
      TextView durationLabel = rootView.findViewById(id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.editViewBg;
      View editViewBg = rootView.findViewById(id);
      if (editViewBg == null) {
        break missingId;
      }

      id = R.id.effectTrackView;
      EditEffectTrackView effectTrackView = rootView.findViewById(id);
      if (effectTrackView == null) {
        break missingId;
      }

      id = R.id.fakeRenderView;
      ImageView fakeRenderView = rootView.findViewById(id);
      if (fakeRenderView == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.graphicView;
      GDVideoEditView graphicView = rootView.findViewById(id);
      if (graphicView == null) {
        break missingId;
      }

      id = R.id.guideLine;
      View guideLine = rootView.findViewById(id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.halfScreenGuideLine;
      View halfScreenGuideLine = rootView.findViewById(id);
      if (halfScreenGuideLine == null) {
        break missingId;
      }

      id = R.id.magnifierTrackView;
      EditZoomTrackView magnifierTrackView = rootView.findViewById(id);
      if (magnifierTrackView == null) {
        break missingId;
      }

      id = R.id.mainBgView;
      EditMainBgView mainBgView = rootView.findViewById(id);
      if (mainBgView == null) {
        break missingId;
      }

      id = R.id.mainTrackView;
      EditMainTrackView mainTrackView = rootView.findViewById(id);
      if (mainTrackView == null) {
        break missingId;
      }

      id = R.id.materialScrollView;
      ScrollView materialScrollView = rootView.findViewById(id);
      if (materialScrollView == null) {
        break missingId;
      }

      id = R.id.materialTrackRootView;
      LinearLayout materialTrackRootView = rootView.findViewById(id);
      if (materialTrackRootView == null) {
        break missingId;
      }

      id = R.id.muteView;
      MuteView muteView = rootView.findViewById(id);
      if (muteView == null) {
        break missingId;
      }

      id = R.id.navigationView;
      EditNavigationView navigationView = rootView.findViewById(id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.optionView;
      EditOptionView optionView = rootView.findViewById(id);
      if (optionView == null) {
        break missingId;
      }

      id = R.id.pipTrackView;
      EditPipTrackView pipTrackView = rootView.findViewById(id);
      if (pipTrackView == null) {
        break missingId;
      }

      id = R.id.ratioMaskView;
      EditRatioMaskView ratioMaskView = rootView.findViewById(id);
      if (ratioMaskView == null) {
        break missingId;
      }

      id = R.id.renderBlock;
      ImageView renderBlock = rootView.findViewById(id);
      if (renderBlock == null) {
        break missingId;
      }

      // Typed as XMEViewRenderTarget from the xplayer package, so the view with this ID must be of
      // that class or a subclass for the assignment to succeed.
      id = R.id.renderView;
      XMEViewRenderTarget renderView = rootView.findViewById(id);
      if (renderView == null) {
        break missingId;
      }

      id = R.id.rootGestureView;
      EditRootGestureView rootGestureView = rootView.findViewById(id);
      if (rootGestureView == null) {
        break missingId;
      }

      id = R.id.scrollHelperView;
      EditScrollHelperView scrollHelperView = rootView.findViewById(id);
      if (scrollHelperView == null) {
        break missingId;
      }

      id = R.id.stickerTrackView;
      EditStickerTrackView stickerTrackView = rootView.findViewById(id);
      if (stickerTrackView == null) {
        break missingId;
      }

      id = R.id.textRecognitionView;
      TextRecognitionView textRecognitionView = rootView.findViewById(id);
      if (textRecognitionView == null) {
        break missingId;
      }

      id = R.id.textSelectView;
      TextSelectView textSelectView = rootView.findViewById(id);
      if (textSelectView == null) {
        break missingId;
      }

      id = R.id.textTrackView;
      EditTextTrackView textTrackView = rootView.findViewById(id);
      if (textTrackView == null) {
        break missingId;
      }

      id = R.id.trackRootView;
      RelativeLayout trackRootView = rootView.findViewById(id);
      if (trackRootView == null) {
        break missingId;
      }

      id = R.id.trackScrollView;
      EditTrackScrollView trackScrollView = rootView.findViewById(id);
      if (trackScrollView == null) {
        break missingId;
      }

      // This is the last lookup; once it passes, every reference is non-null and the construction
      // below cannot fail on a missing view.
      id = R.id.watermarkTrackView;
      EditWatermarkTrackView watermarkTrackView = rootView.findViewById(id);
      if (watermarkTrackView == null) {
        break missingId;
      }

      // The root is cast again here. It is the same instance already held as contentView, so
      // getRoot() and contentView stay identical.
      return new ActivityEditBinding((ConstraintLayout) rootView, addSourceButton,
          audioTrackView, autoTextTrackView, backgroundTrackView, bottomMagnifierTabView,
          bottomTabView, calibrationView, centerActionView, centerTrackLayout, checkpointView,
          contentView, coverView, currentLabel, durationLabel, editViewBg, effectTrackView,
          fakeRenderView, fragmentContainer, graphicView, guideLine, halfScreenGuideLine,
          magnifierTrackView, mainBgView, mainTrackView, materialScrollView, materialTrackRootView,
          muteView, navigationView, optionView, pipTrackView, ratioMaskView, renderBlock,
          renderView, rootGestureView, scrollHelperView, stickerTrackView, textRecognitionView,
          textSelectView, textTrackView, trackRootView, trackScrollView, watermarkTrackView);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so the message shows the layout ID rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and inflate are not forced to handle
    // it. A binding is never returned partly filled.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
