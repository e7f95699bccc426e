/*
 * Bridges EventBus posts to typed listeners on the main thread: a DescriptionItem post becomes a
 * pay result, a TitleItem post a login and a NameItem post a logout, and each is fanned out to the
 * listeners held for that kind. registerListener files a listener under a type key according to
 * the interfaces it implements, so a listener implementing both interfaces sits in both lists. The
 * instance registers with the default EventBus as soon as it is built.
 */
package com.ixsatix.focoplatform.event

import com.ixsatix.module.common.bean.text.NameItem
import com.ixsatix.module.common.bean.text.TitleItem
import com.ixsatix.module.common.bean.item.DescriptionItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EventManager {

    interface EventListener

    interface LoginStateListener : EventListener {

        /**
         * 登录状态变化回调
         *
         * @param isLogin 是否已经登录
         */
        fun onLoginStateChange(isLogin: Boolean)
    }

    interface PayListener : EventListener {

        /**
         * 支付结束回调
         *
         * @param isPay 是否购买
         */
        fun onPay(isPay: Boolean)
    }

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * Each list only ever receives listeners of the matching interface, which is what makes the
     * casts in the notify methods hold. Registering the same listener twice stores it twice, and
     * it is then called twice.
     */
    private val listenerMap by lazy { HashMap<String, MutableList<EventListener>>() }

    private val loginType = "login"
    private val payType = "pay"

    private fun addListener(type: String, listener: EventListener) {
        listenerMap[type] ?: kotlin.run {
            listenerMap[type] = ArrayList()
        }
        listenerMap[type]?.add(listener)
    }

    private fun removeListener(type: String, listener: EventListener) {
        listenerMap[type]?.remove(listener)
    }

    private fun notifyLoginStateChanged(isLogin: Boolean) {
        listenerMap[loginType]?.forEach {
            (it as LoginStateListener).onLoginStateChange(isLogin)
        }
    }

    private fun notifyPay(isPay: Boolean) {
        listenerMap[payType]?.forEach {
            (it as PayListener).onPay(isPay)
        }
    }

    fun registerListener(listener: EventListener) {
        var consume = false
        if (listener is LoginStateListener) {
            consume = true
            addListener(loginType, listener)
        }
        if (listener is PayListener) {
            consume = true
            addListener(payType, listener)
        }
        // A listener implementing neither interface is rejected with IllegalArgumentException
        // instead of being silently dropped.
        if (!consume) {
            throw IllegalArgumentException("${listener.javaClass.simpleName} is not support")
        }
    }

    fun unregisterListener(listener: EventListener) {
        // need't throw exception
        if (listener is LoginStateListener) {
            removeListener(loginType, listener)
        }
        if (listener is PayListener) {
            removeListener(payType, listener)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DescriptionItem) {
        // The event's selected value is passed on as the pay result.
        notifyPay(event.selected)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: TitleItem) {
        notifyLoginStateChanged(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: NameItem) {
        notifyLoginStateChanged(false)
    }
}
