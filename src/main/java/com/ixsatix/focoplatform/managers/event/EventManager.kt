/*
 * Bridges EventBus login, logout and payment events to in-app listeners. The instance subscribes
 * to the default EventBus when it is built and receives those events on the main thread. It fans
 * them out to listeners kept in a map keyed by event type. User-info updates are pushed by calling
 * notifyUserInfoUpdate directly. A listener that implements several listener interfaces sits in
 * each matching list.
 */
package com.ixsatix.focoplatform.managers.event

import com.ixsatix.module.common.bean.text.TitleItem as LoginEvent
import com.ixsatix.module.common.bean.text.NameItem as LogoutEvent
import com.ixsatix.module.common.bean.item.DescriptionItem as PayResultEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EventManager {
    init {
        EventBus.getDefault().register(this)
    }

    private fun addListener(eventType: String, listener: Listener) {
        // Creates and stores the list for an event type the first time that type is used.
        val listeners = eventListeners[eventType] ?: mutableListOf<Listener>().also {
            eventListeners[eventType] = it
        }
        listeners.add(listener)
    }

    private fun notifyLoginStateChanged(isLoggedIn: Boolean) {
        // The cast holds because registerListener only files LoginStateListener instances under
        // this key.
        eventListeners[EventType.LOGIN]?.forEach {
            (it as LoginStateListener).onLoginStateChange(isLoggedIn)
        }
    }

    private fun notifyPay(success: Boolean, event: PayResultEvent) {
        eventListeners[EventType.PAY]?.forEach {
            (it as PayListener).onPay(success, event)
        }
    }

    private fun removeListener(eventType: String, listener: Listener) {
        // Removes one occurrence, and an unknown type or listener changes nothing.
        eventListeners[eventType]?.remove(listener)
    }

    /**
     * Registering the same listener twice adds it twice, so it is called twice per event until it
     * is unregistered twice.
     */
    fun registerListener(listener: Listener) {
        var handled = false
        if (listener is LoginStateListener) {
            addListener(EventType.LOGIN, listener)
            handled = true
        }
        if (listener is PayListener) {
            addListener(EventType.PAY, listener)
            handled = true
        }
        if (listener is UserInfoListener) {
            addListener(EventType.USER_INFO, listener)
            handled = true
        }
        // A plain Listener that matches none of the sub-interfaces is rejected.
        if (!handled) {
            throw IllegalArgumentException("${listener::class.java.simpleName} is not support")
        }
    }

    fun notifyUserInfoUpdate() {
        eventListeners[EventType.USER_INFO]?.forEach {
            (it as UserInfoListener).onUserInfoUpdate()
        }
    }

    fun unregisterListener(listener: Listener) {
        if (listener is LoginStateListener) {
            removeListener(EventType.LOGIN, listener)
        }
        if (listener is PayListener) {
            removeListener(EventType.PAY, listener)
        }
        if (listener is UserInfoListener) {
            removeListener(EventType.USER_INFO, listener)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PayResultEvent) {
        notifyPay(event.selected, event)
    }

    /**
     * Login and logout only pass on a true or false flag, and the event contents are never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onLoginEvent(event: LoginEvent) {
        notifyLoginStateChanged(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onLogoutEvent(event: LogoutEvent) {
        notifyLoginStateChanged(false)
    }

    interface Listener

    private object EventType {
        const val LOGIN = "login"
        const val PAY = "pay"
        const val USER_INFO = "user_info"
    }

    companion object

    interface UserInfoListener : Listener {
        fun onUserInfoUpdate()
    }

    interface LoginStateListener : Listener {
        fun onLoginStateChange(isLoggedIn: Boolean)
    }

    interface PayListener : Listener {
        fun onPay(success: Boolean, event: PayResultEvent)
    }

    /**
     * Maps each EventType key to its listeners in registration order.
     */
    private val eventListeners by lazy {
        hashMapOf<String, MutableList<Listener>>()
    }
}
