/* Stand-in for ImmersionBar 2.x (not served): which system bars ImmersionBar.hideBar hides. */
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_SHOW_BAR,
    FLAG_HIDE_STATUS_BAR
}
