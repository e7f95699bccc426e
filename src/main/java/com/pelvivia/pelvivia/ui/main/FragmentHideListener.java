/*
 * Callback through which a fragment reports whether it is hidden.
 */
package com.pelvivia.pelvivia.ui.main;

public interface FragmentHideListener {
    void onFragmentHide(boolean isHide);
}
