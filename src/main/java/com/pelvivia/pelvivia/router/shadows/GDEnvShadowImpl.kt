/*
 * Hands the shadow bridge registered as ShadowEnvBridge the environment config held by the lazily
 * created GDEnvConfig instance, rather than building a config of its own.
 */
package com.pelvivia.pelvivia.router.shadows

import androidx.annotation.Keep
import com.pelvivia.pelvivia.app.config.GDEnvConfig
import com.ixsatix.app.platform.shadow.GDConfig
import com.ixsatix.app.platform.shadow.ShadowEnvBridge
import com.ixsatix.foundations.shadow.annotations.ShadowImplementation

@ShadowImplementation(value = ["ShadowEnvBridge"])
@Keep
class GDEnvShadowImpl : ShadowEnvBridge {

    override fun getGDConfig(): GDConfig {
        return GDEnvConfig.lazyInstance.config
    }
}
