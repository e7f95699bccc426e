/*
 * Routes push payloads to one replaceable handler. setPushHandler stores the handler and requests
 * the messaging token, which TokenListener logs. handlePushMessage builds a PushMessage from the
 * launching intent's extras. Both handlePushMessage and dispatchPushMessage end in that handler
 * and return its Boolean unchanged.
 */
@file:JvmName("PushDispatcher")

package com.ixsatix.firebasemodule.push

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Until setPushHandler runs, every dispatch returns false.
 */
private var pushHandler: (Context, PushMessage?) -> Boolean = { _, _ -> false }

fun init() {
    setPushHandler()
}

/**
 * 重置 push message 处理器
 */
fun setPushHandler(pushHandler: (Context, PushMessage?) -> Boolean = { context, pushMessage ->
    val redirectUrl = pushMessage?.redirect_url ?: ""
    if (redirectUrl.isNotEmpty()) {
        // The default handler reaches this branch only when redirect_url is non-empty; a null
        // message or an empty URL gives false. It opens nothing itself.
        true
    } else {
        false
    }
}) {
    com.ixsatix.firebasemodule.push.pushHandler = pushHandler
    FirebaseMessaging.getInstance().token.addOnCompleteListener(TokenListener)
}

fun Activity.handlePushMessage(): Boolean {
    val pushMessage = parseMessage(this)
    return dispatchPushMessage(pushMessage, this)
}

fun dispatchPushMessage(pushMessage: PushMessage?, context: Context): Boolean {
    return pushHandler(context, pushMessage)
}

// 从 intent extras 中解析 message data
private fun parseMessage(activity: Activity): PushMessage? {
    val pushMessage = PushMessage()
    // A missing intent or missing extras leaves every field at its empty default, so this still
    // returns a PushMessage and never null.
    activity.intent?.extras?.apply {
        keySet()?.forEach {
            val value = get(it)
            // Every extra is logged, including keys that setData ignores.
            logError("Key: $it Value: $value")
            value?.let { nonNullValue ->
                // 解析数据
                pushMessage.setData(it, nonNullValue)
            }
        }
    }

    return pushMessage
}


internal fun logError(msg: String, e: Throwable? = null) {
    Log.e("push", msg)
}
