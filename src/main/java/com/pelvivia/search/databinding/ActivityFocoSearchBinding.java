/*
 * Binds the search activity's layout to typed fields. inflate creates the view tree, and bind
 * looks up seven child views by id, fails at once if any is absent, and then wraps them with the
 * root. Every field is final and set once in the private constructor, so a binding always refers
 * to one fixed view tree.
 */
package com.pelvivia.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.search.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;
import com.ixsatix.foundations.uikit.widget.StatusBarView;

public final class ActivityFocoSearchBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. bind casts the given view to ConstraintLayout, so
   * the layout's root element must be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IxsatixTextView btnCancel;

  @NonNull
  public final ImageView btnEmpty;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final StatusBarView statusBar;

  private ActivityFocoSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull IxsatixTextView btnCancel, @NonNull ImageView btnEmpty,
      @NonNull ConstraintLayout clSearch, @NonNull EditText etContent,
      @NonNull FrameLayout flContent, @NonNull ImageView ivIcon,
      @NonNull StatusBarView statusBar) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnEmpty = btnEmpty;
    this.clSearch = clSearch;
    this.etContent = etContent;
    this.flContent = flContent;
    this.ivIcon = ivIcon;
    this.statusBar = statusBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFocoSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout attributes are not turned into layout params at
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFocoSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that the parent still supplies layout params, then adds the root by
    // hand. Passing true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_foco_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFocoSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the labelled block with id still holding the missing view's
    // id. A full pass returns the binding, so the code after the block runs only on failure.
    missingId: {
      id = R.id.btn_cancel;
      IxsatixTextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_empty;
      ImageView btnEmpty = rootView.findViewById(id);
      if (btnEmpty == null) {
        break missingId;
      }

      id = R.id.cl_search;
      ConstraintLayout clSearch = rootView.findViewById(id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = rootView.findViewById(id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.fl_content;
      FrameLayout flContent = rootView.findViewById(id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.status_bar;
      StatusBarView statusBar = rootView.findViewById(id);
      if (statusBar == null) {
        break missingId;
      }

      return new ActivityFocoSearchBinding((ConstraintLayout) rootView, btnCancel, btnEmpty,
          clSearch, etContent, flContent, ivIcon, statusBar);
    }
    // Turns the numeric id into its resource name, such as one ending in btn_cancel, so the
    // exception names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
