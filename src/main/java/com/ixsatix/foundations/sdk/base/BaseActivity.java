/*
 * FragmentActivity base that routes its base Context through LanguageHelper.
 */
package com.ixsatix.foundations.sdk.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixsatix.foundations.sdk.language.LanguageHelper;

public class BaseActivity extends FragmentActivity {

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping happens before super, so the activity's resources come from the context
    // LanguageHelper returns.
    super.attachBaseContext(LanguageHelper.getInstance().attachBaseContext(newBase));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

}
