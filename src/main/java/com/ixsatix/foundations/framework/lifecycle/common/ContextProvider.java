/*
 * Contract for objects that expose a context and a host activity, with defaults that prefer the
 * activity itself and fall back to getContext().
 */
package com.ixsatix.foundations.framework.lifecycle.common;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public interface ContextProvider {

    Context getContext();

    FragmentActivity getHostActivity();

    /**
     * 无论如何给一个Context
     */
    default Context getAnyContext() {
        return getHostActivity() != null ? getHostActivity() : getContext();
    }

    default String getString(final int resid) {
        // Returns null rather than throwing when neither source yields a context.
        if (getAnyContext() == null) return null;
        return getAnyContext().getString(resid);
    }

}
