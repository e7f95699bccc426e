/*
 * Single-method contract that opens a review from an Activity, given a parameter map.
 */
package com.ixsatix.shadowinterface.i18n.googleplay;

import android.app.Activity;

import java.util.HashMap;

public interface GooglePlayCore {
    void openReview(Activity activity, HashMap<String,Object> map);
}
