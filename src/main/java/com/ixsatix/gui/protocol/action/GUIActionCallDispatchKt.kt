/*
 * Ties an IGUIActionCall's registration to a LifecycleOwner: the call is added to
 * GUIActionCallDispatch under its type on ON_CREATE and removed on ON_DESTROY.
 */
@file:JvmName("GUIActionCallDispatchKt")

package com.ixsatix.gui.protocol.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 随生命周期注册 IGUIActionCall 到 GUIActionCallDispatch，销毁时注销
 */
fun LifecycleOwner.registerGUIActionCall(call: IGUIActionCall) {
    // androidx replays missed events to an observer added late, so ON_CREATE still arrives when
    // this is called after creation.
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> call.registerGUIActionCall()
            Lifecycle.Event.ON_DESTROY -> call.unregisterActionCall()
            else -> return@LifecycleEventObserver
        }
    })
}

fun IGUIActionCall.unregisterActionCall() {
    GUIActionCallDispatch.unregisterActionCall(this)
}

fun IGUIActionCall.registerGUIActionCall() {
    GUIActionCallDispatch.registerGUIActionCall(type, this)
}
