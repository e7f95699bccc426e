/*
 * Binds layout_daily, an ExposureLinearLayout root holding an image view field named redPoint and
 * two text views, tvDay and tvWeek. Callers inflate through the static methods or call bind on an
 * existing root. Either way, bind checks red_point, tv_day and tv_week in that order and
 * constructs the holder only if all three exist. The first missing one produces a
 * NullPointerException with its resource name.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureLinearLayout;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public final class LayoutDailyBinding implements ViewBinding {
  @NonNull
  private final ExposureLinearLayout rootView;

  @NonNull
  public final IxsatixImageView redPoint;

  @NonNull
  public final IxsatixTextView tvDay;

  @NonNull
  public final IxsatixTextView tvWeek;

  private LayoutDailyBinding(@NonNull ExposureLinearLayout rootView,
      @NonNull IxsatixImageView redPoint, @NonNull IxsatixTextView tvDay,
      @NonNull IxsatixTextView tvWeek) {
    this.rootView = rootView;
    this.redPoint = redPoint;
    this.tvDay = tvDay;
    this.tvWeek = tvWeek;
  }

  @Override
  @NonNull
  public ExposureLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDailyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDailyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Adding is left to addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_daily, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDailyBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id still holds the id written just before the failed search. For example, a root
    // missing only tv_week passes the first two checks and reports tv_week.
    missingId: {
      id = R.id.red_point;
      IxsatixImageView redPoint = rootView.findViewById(id);
      if (redPoint == null) {
        break missingId;
      }

      id = R.id.tv_day;
      IxsatixTextView tvDay = rootView.findViewById(id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tv_week;
      IxsatixTextView tvWeek = rootView.findViewById(id);
      if (tvWeek == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is an ExposureLinearLayout.
      return new LayoutDailyBinding((ExposureLinearLayout) rootView, redPoint, tvDay, tvWeek);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
