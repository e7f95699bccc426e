/*
 * Binds a header layout: a delete button, a record container, a recent list, three text views for
 * recent, popular and no-data labels, and a divider view. bind looks up all seven children under
 * the root and builds the binding only when each is present, otherwise it throws with the missing
 * id's name. The fields are public final, so callers read the views directly but cannot replace
 * them.
 */
package com.pelvivia.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.search.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class ItemRecordHeadLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every view here is required, so removing any of these ids from the layout makes bind throw
   * instead of leaving a null field.
   */
  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ConstraintLayout clSearchRecord;

  @NonNull
  public final RecyclerView rvRecent;

  @NonNull
  public final IxsatixTextView tvNotData;

  @NonNull
  public final IxsatixTextView tvPopular;

  @NonNull
  public final IxsatixTextView tvRecent;

  /**
   * Held as a plain View because the code only uses its presence; bind applies no cast to it.
   */
  @NonNull
  public final View vLine;

  private ItemRecordHeadLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnDelete, @NonNull ConstraintLayout clSearchRecord,
      @NonNull RecyclerView rvRecent, @NonNull IxsatixTextView tvNotData,
      @NonNull IxsatixTextView tvPopular, @NonNull IxsatixTextView tvRecent,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.clSearchRecord = clSearchRecord;
    this.rvRecent = rvRecent;
    this.tvNotData = tvNotData;
    this.tvPopular = tvPopular;
    this.tvRecent = tvRecent;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordHeadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordHeadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the parent gives layout params, then added by hand only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_record_head_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordHeadLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in declaration order and the first null stops the chain with id left at
    // that view. For example, a layout lacking tv_popular reports tv_popular even if v_line is
    // also missing.
    missingId: {
      id = R.id.btn_delete;
      ImageView btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.cl_search_record;
      ConstraintLayout clSearchRecord = rootView.findViewById(id);
      if (clSearchRecord == null) {
        break missingId;
      }

      id = R.id.rv_recent;
      RecyclerView rvRecent = rootView.findViewById(id);
      if (rvRecent == null) {
        break missingId;
      }

      id = R.id.tv_not_data;
      IxsatixTextView tvNotData = rootView.findViewById(id);
      if (tvNotData == null) {
        break missingId;
      }

      id = R.id.tv_popular;
      IxsatixTextView tvPopular = rootView.findViewById(id);
      if (tvPopular == null) {
        break missingId;
      }

      id = R.id.tv_recent;
      IxsatixTextView tvRecent = rootView.findViewById(id);
      if (tvRecent == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with another root type fails with
      // ClassCastException rather than the missing-view message.
      return new ItemRecordHeadLayoutBinding((ConstraintLayout) rootView, btnDelete, clSearchRecord,
          rvRecent, tvNotData, tvPopular, tvRecent, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
