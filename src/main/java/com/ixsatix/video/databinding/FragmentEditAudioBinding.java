/*
 * Binds fragment_edit_audio, a ConstraintLayout root with nine required children: plain Views, an
 * ImageView, a FrameLayout, three TextViews, a nested ConstraintLayout and a RelativeLayout. The
 * two inflate overloads differ only in whether a parent is given. Both inflate without attaching,
 * optionally add the root to the parent, and call bind. bind looks up the children in a fixed
 * order and builds the binding only when every one is found, so callers never see a partly filled
 * instance.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class FragmentEditAudioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * backgroundView and line are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View backgroundView;

  @NonNull
  public final ImageView closedIv;

  /**
   * fragmentLayout is only held here; nothing in this class adds content to it.
   */
  @NonNull
  public final FrameLayout fragmentLayout;

  @NonNull
  public final View line;

  @NonNull
  public final TextView musicTv;

  @NonNull
  public final TextView myAudioTv;

  @NonNull
  public final ConstraintLayout panelView;

  @NonNull
  public final TextView soundTv;

  @NonNull
  public final RelativeLayout tabsLayout;

  private FragmentEditAudioBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundView, @NonNull ImageView closedIv,
      @NonNull FrameLayout fragmentLayout, @NonNull View line, @NonNull TextView musicTv,
      @NonNull TextView myAudioTv, @NonNull ConstraintLayout panelView, @NonNull TextView soundTv,
      @NonNull RelativeLayout tabsLayout) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.closedIv = closedIv;
    this.fragmentLayout = fragmentLayout;
    this.line = line;
    this.musicTv = musicTv;
    this.myAudioTv = myAudioTv;
    this.panelView = panelView;
    this.soundTv = soundTv;
    this.tabsLayout = tabsLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, while the parent, if any, still supplies layout
    // params. attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_edit_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditAudioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its ID into id first, so breaking out of this block leaves id on the
    // failed lookup. Earlier successes are discarded and no binding is built.
    missingId: {
      id = R.id.backgroundView;
      View backgroundView = rootView.findViewById(id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.closedIv;
      ImageView closedIv = rootView.findViewById(id);
      if (closedIv == null) {
        break missingId;
      }

      id = R.id.fragmentLayout;
      FrameLayout fragmentLayout = rootView.findViewById(id);
      if (fragmentLayout == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.musicTv;
      TextView musicTv = rootView.findViewById(id);
      if (musicTv == null) {
        break missingId;
      }

      id = R.id.myAudioTv;
      TextView myAudioTv = rootView.findViewById(id);
      if (myAudioTv == null) {
        break missingId;
      }

      id = R.id.panelView;
      ConstraintLayout panelView = rootView.findViewById(id);
      if (panelView == null) {
        break missingId;
      }

      id = R.id.soundTv;
      TextView soundTv = rootView.findViewById(id);
      if (soundTv == null) {
        break missingId;
      }

      id = R.id.tabsLayout;
      RelativeLayout tabsLayout = rootView.findViewById(id);
      if (tabsLayout == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException for any other root type.
      return new FragmentEditAudioBinding((ConstraintLayout) rootView, backgroundView, closedIv,
          fragmentLayout, line, musicTv, myAudioTv, panelView, soundTv, tabsLayout);
    }
    // If, say, tabsLayout alone is missing, id is R.id.tabsLayout here and getResourceName yields
    // its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
