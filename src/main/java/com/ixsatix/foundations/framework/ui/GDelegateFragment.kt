/*
 * Base fragment whose lifecycle drives a fixed setup order. In onCreate: onPreLoad runs before the
 * superclass, then the VM delegate, then arguments, then view delegates. In onCreateView the
 * layout from getLayoutId is inflated. In onViewCreated the delegates are attached to that view,
 * then setupViews and setupData run. Resource, toast and navigation helpers go through
 * ActivityContextDelegate; both context getters return the application context. mActivity holds
 * the host only between onAttach and onDetach.
 */
package com.ixsatix.foundations.framework.ui

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ixsatix.foundations.framework.IxsatixFragment
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.lifecycle.LifecycleHandler as UiHandler
import com.ixsatix.foundations.framework.common.provider.ActivityContextDelegate
import com.ixsatix.foundations.framework.common.provider.AppContextProvider
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager

/**
 *lightweight Fragment
 */
abstract class GDelegateFragment : IxsatixFragment(), AppContextProvider {

    /**
     * The root view
     */
    protected var mRootView: View? = null

    /**
     * Exposed as a plain Java field; null before onAttach and after onDetach.
     */
    @JvmField
    var mActivity: FragmentActivity? = null

    /**
     * Handler for posting work to the UI thread
     */
    protected var mHandler = UiHandler(this)

    /**
     * Created on first use, which is the initDelegate call in onCreate, before any view exists.
     */
    protected val mDelegateManager by lazy { DelegateManager.create(this) }

    open fun attachDelegateView() {
        // Called from onViewCreated, so mRootView is the layout inflated in onCreateView.
        mDelegateManager.attachView(mRootView)
    }

    /**
     * Layout resource inflated as the root view
     */
    @LayoutRes
    protected abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        onPreLoad()
        super.onCreate(savedInstanceState)
        // Unlike GDelegateActivity, the VM delegate is set up before arguments are read.
        initVMDelegate()
        initArguments()
        // Initialize the UI operation delegate
        initDelegate(mDelegateManager)
    }

    /**
     * Initialize the incoming data
     */
    open fun initArguments() {}

    /**
     * Initialize VM's Delegate
     */
    open fun initVMDelegate() {}

    /**
     * Initialize interface Delegate
     *
     * @param delegateManager
     */
    @CallSuper
    open fun initDelegate(delegateManager: DelegateManager) {}

    /**
     * Called before super.onCreate
     */
    open fun onPreLoad() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //Create a plain Android view using the layout XML
        mRootView = inflater.inflate(getLayoutId(),container,false)
        // Inflated with attachToRoot false; the container adds the view itself.
        return mRootView;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Delegates are attached before setupViews, so they are bound to the view when subclass
        // setup runs.
        attachDelegateView()
        //Initialize the view
        mRootView?.let {
            setupViews(it)
        }
        // The default setupData only calls bindViewModel.
        setupData()
    }



    /**
     * Initialize the view
     */
    protected abstract fun setupViews(rootView: View)

    /**
     * Posts the action to the UI thread after a delay
     *
     * @param action
     */
    open fun postDelay(action: Runnable, duration: Long) {
        mHandler.postDelayed(action, duration)
    }

    override fun postUI(action: Runnable) {
        mHandler.post(action)
    }

    /**
     * Overrides Fragment.getContext to return the application context instead of the host
     * activity.
     */
    override fun getContext(): Context? {
        return IxsatixApplication.getContext()
    }

    override fun getAppContext(): Context {
        return IxsatixApplication.getContext()
    }


    /**
     * Null whenever the fragment is not attached.
     */
    override fun getTheActivity() = mActivity


    override fun getAppString(@StringRes strId: Int): String {
        return ActivityContextDelegate.getAppString(this, strId)
    }

    override fun getAppColor(@ColorRes colorId: Int): Int {
        return ActivityContextDelegate.getAppColor(this, colorId)
    }

    override fun getAppDrawable(@DrawableRes resId: Int): Drawable {
        return ActivityContextDelegate.getAppDrawable(this, resId)
    }

    override fun getAppDimension(@DimenRes resId: Int): Float {
        return ActivityContextDelegate.getAppDimension(this, resId)
    }

    override fun onRunnableError(e: java.lang.Exception?) {
        ActivityContextDelegate.onRunnableError(this, e)
    }


    open fun getAppDimensionPixelOffset(@DimenRes resId: Int): Float {
        return ActivityContextDelegate.getAppDimensionPixelOffset(this, resId)
    }

    open fun getAppDimensionPixelSize(@DimenRes resId: Int): Int {
        return ActivityContextDelegate.getAppDimensionPixelSize(this, resId)
    }

    open fun runSafely(r: Runnable): Boolean {
        return ActivityContextDelegate.runSafely(this, r)
    }

    open fun dispatchActivity(activityClazz: Class<*>) {
        ActivityContextDelegate.dispatchActivity(this, activityClazz)
    }

    open fun dispatchActivity(intent: Intent) {
        ActivityContextDelegate.dispatchActivity(this, intent)
    }

    open fun showToast(message: String) {
        ActivityContextDelegate.showToast(this, message)
    }

    open fun showToast(@StringRes messageRes: Int) {
        ActivityContextDelegate.showToast(this, messageRes)
    }

    fun getRootView(): View? {
        return mRootView;
    }


    fun <T : View?> findViewById(@IdRes id: Int): T? {
        // Returns null for NO_ID or before the layout is inflated. T is an unchecked type, so a
        // wrong type fails at the caller.
        return if (id == View.NO_ID || mRootView == null) null else mRootView?.findViewById(id)
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context is not a FragmentActivity.
        mActivity = context as FragmentActivity
    }

    protected fun runOnUiThread(runnable: Runnable) {
        // Always posts, even when already on the UI thread, so the runnable runs later rather than
        // inline.
        mHandler.post(runnable)
    }

    /**
     * set up data
     */
    protected open fun setupData() {
        bindViewModel()
    }


    /**
     * bind data
     */
    protected open fun bindViewModel(){}


    open fun getTheFragment(): Fragment {
        return this
    }

}
