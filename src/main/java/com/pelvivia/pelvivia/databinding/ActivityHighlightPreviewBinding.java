/*
 * Binds the activity_highlight_preview layout, whose root is a SuperSwipeBackLayout, to typed
 * fields for a BlurView, three icons, a content LinearLayout, a question row, a RecyclerView and a
 * text view. inflate creates the tree and bind looks up each id in turn. bind builds the holder
 * only when every id is found; otherwise it throws with the name of the first missing id. getRoot
 * returns the SuperSwipeBackLayout type directly, so callers need no cast.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.SuperSwipeBackLayout;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

import eightbitlab.com.blurview.BlurView;

public final class ActivityHighlightPreviewBinding implements ViewBinding {
  @NonNull
  private final SuperSwipeBackLayout rootView;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivQuestion;

  @NonNull
  public final LinearLayout llContent;

  /**
   * Declared as RelativeLayout; if the layout used another class for ll_question, the assignment
   * in bind would throw ClassCastException.
   */
  @NonNull
  public final RelativeLayout llQuestion;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final IxsatixTextView tvQuestion;

  private ActivityHighlightPreviewBinding(@NonNull SuperSwipeBackLayout rootView,
      @NonNull BlurView blurView, @NonNull ImageView ivClose, @NonNull ImageView ivIcon,
      @NonNull ImageView ivQuestion, @NonNull LinearLayout llContent,
      @NonNull RelativeLayout llQuestion, @NonNull RecyclerView rvContent,
      @NonNull IxsatixTextView tvQuestion) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.ivClose = ivClose;
    this.ivIcon = ivIcon;
    this.ivQuestion = ivQuestion;
    this.llContent = llContent;
    this.llQuestion = llQuestion;
    this.rvContent = rvContent;
    this.tvQuestion = tvQuestion;
  }

  @Override
  @NonNull
  public SuperSwipeBackLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHighlightPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHighlightPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params match it; attach is false and addView below does
    // the attaching.
    View root = inflater.inflate(R.layout.activity_highlight_preview, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHighlightPreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before every lookup, so the break target always knows which id was missing.
    // Order matters: only the first absent view in this sequence appears in the error.
    missingId: {
      id = R.id.blur_view;
      BlurView blurView = rootView.findViewById(id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_question;
      ImageView ivQuestion = rootView.findViewById(id);
      if (ivQuestion == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_question;
      RelativeLayout llQuestion = rootView.findViewById(id);
      if (llQuestion == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_question;
      IxsatixTextView tvQuestion = rootView.findViewById(id);
      if (tvQuestion == null) {
        break missingId;
      }

      // Requires the layout root to be a SuperSwipeBackLayout; another root class throws
      // ClassCastException here.
      return new ActivityHighlightPreviewBinding((SuperSwipeBackLayout) rootView, blurView, ivClose,
          ivIcon, ivQuestion, llContent, llQuestion, rvContent, tvQuestion);
    }
    // Converts the int id to its package:id/name string so the exception names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
