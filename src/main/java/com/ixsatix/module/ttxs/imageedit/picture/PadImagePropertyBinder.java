/*
 * Provides the pad image property layout, binds it with view binding in init and exposes its
 * bottom tab bar.
 */
package com.ixsatix.module.ttxs.imageedit.picture;

import android.view.View;

import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentPadImagePropertyBinding;

public class PadImagePropertyBinder implements ImagePropertyBinder {
	
	private FragmentPadImagePropertyBinding binding;
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_pad_image_property;
	}
	
	@Override
	public int getPanelViewId() {
		// Returns 0 rather than a panel view id.
		return 0;
	}
	
	@Override
	public TabBar getBottomBar() {
		// binding is set only in init, so init must run before this is called.
		return binding.rlImageMarkPropertyBottomBar;
	}
	
	@Override
	public void init(View view) {
		binding = FragmentPadImagePropertyBinding.bind(view);
	}
}
