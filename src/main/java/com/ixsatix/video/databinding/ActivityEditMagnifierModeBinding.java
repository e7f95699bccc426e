/*
 * Binds the activity_edit_magnifier_mode layout to typed references. The inflate methods build the
 * view tree from the layout resource and hand its root to bind. bind looks up every required child
 * by id and passes them all to the private constructor, which stores one final public field per
 * view plus the root. Binding is all-or-nothing: the first id with no matching view ends the
 * lookups and bind throws, so a half-filled instance never exists. Nothing is cached between
 * calls, and each bind searches the tree anew.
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

public final class ActivityEditMagnifierModeBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot; it is the same object as contentView, because bind stores
   * the root in both.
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
   * Not found by id: bind stores the root view itself here, so contentView and getRoot always
   * refer to one object.
   */
  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final CoverView coverView;

  @NonNull
  public final TextView currentLabel;

  @NonNull
  public final TextView durationLabel;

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
   * Private, so bind is the only way to build an instance, and every argument has already passed
   * its null check there. Arguments are matched by position, and many share a type: currentLabel
   * and durationLabel are both TextView, editViewBg, guideLine and halfScreenGuideLine are all
   * View, and centerTrackLayout and contentView are both ConstraintLayout. Swapping two of them
   * here or in the call from bind compiles without error and wires fields to the wrong views.
   */
  private ActivityEditMagnifierModeBinding(@NonNull ConstraintLayout rootView,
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
    // Each field is assigned once and, being final, never again, so a binding keeps pointing at
    // the views it was created with even if the tree is changed later.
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
    // Returns the root typed as ConstraintLayout, which the ViewBinding interface allows as a
    // covariant override of its View-returning getRoot.
    return rootView;
  }

  @NonNull
  public static ActivityEditMagnifierModeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // own layout attributes are dropped. A later addView without params gives the root the
    // parent's default params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditMagnifierModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can generate layout params from the root's layout
    // attributes. attachToRoot is always false because inflating with attach true returns the
    // parent instead of the layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.activity_edit_magnifier_mode, parent, false);
    // Attaching is done by hand after inflation. A caller that passes attachToParent true with a
    // null parent gets a NullPointerException here, before any view lookup runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind may still throw after the root was already added to the parent, so on a missing view
    // the parent keeps the inflated tree even though no binding is returned.
    return bind(root);
  }

  /**
   * Accepts a view that is already inflated and requires it to hold every listed id. It also
   * requires the view to be a ConstraintLayout, since the view is cast without a check.
   */
  @NonNull
  public static ActivityEditMagnifierModeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // Java lets break leave any labeled block, not only loops. Every successful path ends in the
    // return inside the block, so reaching the code after it always means a lookup returned null.
    // Reading id after the block compiles because the first statement inside assigns it before any
    // break can run.
    missingId: {
      // id is set before each lookup so that, at the moment of a break, it names the view that was
      // just missing. Moving the assignment below the null check would report the previous view's
      // id instead.
      id = R.id.addSourceButton;
      // findViewById searches the root and its descendants and returns the first match, so with
      // duplicate ids the earlier view in the traversal is bound. The result type is inferred from
      // the variable, so a view of another class with this id throws ClassCastException here
      // instead of reaching the missing-view path.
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

      // A cast only, with no lookup and no null check. A root that is not a ConstraintLayout
      // throws ClassCastException here, but only after the ten earlier lookups all succeed,
      // because a missing one breaks out first.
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

      // Declared as EditZoomTrackView, so the view carrying the magnifierTrackView id must be that
      // class or a subclass of it.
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

      // When several views are missing, only the first in this sequence is reported. Adding that
      // one to the layout may then surface the next missing id on the following run.
      id = R.id.watermarkTrackView;
      EditWatermarkTrackView watermarkTrackView = rootView.findViewById(id);
      if (watermarkTrackView == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, and contentView already holds the same
      // object, so both constructor slots receive one ConstraintLayout.
      return new ActivityEditMagnifierModeBinding((ConstraintLayout) rootView, addSourceButton,
          audioTrackView, autoTextTrackView, backgroundTrackView, bottomMagnifierTabView,
          bottomTabView, calibrationView, centerActionView, centerTrackLayout, checkpointView,
          contentView, coverView, currentLabel, durationLabel, editViewBg, effectTrackView,
          fragmentContainer, graphicView, guideLine, halfScreenGuideLine, magnifierTrackView,
          mainTrackView, materialScrollView, materialTrackRootView, muteView, navigationView,
          optionView, pipTrackView, ratioMaskView, renderView, rootGestureView, scrollHelperView,
          stickerTrackView, textRecognitionView, textSelectView, textTrackView, trackRootView,
          trackScrollView, watermarkTrackView);
    }
    // Turns the numeric id into its full resource name of the form package:id/entry. For example,
    // if the layout lacked only audioTrackView, the first lookup would succeed and the second
    // would break with id equal to R.id.audioTrackView. The message would then end in
    // ":id/audioTrackView".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract of bind. Callers who want to
    // recover must catch the exception, and on the inflate path it propagates out of inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
