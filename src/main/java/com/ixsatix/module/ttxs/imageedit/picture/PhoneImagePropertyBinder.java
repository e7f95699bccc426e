/*
 * Phone layout of the image property screen. It supplies the layout and panel ids, and once init
 * has bound the inflated view, it exposes that view's bottom tab bar.
 */
package com.ixsatix.module.ttxs.imageedit.picture;

import android.view.View;

import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentImagePropertyBinding;

public class PhoneImagePropertyBinder implements ImagePropertyBinder {
	
	private FragmentImagePropertyBinding binding;
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_image_property;
	}
	
	@Override
	public int getPanelViewId() {
		return R.id.mft_photo_template_select_photo_toolbar;
	}
	
	@Override
	public TabBar getBottomBar() {
		// binding is set only in init, so init must have run on the inflated layout before this is
		// called.
		return binding.rlImageMarkPropertyBottomBar;
	}
	
	@Override
	public void init(View view) {
		binding = FragmentImagePropertyBinding.bind(view);
	}
}
