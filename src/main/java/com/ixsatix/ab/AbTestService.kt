/*
 * Offers one lazily created AbTestService that owns a single AbTestManager, built by init for the
 * user current at that moment. init schedules a background "ABTest" task that loads the cache and
 * then fetches from the server. A TitleItem carrying "login_success", or any NameItem, schedules
 * another fetch for the user who is current then. Until init runs, the lookup methods return null.
 */
package com.ixsatix.ab

import com.ixsatix.foundations.framework.service.BaseService
import com.ixsatix.module.common.bean.text.NameItem
import com.ixsatix.module.common.bean.text.TitleItem
import com.ixsatix.shadowinterface.manager.ShadowManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AbTestService : BaseService() {
    private var manager: AbTestManager? = null

    init {
        EventBus.getDefault().register(this)
    }

    private fun getCurrentUserId(): Int {
        val userBridge = ShadowManager.getUserBridge()
        return userBridge.userId
    }

    private fun reloadAbTest(userId: Int) {
        // load runs before the fetch in the same task, so lastData already holds the cached body
        // when the fetched one is compared to it.
        runTask("ABTest") {
            this.manager?.load()
            //刷新 从网络
            this.manager?.fetchFromServer(userId.toString())
        }
    }

    fun getBean(type: String): ABTestBean? {
        return this.manager?.getBean(type)
    }

    fun init(appKey: String, appName: String) {
        val userId = getCurrentUserId()
        this.manager = AbTestManager(appKey, appName, userId)
        this.reloadAbTest(userId)
    }

    fun getVariants(eventId: Int): Array<String>? {
        return this.manager?.getVariants(eventId)
    }

    fun getUrlVariant(path: String): String? {
        return this.manager?.getUrlVariant(path)
    }

    /**
     * 获取实验变量值， 也没有就给个默认值
     *
     * @param key      实验变量名称
     * @param variable 默认值
     */
    fun getValueOrDefault(key: String, variable: String?): String? {
        val value = instance.getBean(key)
        // If no experiment has this variable name, or init has not run, the given default is
        // returned.
        return if (value != null) value.variableValue else variable
    }

    /**
     * Runs off the posting thread, and the fetch itself runs in a separate task.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onLogin(event: TitleItem) {
        if (event.msg == "login_success") {
            runTask("ABTest") {
                //请求服务
                this.manager?.fetchFromServer(getCurrentUserId().toString())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onLogout(event: NameItem) {
        runTask("ABTest") {
            //请求服务
            this.manager?.fetchFromServer(getCurrentUserId().toString())
        }
    }


    companion object {
        private val abTestService by lazy { AbTestService() }
        val instance: AbTestService
                get() = abTestService
    }
}
