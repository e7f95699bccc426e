/*
 * Binds the day-sign text-entry layout under a ConstraintLayout root: an EditText, a plain view
 * shown for the empty state, a hint title, back and next images, a quick-start label and a
 * RecyclerView. The root is exposed both through getRoot and through the public rootView field,
 * and both are set from the single view that bind receives. The inflate overloads delegate to
 * bind, which resolves seven child IDs in order and fails on the first one missing.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class FragmentCreateDaySignTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final EditText edit;

  /**
   * Declared as plain View, so bind does no cast for edit_empty and any view class is accepted.
   */
  @NonNull
  public final View editEmpty;

  @NonNull
  public final IxsatixTextView hintTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView next;

  @NonNull
  public final IxsatixTextView quickStart;

  @NonNull
  public final RecyclerView recy;

  /**
   * Filled with the root itself rather than found by ID, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootView;

  private FragmentCreateDaySignTextBinding(@NonNull ConstraintLayout rootView_,
      @NonNull EditText edit, @NonNull View editEmpty, @NonNull IxsatixTextView hintTitle,
      @NonNull ImageView ivBack, @NonNull ImageView next, @NonNull IxsatixTextView quickStart,
      @NonNull RecyclerView recy, @NonNull ConstraintLayout rootView) {
    this.rootView_ = rootView_;
    this.edit = edit;
    this.editEmpty = editEmpty;
    this.hintTitle = hintTitle;
    this.ivBack = ivBack;
    this.next = next;
    this.quickStart = quickStart;
    this.recy = recy;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentCreateDaySignTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateDaySignTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added manually only when asked. Requesting attachment
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_create_day_sign_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateDaySignTextBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup is what lets the code after the block report the failing view.
    // With edit present and edit_empty absent, id ends as R.id.edit_empty.
    missingId: {
      id = R.id.edit;
      EditText edit = rootView.findViewById(id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.edit_empty;
      // No cast is needed because the field type is View.
      View editEmpty = rootView.findViewById(id);
      if (editEmpty == null) {
        break missingId;
      }

      id = R.id.hint_title;
      IxsatixTextView hintTitle = rootView.findViewById(id);
      if (hintTitle == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.next;
      ImageView next = rootView.findViewById(id);
      if (next == null) {
        break missingId;
      }

      id = R.id.quick_start;
      IxsatixTextView quickStart = rootView.findViewById(id);
      if (quickStart == null) {
        break missingId;
      }

      id = R.id.recy;
      RecyclerView recy = rootView.findViewById(id);
      if (recy == null) {
        break missingId;
      }

      // The root layout itself is also exposed as the rootView field.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // Here the root cast happens only after all seven children are found. A root of the wrong
      // type is therefore reported only once every child lookup has succeeded.
      return new FragmentCreateDaySignTextBinding((ConstraintLayout) rootView, edit, editEmpty,
          hintTitle, ivBack, next, quickStart, recy, rootLayout);
    }
    // getResourceName converts the failing integer ID into its package:type/entry name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
