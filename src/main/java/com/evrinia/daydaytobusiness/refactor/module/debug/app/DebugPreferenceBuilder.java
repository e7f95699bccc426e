/*
 * Base class for debug preference screens. Subclasses implement populate to add entries to the
 * held screen, and buildScreen runs populate and then returns that same screen object.
 */
package com.evrinia.daydaytobusiness.refactor.module.debug.app;

import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public abstract class DebugPreferenceBuilder {

    protected PreferenceActivity activity;
    protected PreferenceScreen screen;

    public DebugPreferenceBuilder(PreferenceActivity activity, PreferenceScreen screen) {
        this.activity = activity;
        this.screen = screen;
    }

    /**
     * Runs on every buildScreen call, so calling buildScreen twice populates the same screen
     * twice.
     */
    protected abstract void populate();

    public PreferenceScreen buildScreen() {
        populate();
        return screen;
    }
}
