/*
 * Camera entry for the picker: attachActivity opens XSBCameraActivity for a result and passes
 * whether video capture is allowed, which defaults to true with the no-argument constructor.
 */
package com.ixsatix.module.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.ixsatix.module.imagepicker.picker.callback.PickerSettings;
import com.evrinia.xsbcamera.XSBCameraActivity;

public class XsbCameraPicker implements PickerSettings {
	private boolean needVideo;

	public XsbCameraPicker() {
		this.needVideo = true;
	}

	public XsbCameraPicker(boolean needVideo) {
		this.needVideo = needVideo;
	}

	@Override
	public int getMaxCount() {
		return 0;
	}

	@Override
	public void attachActivity(Activity activity) {
		Intent intent = new Intent(activity, XSBCameraActivity.class);
		intent.putExtra("EXTRA_IS_NEED_VIDEO", needVideo);
		// Request code 0, so the calling activity's onActivityResult sees requestCode 0 for this
		// camera result.
		activity.startActivityForResult(intent, 0);
	}

	@Override
	public String getTitle() {
		return "photoPath";
	}
}
