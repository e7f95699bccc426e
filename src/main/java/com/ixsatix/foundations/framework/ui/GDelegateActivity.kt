/*
 * Base activity that sends AppContextProvider's resource, string and error helpers through
 * ActivityContextDelegate and posts UI work on a UiHandler bound to itself. setupViews runs the
 * subclass hooks in a fixed order: arguments, VM delegate, view delegates. It then attaches the
 * lazily created DelegateManager to the root view. onPreLoad runs before the superclass onCreate.
 */
package com.ixsatix.foundations.framework.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity
import com.ixsatix.foundations.framework.activity.IxsatixActivity
import com.ixsatix.foundations.framework.lifecycle.LifecycleHandler as UiHandler
import com.ixsatix.foundations.framework.common.provider.ActivityContextDelegate
import com.ixsatix.foundations.framework.common.provider.AppContextProvider
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager

/**
 * 轻量化Activity（仅仅支持实现AppContextProvider）
 */
abstract class GDelegateActivity : IxsatixActivity(), AppContextProvider {

    /**
     * 页面根View
     */
    var rootView: View? = null

    /**
     * Both postUI and postDelay go through this handler, which is bound to this activity.
     */
    private val handler = UiHandler(this)

    /**
     * 代理管理
     */
    protected val delegateManager by lazy { DelegateManager.create(this) }

    /**
     * 设置根View
     */
    override fun setContentView(view: View?) {
        super.setContentView(view)
        // Only this setContentView(View) overload records rootView; other overloads leave it null.
        rootView = view
    }

    @CallSuper
    override fun setupViews() {
        initArguments()
        initVMDelegate()
        initDelegate(delegateManager)
        // Falls back to the window's decor view when no View was passed to setContentView, so the
        // delegates always get a view to attach to.
        delegateManager.attachView(rootView ?: window.decorView)
    }

    @CallSuper
    override fun setupData() {
    }

    /**
     * 初始化数据
     */
    open fun initArguments() {}

    /**
     * 初始化VM的Delegate
     */
    open fun initVMDelegate() {}

    /**
     * 初始化界面Delegate
     *
     * @param delegateManager
     */
    @CallSuper
    open fun initDelegate(delegateManager: DelegateManager) {}

    open fun onPreLoad() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before any superclass creation logic, so subclasses can act before the base
        // activity initializes.
        onPreLoad()
        super.onCreate(savedInstanceState)
    }

    override fun getContext(): Context? {
        return ActivityContextDelegate.getContext(this)
    }

    override fun getTheActivity(): FragmentActivity = this

    /**
     * Returns the application context rather than this activity.
     */
    override fun getAppContext(): Context {
        return applicationContext
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getAppString(strId: Int): String {
        return ActivityContextDelegate.getAppString(this, strId)
    }

    override fun getAppColor(colorId: Int): Int {
        return ActivityContextDelegate.getAppColor(this, colorId)
    }

    override fun getAppDrawable(resId: Int): Drawable {
        return ActivityContextDelegate.getAppDrawable(this, resId)
    }

    override fun getAppDimension(resId: Int): Float {
        return ActivityContextDelegate.getAppDimension(this, resId)
    }

    override fun onRunnableError(e: java.lang.Exception?) {
        ActivityContextDelegate.onRunnableError(this, e)
    }


    override fun postUI(action: Runnable) {
        handler.post(action)
    }

    open fun postDelay(action: Runnable, duration: Long) {
        handler.postDelayed(action, duration)
    }
}
