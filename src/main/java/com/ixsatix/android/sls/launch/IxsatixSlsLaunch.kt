/*
 * Sets up the SLS core once, in the background, with the test config in the test environment and
 * the default config in any other, then starts the edit APM tracker. The setup call always runs
 * before the tracker is started.
 */
package com.ixsatix.android.sls.launch

import android.app.Application
import androidx.annotation.Keep
import com.ixsatix.android.sls.SlsCore
import com.ixsatix.android.sls.apm.config.SlsConfigs
import com.ixsatix.android.sls.apm.edit.EditApmTracker
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.init.annotation.InitComponent
import com.ixsatix.init.engine.IComponentInit

@Keep
@InitComponent(background = true)
class IxsatixSlsLaunch : IComponentInit {

    override fun init(application: Application) {
        SlsCore.instance.setup(
            application,
            if (EnvironmentManager.getInstance().isTestEnvironment()) {
                SlsConfigs.testConfig()
            } else {
                SlsConfigs.defaultConfig()
            }
        )
        EditApmTracker.instance.start(application)
    }
}
