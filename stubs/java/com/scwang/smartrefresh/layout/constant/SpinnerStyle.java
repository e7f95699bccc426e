/*
 * Stand-in for SmartRefreshLayout v1 (not served): how a header or footer follows the pull
 * (this stand-in moves every style with the content).
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate,
    Scale
}
