/*
 * Gathers the thirty-two child views of the view_edit_bottom_magnifier_tab layout into final
 * public fields. Panel code can then reach the two seek bars, the two RecyclerViews, the
 * MagnifierOperateView and the undo, redo and done buttons without repeated lookups. inflate
 * attaches the layout to a required parent and binds against that parent, which becomes the root.
 * bind looks up every id in the same order as the fields and throws on the first one missing, so
 * no binding exists unless the layout holds all of them.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.panel.zoom.MagnifierOperateView;

public final class ViewEditBottomMagnifierTabBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Typed as plain View, so any view class under this id binds without a cast failure.
   */
  @NonNull
  public final View adJust;

  /**
   * A ConstraintLayout Group: the visibility set on it is applied to every view it references in
   * the layout, which can override visibility set on those views one by one.
   */
  @NonNull
  public final Group adJustGroup;

  @NonNull
  public final View adjustBg;

  @NonNull
  public final View adjustColor;

  @NonNull
  public final View adjustLine;

  @NonNull
  public final View canvasHeight;

  /**
   * A RecyclerView shows nothing until the caller gives it a layout manager and an adapter.
   */
  @NonNull
  public final RecyclerView colorPick;

  @NonNull
  public final ImageView deleteMagnifierView;

  @NonNull
  public final View dongLayout;

  @NonNull
  public final TextView featherTextView;

  @NonNull
  public final View guideBg;

  /**
   * A separate Group from adJustGroup, so the two sets of referenced views can be shown or hidden
   * independently.
   */
  @NonNull
  public final Group guideGroup;

  @NonNull
  public final ImageView guideImage;

  /**
   * Declared as View, unlike imageView2 to imageView4, so ImageView methods need a cast that holds
   * only if the layout really places an ImageView here; imageView7 is the same.
   */
  @NonNull
  public final View imageView10;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final View imageView7;

  /**
   * Its progress range comes from the layout or from the caller, not from this class.
   */
  @NonNull
  public final SeekBar lineWidthSeekBar;

  @NonNull
  public final ImageView magnifierDone;

  @NonNull
  public final ImageView magnifierHelp;

  @NonNull
  public final RecyclerView magnifierStyleView;

  @NonNull
  public final View menuBg;

  /**
   * bind fails with ClassCastException if the layout puts a class other than MagnifierOperateView
   * under this id.
   */
  @NonNull
  public final MagnifierOperateView operateView;

  @NonNull
  public final SeekBar ratioSeekBar;

  @NonNull
  public final TextView ratioText;

  @NonNull
  public final ImageView redoButton;

  @NonNull
  public final TextView strokeWidthText;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final ImageView undoButton;

  /**
   * Arguments are positional, and many share a type (ten Views, nine ImageViews, six TextViews),
   * so a swapped pair in bind's call still compiles; the call must keep exactly this order.
   */
  private ViewEditBottomMagnifierTabBinding(@NonNull View rootView, @NonNull View adJust,
      @NonNull Group adJustGroup, @NonNull View adjustBg, @NonNull View adjustColor,
      @NonNull View adjustLine, @NonNull View canvasHeight, @NonNull RecyclerView colorPick,
      @NonNull ImageView deleteMagnifierView, @NonNull View dongLayout,
      @NonNull TextView featherTextView, @NonNull View guideBg, @NonNull Group guideGroup,
      @NonNull ImageView guideImage, @NonNull View imageView10, @NonNull ImageView imageView2,
      @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull View imageView7,
      @NonNull SeekBar lineWidthSeekBar, @NonNull ImageView magnifierDone,
      @NonNull ImageView magnifierHelp, @NonNull RecyclerView magnifierStyleView,
      @NonNull View menuBg, @NonNull MagnifierOperateView operateView,
      @NonNull SeekBar ratioSeekBar, @NonNull TextView ratioText, @NonNull ImageView redoButton,
      @NonNull TextView strokeWidthText, @NonNull TextView textView, @NonNull TextView textView2,
      @NonNull TextView textView4, @NonNull ImageView undoButton) {
    this.rootView = rootView;
    this.adJust = adJust;
    this.adJustGroup = adJustGroup;
    this.adjustBg = adjustBg;
    this.adjustColor = adjustColor;
    this.adjustLine = adjustLine;
    this.canvasHeight = canvasHeight;
    this.colorPick = colorPick;
    this.deleteMagnifierView = deleteMagnifierView;
    this.dongLayout = dongLayout;
    this.featherTextView = featherTextView;
    this.guideBg = guideBg;
    this.guideGroup = guideGroup;
    this.guideImage = guideImage;
    this.imageView10 = imageView10;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView7 = imageView7;
    this.lineWidthSeekBar = lineWidthSeekBar;
    this.magnifierDone = magnifierDone;
    this.magnifierHelp = magnifierHelp;
    this.magnifierStyleView = magnifierStyleView;
    this.menuBg = menuBg;
    this.operateView = operateView;
    this.ratioSeekBar = ratioSeekBar;
    this.ratioText = ratioText;
    this.redoButton = redoButton;
    this.strokeWidthText = strokeWidthText;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView4 = textView4;
    this.undoButton = undoButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the parent passed to inflate, or whatever view was handed to bind.
    return rootView;
  }

  @NonNull
  public static ViewEditBottomMagnifierTabBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id set.
    int id;
    // Lookups stop at the first null, so one missing id hides any later ones until it is present
    // again.
    missingId: {
      id = R.id.adJust;
      View adJust = rootView.findViewById(id);
      if (adJust == null) {
        break missingId;
      }

      id = R.id.adJustGroup;
      Group adJustGroup = rootView.findViewById(id);
      if (adJustGroup == null) {
        break missingId;
      }

      id = R.id.adjustBg;
      View adjustBg = rootView.findViewById(id);
      if (adjustBg == null) {
        break missingId;
      }

      id = R.id.adjustColor;
      View adjustColor = rootView.findViewById(id);
      if (adjustColor == null) {
        break missingId;
      }

      id = R.id.adjustLine;
      View adjustLine = rootView.findViewById(id);
      if (adjustLine == null) {
        break missingId;
      }

      id = R.id.canvasHeight;
      View canvasHeight = rootView.findViewById(id);
      if (canvasHeight == null) {
        break missingId;
      }

      id = R.id.colorPick;
      RecyclerView colorPick = rootView.findViewById(id);
      if (colorPick == null) {
        break missingId;
      }

      id = R.id.deleteMagnifierView;
      ImageView deleteMagnifierView = rootView.findViewById(id);
      if (deleteMagnifierView == null) {
        break missingId;
      }

      id = R.id.dongLayout;
      View dongLayout = rootView.findViewById(id);
      if (dongLayout == null) {
        break missingId;
      }

      id = R.id.featherTextView;
      TextView featherTextView = rootView.findViewById(id);
      if (featherTextView == null) {
        break missingId;
      }

      id = R.id.guideBg;
      View guideBg = rootView.findViewById(id);
      if (guideBg == null) {
        break missingId;
      }

      id = R.id.guideGroup;
      Group guideGroup = rootView.findViewById(id);
      if (guideGroup == null) {
        break missingId;
      }

      id = R.id.guideImage;
      ImageView guideImage = rootView.findViewById(id);
      if (guideImage == null) {
        break missingId;
      }

      id = R.id.imageView10;
      View imageView10 = rootView.findViewById(id);
      if (imageView10 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = rootView.findViewById(id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView7;
      View imageView7 = rootView.findViewById(id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.lineWidthSeekBar;
      SeekBar lineWidthSeekBar = rootView.findViewById(id);
      if (lineWidthSeekBar == null) {
        break missingId;
      }

      id = R.id.magnifierDone;
      ImageView magnifierDone = rootView.findViewById(id);
      if (magnifierDone == null) {
        break missingId;
      }

      id = R.id.magnifierHelp;
      ImageView magnifierHelp = rootView.findViewById(id);
      if (magnifierHelp == null) {
        break missingId;
      }

      id = R.id.magnifierStyleView;
      RecyclerView magnifierStyleView = rootView.findViewById(id);
      if (magnifierStyleView == null) {
        break missingId;
      }

      // The resource id is menu_bg while the field is menuBg, so renaming the id in the layout
      // means changing this reference, not the field.
      id = R.id.menu_bg;
      View menuBg = rootView.findViewById(id);
      if (menuBg == null) {
        break missingId;
      }

      id = R.id.operateView;
      // Like every lookup here, this searches the root's whole subtree and returns the first view
      // found with the id.
      MagnifierOperateView operateView = rootView.findViewById(id);
      if (operateView == null) {
        break missingId;
      }

      id = R.id.ratioSeekBar;
      SeekBar ratioSeekBar = rootView.findViewById(id);
      if (ratioSeekBar == null) {
        break missingId;
      }

      id = R.id.ratioText;
      TextView ratioText = rootView.findViewById(id);
      if (ratioText == null) {
        break missingId;
      }

      id = R.id.redoButton;
      ImageView redoButton = rootView.findViewById(id);
      if (redoButton == null) {
        break missingId;
      }

      id = R.id.strokeWidthText;
      TextView strokeWidthText = rootView.findViewById(id);
      if (strokeWidthText == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.undoButton;
      ImageView undoButton = rootView.findViewById(id);
      if (undoButton == null) {
        break missingId;
      }

      // Every local is non-null here, since each one was tested before control could reach this
      // line.
      return new ViewEditBottomMagnifierTabBinding(rootView, adJust, adJustGroup, adjustBg,
          adjustColor, adjustLine, canvasHeight, colorPick, deleteMagnifierView, dongLayout,
          featherTextView, guideBg, guideGroup, guideImage, imageView10, imageView2, imageView3,
          imageView4, imageView7, lineWidthSeekBar, magnifierDone, magnifierHelp, magnifierStyleView,
          menuBg, operateView, ratioSeekBar, ratioText, redoButton, strokeWidthText, textView,
          textView2, textView4, undoButton);
    }
    // Only one name appears in the message even when several views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewEditBottomMagnifierTabBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not checked at run time, so this test gives a named failure instead of a
    // bare one inside bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent, and bind then searches parent's
    // whole subtree, so an id repeated elsewhere in parent can resolve to that earlier view.
    inflater.inflate(R.layout.view_edit_bottom_magnifier_tab, parent);
    return bind(parent);
  }
}
