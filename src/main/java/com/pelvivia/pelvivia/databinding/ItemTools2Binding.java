/*
 * Binds item_tools2, an ExposureLinearLayout root holding two sets of the same view kinds: a
 * container layout, an image view, a name text and a description text, with the second set marked
 * by a 2 suffix. inflate builds the tree and calls bind. bind resolves all eight children in a
 * fixed order, first both containers, then the images, descriptions and names. It throws on the
 * first that is absent, so a returned binding never has an unset field.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureConstraintLayout;
import com.ixsatix.focoplatform.exposure.widgets.ExposureLinearLayout;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class ItemTools2Binding implements ViewBinding {
  @NonNull
  private final ExposureLinearLayout rootView;

  /**
   * Both containers are looked up from the root, not from each other. The code never checks which
   * image or text sits inside which container, so the layout file alone decides that.
   */
  @NonNull
  public final ExposureConstraintLayout itemLayout1;

  @NonNull
  public final ExposureConstraintLayout itemLayout2;

  @NonNull
  public final ImageView ivTool;

  @NonNull
  public final ImageView ivTool2;

  @NonNull
  public final IxsatixTextView tvDesc;

  @NonNull
  public final IxsatixTextView tvDesc2;

  @NonNull
  public final IxsatixTextView tvName;

  @NonNull
  public final IxsatixTextView tvName2;

  private ItemTools2Binding(@NonNull ExposureLinearLayout rootView,
      @NonNull ExposureConstraintLayout itemLayout1,
      @NonNull ExposureConstraintLayout itemLayout2, @NonNull ImageView ivTool,
      @NonNull ImageView ivTool2, @NonNull IxsatixTextView tvDesc,
      @NonNull IxsatixTextView tvDesc2, @NonNull IxsatixTextView tvName,
      @NonNull IxsatixTextView tvName2) {
    this.rootView = rootView;
    this.itemLayout1 = itemLayout1;
    this.itemLayout2 = itemLayout2;
    this.ivTool = ivTool;
    this.ivTool2 = ivTool2;
    this.tvDesc = tvDesc;
    this.tvDesc2 = tvDesc2;
    this.tvName = tvName;
    this.tvName2 = tvName2;
  }

  @Override
  @NonNull
  public ExposureLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTools2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTools2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from the parent if there is one; attaching is done by the addView
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_tools2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTools2Binding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.item_layout1;
      // The order of these eight lookups decides which ID is reported. Example: with both
      // item_layout2 and tv_name2 missing, item_layout2 is named because it is checked earlier.
      ExposureConstraintLayout itemLayout1 = rootView.findViewById(id);
      if (itemLayout1 == null) {
        break missingId;
      }

      id = R.id.item_layout2;
      ExposureConstraintLayout itemLayout2 = rootView.findViewById(id);
      if (itemLayout2 == null) {
        break missingId;
      }

      id = R.id.iv_tool;
      ImageView ivTool = rootView.findViewById(id);
      if (ivTool == null) {
        break missingId;
      }

      id = R.id.iv_tool2;
      ImageView ivTool2 = rootView.findViewById(id);
      if (ivTool2 == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      IxsatixTextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_desc2;
      IxsatixTextView tvDesc2 = rootView.findViewById(id);
      if (tvDesc2 == null) {
        break missingId;
      }

      id = R.id.tv_name;
      IxsatixTextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_name2;
      IxsatixTextView tvName2 = rootView.findViewById(id);
      if (tvName2 == null) {
        break missingId;
      }

      // The cast requires the root to be an ExposureLinearLayout; the constructor takes the eight
      // children in the order they were looked up.
      return new ItemTools2Binding((ExposureLinearLayout) rootView, itemLayout1, itemLayout2,
          ivTool, ivTool2, tvDesc, tvDesc2, tvName, tvName2);
    }
    // By now id holds the first absent child's ID, which is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
