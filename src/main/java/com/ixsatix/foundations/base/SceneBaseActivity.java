/*
 * Activity base with an empty layout and setup hooks. In onCreate it reads the integer
 * "platform_id" extra, keeping 0 when the extra is absent, and subclasses read the value through
 * getPlatformId.
 */
package com.ixsatix.foundations.base;

import android.content.Intent;
import android.os.Bundle;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;

public class SceneBaseActivity extends IxsatixActivity {
	private int platformId = 0;
	private boolean isActive = true;

	protected int getPlatformId() {
		return platformId;
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void setupViews() {

	}

	@Override
	protected void setupData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		platformId = intent.getIntExtra("platform_id", platformId);
	}

}
