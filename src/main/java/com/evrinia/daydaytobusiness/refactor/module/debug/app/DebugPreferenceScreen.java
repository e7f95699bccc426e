/*
 * Concrete builder used by BaseDebugActivity; populate adds nothing, so buildScreen returns the
 * screen unchanged.
 */
package com.evrinia.daydaytobusiness.refactor.module.debug.app;

import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class DebugPreferenceScreen extends DebugPreferenceBuilder {

    public DebugPreferenceScreen(PreferenceActivity activity, PreferenceScreen screen) {
        super(activity, screen);
    }

    @Override
    protected void populate() {

    }
}
