/*
 * initEventManager only reads eventManager, so that value is initialized at this call.
 */
package com.ixsatix.focoplatform.managers.event

/**
 * 启动时创建全局EventManager，使其尽早订阅登录、退出和支付事件
 */
object EventManagerInit {
    fun initEventManager() {
        eventManager
    }
}
