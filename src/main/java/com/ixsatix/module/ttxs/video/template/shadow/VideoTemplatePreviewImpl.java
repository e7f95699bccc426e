/*
 * Serves the bridge's preview request by opening PreviewSaveActivity, passing the title ahead of
 * the URL (the reverse of the incoming order) plus a fixed integer.
 */
package com.ixsatix.module.ttxs.video.template.shadow;

import android.app.Activity;

import com.ixsatix.module.ttxs.video.template.activities.PreviewSaveActivity;
import com.ixsatix.shadowinterface.video.ShadowVideoTemplateBridge;

public class VideoTemplatePreviewImpl implements ShadowVideoTemplateBridge {
    @Override
    public void startVideoPlayerPreview(Activity activity, String videoUrl, String videoTitle) {
        PreviewSaveActivity.openPreview(activity, videoTitle, videoUrl, 9190);
    }
}
