/*
 * Debug settings screen. onCreate loads the preference_debug XML before initDebugPreferences runs,
 * so the builder receives the screen built from that XML and can add entries to it.
 */
package com.evrinia.daydaytobusiness.refactor.module.debug;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ixsatix.ab.R;
import com.evrinia.daydaytobusiness.refactor.module.debug.app.DebugPreferenceScreen;

public class BaseDebugActivity extends PreferenceActivity {

    public void initDebugPreferences() {
        DebugPreferenceScreen debugPreferenceScreen = new DebugPreferenceScreen(this, getPreferenceScreen());
        debugPreferenceScreen.buildScreen();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_debug);
        initDebugPreferences();
    }
}
