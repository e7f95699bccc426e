/* Stand-in for SmartRefreshLayout v1 (not served): handed to headers and footers when laid out. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
