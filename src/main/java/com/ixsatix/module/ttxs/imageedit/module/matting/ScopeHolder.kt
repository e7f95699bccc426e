package com.ixsatix.module.ttxs.imageedit.module.matting

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The coroutine scope a MattingManager runs its tasks in: off the main thread, one failure does not stop the others. */
class ScopeHolder {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
