/*
 * Component startup hook: when the init engine calls init with the application, it initializes the
 * shared video edit configuration singleton.
 */
package com.ixsatix.module.ttxs.video.template.launch;

import android.app.Application;

import com.ixsatix.init.engine.IComponentInit;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;

public class VideoTemplateLaunch implements IComponentInit {
    @Override
    public void init(Application application) {
        VideoEditConfig.getInstance().init();
    }
}
