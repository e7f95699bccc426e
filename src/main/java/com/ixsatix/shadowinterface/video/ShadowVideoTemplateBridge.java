/*
 * Declares one call opening a video preview from an Activity, given URL and file path.
 */
package com.ixsatix.shadowinterface.video;

import android.app.Activity;

public interface ShadowVideoTemplateBridge {
     /**
      * 启动播放器
      */
     void startVideoPlayerPreview(Activity activity, String videoUrl, String filePath);
}
