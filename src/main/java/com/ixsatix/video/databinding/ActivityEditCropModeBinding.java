/*
 * Connects the views of the activity_edit_crop_mode layout to typed fields. inflate builds the
 * view tree from that layout resource and passes its root to bind. bind finds 38 child views by
 * id, reuses the root itself as contentView, and hands all of them to the private constructor.
 * Every field is final and non-null and is set once, so a caller keeps one binding per inflated
 * tree and reads views from it instead of repeating lookups. A missing view makes bind throw
 * before any instance exists, so a partly filled binding can never be returned.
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

import com.ixsatix.painter.editor.GDImageEditView;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.CheckpointView;
import com.ixsatix.video.clip.edit.view.CoverView;
import com.ixsatix.video.clip.edit.view.EditBottomTabView;
import com.ixsatix.video.clip.edit.view.EditCalibrationView;
import com.ixsatix.video.clip.edit.view.EditCenterActionView;
import com.ixsatix.video.clip.edit.view.EditNavigationView;
import com.ixsatix.video.clip.edit.view.EditOptionView;
import com.ixsatix.video.clip.edit.view.EditRatioMaskView;
import com.ixsatix.video.clip.edit.view.EditRootGestureView;
import com.ixsatix.video.clip.edit.view.EditScrollHelperView;
import com.ixsatix.video.clip.edit.view.EditTrackScrollView;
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
 * Holds one reference per view in the crop-mode edit screen. Instances come only from bind,
 * directly or through inflate, because the constructor is private. The public fields are final, so
 * a binding always points at the tree it was built from; inflating again gives a new binding, not
 * an updated one.
 */
public final class ActivityEditCropModeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind passes the same object here and to contentView,
   * so both always name the top ConstraintLayout of the layout.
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
   * Unlike the other fields, this is not found by id. bind sets it to the root view cast to
   * ConstraintLayout, so it is the same instance getRoot returns.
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
   * Declared as plain View, so bind only checks that some view carries this id, whatever its
   * class; guideLine and halfScreenGuideLine below are checked the same way.
   */
  @NonNull
  public final View editViewBg;

  @NonNull
  public final EditEffectTrackView effectTrackView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final GDImageEditView graphicView;

  @NonNull
  public final View guideLine;

  @NonNull
  public final View halfScreenGuideLine;

  @NonNull
  public final EditZoomTrackView magnifierTrackView;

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
   * Arguments are positional and several share a type: currentLabel and durationLabel are both
   * TextView, and editViewBg, guideLine and halfScreenGuideLine are all View. A swapped pair in
   * the call from bind would still compile but wire the wrong view to a field, so keep this order
   * in step with that call.
   */
  private ActivityEditCropModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addSourceButton, @NonNull EditAudioTrackView audioTrackView,
      @NonNull EditAutoTextTrackView autoTextTrackView,
      @NonNull EditBackgroundTrackView backgroundTrackView,
      @NonNull MagnifierView bottomMagnifierTabView, @NonNull EditBottomTabView bottomTabView,
      @NonNull EditCalibrationView calibrationView, @NonNull EditCenterActionView centerActionView,
      @NonNull ConstraintLayout centerTrackLayout, @NonNull CheckpointView checkpointView,
      @NonNull ConstraintLayout contentView, @NonNull CoverView coverView,
      @NonNull TextView currentLabel, @NonNull TextView durationLabel, @NonNull View editViewBg,
      @NonNull EditEffectTrackView effectTrackView, @NonNull FrameLayout fragmentContainer,
      @NonNull GDImageEditView graphicView, @NonNull View guideLine,
      @NonNull View halfScreenGuideLine, @NonNull EditZoomTrackView magnifierTrackView,
      @NonNull EditMainTrackView mainTrackView, @NonNull ScrollView materialScrollView,
      @NonNull LinearLayout materialTrackRootView, @NonNull MuteView muteView,
      @NonNull EditNavigationView navigationView, @NonNull EditOptionView optionView,
      @NonNull EditPipTrackView pipTrackView, @NonNull EditRatioMaskView ratioMaskView,
      @NonNull XMEViewRenderTarget renderView, @NonNull EditRootGestureView rootGestureView,
      @NonNull EditScrollHelperView scrollHelperView,
      @NonNull EditStickerTrackView stickerTrackView,
      @NonNull TextRecognitionView textRecognitionView, @NonNull TextSelectView textSelectView,
      @NonNull EditTextTrackView textTrackView, @NonNull RelativeLayout trackRootView,
      @NonNull EditTrackScrollView trackScrollView,
      @NonNull EditWatermarkTrackView watermarkTrackView) {
    // Every assignment copies a reference; no view is created, measured or attached here.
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
    this.fragmentContainer = fragmentContainer;
    this.graphicView = graphicView;
    this.guideLine = guideLine;
    this.halfScreenGuideLine = halfScreenGuideLine;
    this.magnifierTrackView = magnifierTrackView;
    this.mainTrackView = mainTrackView;
    this.materialScrollView = materialScrollView;
    this.materialTrackRootView = materialTrackRootView;
    this.muteView = muteView;
    this.navigationView = navigationView;
    this.optionView = optionView;
    this.pipTrackView = pipTrackView;
    this.ratioMaskView = ratioMaskView;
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object as contentView, which is what ViewBinding callers such as
    // setContentView expect as the tree's top view.
    return rootView;
  }

  @NonNull
  public static ActivityEditCropModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching. The root therefore gets no layout params
    // from a parent, which suits setContentView but not adding into an existing container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditCropModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when the caller asks to attach. LayoutInflater still
    // uses a non-null parent to build matching layout params for the root. Attaching is done
    // separately below, so bind always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_edit_crop_mode, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly. With false, parent only shapes the layout params and the root stays detached.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached, if asked, before the lookups run. A lookup failure therefore throws
    // after the view is already in the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityEditCropModeBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be reported.
    int id;
    // Each failed check breaks out of this block to the code after it, skipping the return.
    // Whatever id was last assigned is then the one reported. The block can only be left by the
    // return or by such a break, so reaching the lines after it always means a view was missing.
    missingId: {
      id = R.id.addSourceButton;
      // findViewById searches rootView and all its descendants and returns the first match. The
      // result is cast to the declared type, so a view with the right id but an unrelated class
      // fails with ClassCastException here, not with the missing-view error below.
      ImageView addSourceButton = rootView.findViewById(id);
      if (addSourceButton == null) {
        break missingId;
      }

      // Checks run one at a time in this fixed order and stop at the first null. If both
      // audioTrackView and muteView were absent, only audioTrackView's id would appear in the
      // error.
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

      // No lookup and no null check: the root is taken as contentView as it is. A root that is not
      // a ConstraintLayout fails here with ClassCastException. id still holds R.id.checkpointView
      // at this point, but no break follows, so that stale value is never reported.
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

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.graphicView;
      GDImageEditView graphicView = rootView.findViewById(id);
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

      // The field is named magnifierTrackView but is looked up by R.id.magnifierTrackView and
      // typed EditZoomTrackView. The layout must declare that id with a compatible class,
      // separately from bottomMagnifierTabView above.
      id = R.id.magnifierTrackView;
      EditZoomTrackView magnifierTrackView = rootView.findViewById(id);
      if (magnifierTrackView == null) {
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

      // renderView comes from the player package rather than the edit views, but it is found and
      // checked the same way. A layout without it fails here like any other view.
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

      // Last lookup. If it succeeds, every local below is non-null, which matches the @NonNull
      // contract of the constructor's parameters.
      id = R.id.watermarkTrackView;
      EditWatermarkTrackView watermarkTrackView = rootView.findViewById(id);
      if (watermarkTrackView == null) {
        break missingId;
      }

      // Reached only when all 38 lookups found a view. The root is cast again for the rootView
      // parameter, so the same object appears twice in the call, once as rootView and once as
      // contentView.
      return new ActivityEditCropModeBinding((ConstraintLayout) rootView, addSourceButton,
          audioTrackView, autoTextTrackView, backgroundTrackView, bottomMagnifierTabView,
          bottomTabView, calibrationView, centerActionView, centerTrackLayout, checkpointView,
          contentView, coverView, currentLabel, durationLabel, editViewBg, effectTrackView,
          fragmentContainer, graphicView, guideLine, halfScreenGuideLine, magnifierTrackView,
          mainTrackView, materialScrollView, materialTrackRootView, muteView, navigationView,
          optionView, pipTrackView, ratioMaskView, renderView, rootGestureView, scrollHelperView,
          stickerTrackView, textRecognitionView, textSelectView, textTrackView, trackRootView,
          trackScrollView, watermarkTrackView);
    }
    // Turns the numeric id into its full resource name for a readable message. For example, if
    // textSelectView was the first missing view, id still holds R.id.textSelectView. The name then
    // has the form package:id/textSelectView and is appended to the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException rather than returned as null. This keeps
    // every field's non-null promise: any binding a caller holds had all 39 views present when it
    // was built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
