/*
 * Contract for an image property layout: its layout id, panel view id, bottom tab bar and view
 * setup.
 */
package com.ixsatix.module.ttxs.imageedit.picture;

import android.view.View;

import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar;

public interface ImagePropertyBinder {
	void init(View view);
	int getLayoutId();
	int getPanelViewId();
	TabBar getBottomBar();
}
