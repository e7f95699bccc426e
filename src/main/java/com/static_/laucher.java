package com.static_;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.pelvivia.pelvivia.R;

/**
 * The launcher screen's layout, activity_launcher: inflate sets it as the activity's content view
 * and returns its root.
 */
public final class laucher {

  private laucher() {
  }

  public static View inflate(Activity activity) {
    activity.setContentView(R.layout.activity_launcher);
    return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }
}
