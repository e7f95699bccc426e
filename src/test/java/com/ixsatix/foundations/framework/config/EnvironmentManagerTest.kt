/*
 * Checks that EnvironmentManager keeps the chosen server environment across init calls and starts
 * on PRODUCT. The application is attached to AppContext before the manager is touched. Each
 * setEnvironment is followed by init, so every assertion reads the value that init loads rather
 * than the value just set in memory.
 */
package com.ixsatix.foundations.framework.config

import android.app.Application
import com.ixsatix.foundations.framework.config.EnvironmentManager.Environment
import com.ixsatix.foundations.sdk.base.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The server environment is a setting: the debug switch saves it and the next start reads it back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EnvironmentManagerTest {

    @Test
    fun switchedEnvironmentSurvivesRestartAndDefaultsToProduct() {
        AppContext.getInstance().attachContext(RuntimeEnvironment.getApplication())
        val manager = EnvironmentManager.getInstance()
        // With nothing saved yet, init falls back to PRODUCT and still reports isConfigured.
        manager.init()
        assertEquals(Environment.PRODUCT, manager.environment)
        assertTrue(manager.isConfigured)

        manager.setEnvironment(Environment.FAT)
        // A second init stands in for the next app start, so FAT must come back from what
        // setEnvironment saved.
        manager.init()
        assertEquals(Environment.FAT, manager.currentEnvironment)
        assertTrue(manager.isTestEnvironment)
        assertFalse(manager.isProduction)

        manager.setEnvironment(Environment.PRE_PRODUCT)
        manager.init()
        assertTrue(manager.isStaging)
        // Puts the saved setting back to the default it started from.
        manager.setEnvironment(Environment.PRODUCT)
    }
}
