/*
 * Binds the layout R.layout.activity_edit_full_mode to typed view references. inflate builds the
 * view tree and hands its root to bind. bind looks up each required child by id, and the private
 * constructor stores the results in public final fields. bind can also be called directly on a
 * tree inflated elsewhere. The only failure path is in bind, which throws NullPointerException
 * naming the first id it could not find, so a constructed instance always holds every view and is
 * never changed afterwards.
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
 * Holds one final reference per required view and callers read the fields directly, so renaming or
 * removing an id in the layout makes bind throw for that view.
 */
public final class ActivityEditFullModeBinding implements ViewBinding {
  /**
   * The layout root is private and reachable only through getRoot; bind casts the view it is given
   * to ConstraintLayout, so the layout's root element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field below is assigned exactly once, by the constructor, and is non-null,
   * because bind never constructs an instance while any lookup has returned null.
   */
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
   * contentView holds the same object as rootView: bind takes it from the root itself rather than
   * from a lookup, so it can never be reported missing.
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
   * Typed as plain View, so any view class under this id is accepted; the same holds for guideLine
   * and halfScreenGuideLine.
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
   * Private, so instances come only from bind. Arguments follow rootView in the alphabetical order
   * of the fields and are stored unchanged, with no checks here. Several neighbouring parameters
   * share a type, for example currentLabel and durationLabel are both TextView, and guideLine and
   * halfScreenGuideLine are both View, so a swapped argument in bind's call would still compile
   * and silently bind the wrong view.
   */
  private ActivityEditFullModeBinding(@NonNull ConstraintLayout rootView,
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
      @NonNull EditScrollHelperView scrollHelperView, @NonNull EditStickerTrackView stickerTrackView,
      @NonNull TextRecognitionView textRecognitionView, @NonNull TextSelectView textSelectView,
      @NonNull EditTextTrackView textTrackView, @NonNull RelativeLayout trackRootView,
      @NonNull EditTrackScrollView trackScrollView,
      @NonNull EditWatermarkTrackView watermarkTrackView) {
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

  /**
   * Returns the root of the bound tree: the view inflate produced, or the view that was passed to
   * bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root's own layout attributes get no parent to build
   * LayoutParams from, and the root is left unattached for the caller to place.
   */
  @NonNull
  public static ActivityEditFullModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditFullModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build the root's layout params
    // from parent while still returning the inflated root itself rather than parent, which is the
    // view bind must receive.
    View root = inflater.inflate(R.layout.activity_edit_full_mode, parent, false);
    // The view is attached by hand after inflation so the returned root stays the layout root;
    // when attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a lookup fails the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose tree carries the required ids, not only one made by inflate.
   * findViewById searches rootView and all its descendants, and rootView must be a
   * ConstraintLayout because it is cast to one for both rootView and contentView.
   */
  @NonNull
  public static ActivityEditFullModeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, skipping the return.
    // Because id is overwritten just before every lookup, it still holds the id that failed. The
    // label and the local String missingId further down live in separate Java namespaces, so they
    // do not clash.
    missingId: {
      // Lookups run in alphabetical order, so when several ids are absent only the first in that
      // order is reported; if both coverView and muteView were missing, coverView's id would be
      // named because its check comes first.
      id = R.id.addSourceButton;
      // The generic result of findViewById is cast to the declared variable type, so a view of
      // another class under a listed id throws ClassCastException instead of reaching the
      // missing-id path.
      ImageView addSourceButton = rootView.findViewById(id);
      if (addSourceButton == null) {
        break missingId;
      }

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

      // There is no lookup or null check here: the root is reused as contentView, so the cast
      // throws ClassCastException at this point if the root is not a ConstraintLayout, before any
      // later lookup runs.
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

      id = R.id.watermarkTrackView;
      EditWatermarkTrackView watermarkTrackView = rootView.findViewById(id);
      if (watermarkTrackView == null) {
        break missingId;
      }

      // Reached only when all 38 lookups returned non-null. The root is cast again for the
      // rootView argument, and contentView passes the same object.
      return new ActivityEditFullModeBinding((ConstraintLayout) rootView, addSourceButton,
          audioTrackView, autoTextTrackView, backgroundTrackView, bottomMagnifierTabView,
          bottomTabView, calibrationView, centerActionView, centerTrackLayout, checkpointView,
          contentView, coverView, currentLabel, durationLabel, editViewBg, effectTrackView,
          fragmentContainer, graphicView, guideLine, halfScreenGuideLine, magnifierTrackView,
          mainTrackView, materialScrollView, materialTrackRootView, muteView, navigationView,
          optionView, pipTrackView, ratioMaskView, renderView, rootGestureView, scrollHelperView,
          stickerTrackView, textRecognitionView, textSelectView, textTrackView, trackRootView,
          trackScrollView, watermarkTrackView);
    }
    // Reached only through a break, with id holding the failed lookup's id. getResourceName turns
    // that id into the full package:type/entry resource name and throws
    // Resources.NotFoundException if no resource has that id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a partially bound instance; the message is the
    // fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
