/*
 * Gates in-app update checks on a seven-day cooldown after the user last cancelled an update.
 * checkInAppUpdate creates and starts an InAppUpdateController whose cancel callback stores the
 * current time, and returns null while the cooldown holds.
 */
package com.ixsatix.googleplaycore.update

import android.app.Activity
import android.content.Intent
import com.ixsatix.foundations.sdk.storage.CacheStore

/**
 * 检测应用内更新
 *
 * @receiver Activity
 * @return UpdateHandle
 */
fun Activity.checkInAppUpdate(): UpdateHandle? {
    if (!shouldShowUpdate()) {
        return null
    }
    return InAppUpdateController(this) {
        // Recording the cancel time here is what starts the next seven-day cooldown.
        saveCancelTime()
    }.apply {
        checkForUpdate()
    }
}

/**
 * Activity结果回调，传给InAppUpdateController的onActivityResult处理
 *
 * @receiver Activity
 * @param update UpdateHandle
 * @param requestCode Int
 * @param resultCode Int
 * @param data Intent?
 */
fun Activity.onUpdateActivityResult(update: UpdateHandle, requestCode: Int, resultCode: Int, data: Intent?) {
    (update as InAppUpdateController).onActivityResult(requestCode, resultCode, data)
}


private fun shouldShowUpdate(): Boolean {
    // With no stored time the default 0 makes the difference huge, so the first check always
    // passes; a cancel three days ago gives 259200000, below the limit, so it returns false.
    val lastCancelTime = loadCancelTime()
    // seven days in milliseconds
    return System.currentTimeMillis() - lastCancelTime >= 604800000L
}

private fun saveCancelTime() {
    // The same string serves as both the store name and the key, and loadCancelTime must use both
    // unchanged.
    CacheStore.getInstance("last_check_update_cancel_time")
        .putLong(
            "last_check_update_cancel_time",
            System.currentTimeMillis()
        )
}

private fun loadCancelTime(): Long {
    return CacheStore.getInstance("last_check_update_cancel_time")
        .getLong("last_check_update_cancel_time", 0L)
}
