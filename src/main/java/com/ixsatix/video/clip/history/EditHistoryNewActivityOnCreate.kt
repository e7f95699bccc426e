/*
 * Suspends only until Config.requestFunctionConfig() completes, doing nothing else.
 */
package com.ixsatix.video.clip.history

import com.ixsatix.video.clip.Config

internal suspend fun editHistoryNewActivityOnCreate() {
    Config.requestFunctionConfig()
}
