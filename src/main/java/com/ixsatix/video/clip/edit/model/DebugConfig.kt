/*
 * Exposes debug-only feature switches and custom-animation timing values for video editing, all
 * read from AppGlobals preferences under fixed keys. Each Boolean switch is lazy: on first access
 * it checks the environment, reads its key at most once, and keeps that value for the life of the
 * process, so later preference edits apply only after a restart. The animation timing values are
 * plain getters that re-read preferences on every access and are not gated by debug mode.
 */
package com.ixsatix.video.clip.edit.model

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.module.common.preference.AppGlobals

object DebugConfig {
    // Debug switches are read from preferences only in the debug environment; otherwise they stay off.
    val enableSyncWorkFromNet: Boolean by lazy {
        val environment = EnvironmentManager.getInstance()
        if (environment.isDebugMode())
            AppGlobals.getBoolean(IxsatixApplication.getContext(), "video_work_sync_from_net", false)
        else false
    }

    val enableModeChange: Boolean by lazy {
        val environment = EnvironmentManager.getInstance()
        if (environment.isDebugMode())
            AppGlobals.getBoolean(IxsatixApplication.getContext(), "video_mode_change", false)
        else false
    }

    val enableClipRelation: Boolean by lazy {
        val environment = EnvironmentManager.getInstance()
        if (environment.isDebugMode())
            AppGlobals.getBoolean(IxsatixApplication.getContext(), "video_clip_relation", false)
        else false
    }

    val enableDeleteRelation: Boolean by lazy {
        val environment = EnvironmentManager.getInstance()
        if (environment.isDebugMode())
            AppGlobals.getBoolean(IxsatixApplication.getContext(), "video_delete_relation", false)
        else false
    }

    val enableSpeedRelation: Boolean by lazy {
        val environment = EnvironmentManager.getInstance()
        if (environment.isDebugMode())
            AppGlobals.getBoolean(IxsatixApplication.getContext(), "video_speed_relation", false)
        else false
    }

    private val enableCreateRelation: Boolean by lazy {
        val environment = EnvironmentManager.getInstance()
        if (environment.isDebugMode())
            AppGlobals.getBoolean(IxsatixApplication.getContext(), "video_create_relation", false)
        else false
    }

    val enableCustomAnimation: Boolean by lazy {
        val environment = EnvironmentManager.getInstance()
        if (environment.isDebugMode())
            AppGlobals.getBoolean(IxsatixApplication.getContext(), "video_custom_animation", false)
        else false
    }

    /**
     * Re-read on each access, so a changed preference applies at once; an unset key gives 0.
     */
    val customAnimationDelay: Long
        get() = AppGlobals.getLong(IxsatixApplication.getContext(), "video_custom_animation_delay", 0L)

    /**
     * Stored as a float, unlike the other timing values; an unset key gives 0f.
     */
    val customAnimationDisplayTime: Float
        get() = AppGlobals.getFloat(IxsatixApplication.getContext(), "video_custom_animation_display_time", 0f)

    /**
     * An unset key falls back to customAnimationDurationDefault (3000); the getter runs after
     * object initialisation, so the default declared below is already set.
     */
    val customAnimationDuration: Long
        get() = AppGlobals.getLong(IxsatixApplication.getContext(), "video_custom_animation_duration", customAnimationDurationDefault)

    val customAnimationUnitDuration: Long
        get() = AppGlobals.getLong(IxsatixApplication.getContext(), "video_custom_animation_unit_duration", customAnimationUnitDurationDefault)

    /**
     * Fallbacks used only when the duration keys are absent from preferences.
     */
    private var customAnimationDurationDefault: Long = 3000L
    private var customAnimationUnitDurationDefault: Long = 1000L
}
