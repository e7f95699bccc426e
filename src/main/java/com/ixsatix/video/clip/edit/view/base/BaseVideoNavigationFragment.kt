/*
 * Wraps the subclass's binding view in a ConstraintLayout that also holds a FragmentContainerView,
 * so child fragments can be placed over the content. Fragment transition animations are turned
 * into start and end callbacks, both for the subclass hooks and for a host TransitionListener
 * taken from the attached context. When there is no usable tween animation, start and end are
 * reported back to back. Back-press interception is opt-in through the config flag and is
 * registered on each onResume against this fragment's lifecycle. Subclasses handle the press in
 * onBackPressed and can switch it off with stopListenBackPressed.
 */
package com.ixsatix.video.clip.edit.view.base

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.ixsatix.foundations.sdk.log.Logger

abstract class BaseVideoNavigationFragment<VM : ViewModel, Binding : ViewBinding>(@LayoutRes private val layoutId: Int) :
        BaseVideoMVVMFragment<VM, Binding>(layoutId) {

    /**
     * Host listener taken from the attached context, notified about transition animations.
     */
    protected var transitionListener: TransitionListener? = null

    /**
     * View id of the container that hosts child fragments.
     */
    val containerID by lazy { restoredContainerID ?: View.generateViewId() }

    /**
     * Container id saved by a previous instance of this fragment, if any.
     */
    private var restoredContainerID: Int? = null

    /**
     * Log tag for onBackPressed; reading it also forces containerID to be generated, so the tag
     * matches the container id used in the view tree.
     */
    val innerTag by lazy { javaClass.name + "-" + containerID }

    private val backDispatcher by lazy { requireActivity().onBackPressedDispatcher }
    /**
     * Starts disabled, so registering it intercepts nothing until startListenBackPressed enables
     * it.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = this@BaseVideoNavigationFragment.onBackPressed()
    }

    /**
     * Wraps the binding view in a ConstraintLayout and adds a fragment container on top of it.
     */
    private fun attachFragmentView(rootView: ViewGroup): View {
        return ConstraintLayout(requireContext()).apply {
            id = View.generateViewId()

            // The binding view's own params are replaced by those from onAddBindingViewToRoot,
            // which receives the wrapper's freshly generated id so constraints can refer to it.
            addView(rootView, onAddBindingViewToRoot(rootView.layoutParams, id))

            setBackgroundColor(Color.TRANSPARENT)
            // Added after the binding view, so the container draws above it and covers the whole
            // wrapper.
            val containerView = FragmentContainerView(requireContext())
            val containerLayoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

            // containerID is lazy, so the id stays the same across view recreations of this
            // fragment instance.
            containerView.id = containerID
            addView(containerView, containerLayoutParams)
        }
    }

    /**
     * Enter end and exit end both report onTransitionEnd, so the host cannot tell them apart from
     * this call alone.
     */
    private fun notifyEnterAnimationEnd() {
        if (changeModeOnAnimation()) {
            transitionListener?.onTransitionEnd(this)
        }
    }

    private fun notifyEnterAnimationStart() {
        if (changeModeOnAnimation()) {
            transitionListener?.onEnterStart(this)
        }
    }

    private fun notifyExitAnimationEnd() {
        if (changeModeOnAnimation()) {
            transitionListener?.onTransitionEnd(this)
        }
    }

    private fun notifyExitAnimationStart() {
        if (changeModeOnAnimation()) {
            transitionListener?.onExitStart(this)
        }
    }

    private fun setUpBackPressed() {
        // Runs on every onResume; the callback is tied to this fragment's lifecycle, so the
        // dispatcher drops it when the fragment is destroyed.
        if (config.data.interceptBackPressed) {
            startListenBackPressed()
            backDispatcher.addCallback(this, backPressedCallback)
        }
    }

    private fun startListenBackPressed() {
        backPressedCallback.isEnabled = true
    }

    override fun getLayoutId(): Int = layoutId

    /**
     * Layout params for the binding view inside the wrapping ConstraintLayout.
     */
    open fun onAddBindingViewToRoot(formerParams: ViewGroup.LayoutParams?, parentId: Int): LayoutParams {
        // Only width and height are copied, so margins and other params are dropped; with null
        // params the view fills the wrapper with MATCH_PARENT in both directions.
        return (formerParams?.let {
            LayoutParams(formerParams.width, formerParams.height)
        } ?: LayoutParams(MATCH_PARENT, MATCH_PARENT))
            .apply {
                // Anchors the view to the wrapper's bottom, so a view shorter than the wrapper
                // sits at the bottom edge.
                bottomToBottom = parentId
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement TransitionListener gives null, and every notify call then
        // does nothing.
        this.transitionListener = context as? TransitionListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState?.containsKey(KEY_CONTAINER_ID) == true) {
            restoredContainerID = savedInstanceState.getInt(KEY_CONTAINER_ID)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerID)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // nextAnim 0 means no animation: the listener gets start and end at once, while the
        // subclass animation hooks are not called.
        if (nextAnim == 0) {
            if (enter) {
                notifyEnterAnimationStart()
                notifyEnterAnimationEnd()
            } else {
                notifyExitAnimationStart()
                notifyExitAnimationEnd()
            }
        } else {
            // Only tween resources of type anim get a listener; other types, such as animator,
            // skip straight to the immediate notifications below.
            if ("anim" == requireContext().resources.getResourceTypeName(nextAnim)) {
                try {
                    // A RuntimeException thrown while loading falls through to the immediate start
                    // and end notifications.
                    val animation = AnimationUtils.loadAnimation(context, nextAnim)
                    animation?.run {
                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(animation: Animation?) {

                            }

                            // The subclass hook runs before the host listener is told.
                            override fun onAnimationEnd(animation: Animation?) {
                                if (enter) {
                                    onEnterAnimationEnd()
                                    notifyEnterAnimationEnd()
                                } else {
                                    onExitAnimationEnd()
                                    notifyExitAnimationEnd()
                                }
                            }

                            override fun onAnimationStart(animation: Animation?) {
                                if (enter) {
                                    onEnterAnimationStart()
                                    notifyEnterAnimationStart()
                                } else {
                                    onExitAnimationStart()
                                    notifyExitAnimationStart()
                                }
                            }

                        })
                    }
                    return animation
                } catch (e: RuntimeException) {
                }
            }

            if (enter) {
                notifyEnterAnimationStart()
                notifyEnterAnimationEnd()
            } else {
                notifyExitAnimationStart()
                notifyExitAnimationEnd()
            }
        }

        // Returning null leaves loading of nextAnim to the FragmentManager's default handling.
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only a ViewGroup root is wrapped; a plain View is returned unchanged with no child
        // container, and a null view passes through.
        return super.onCreateView(inflater, container, savedInstanceState)?.let {
            if (it is ViewGroup) {
                return attachFragmentView(it)
            }
            return@let it
        }
    }

    override fun onResume() {
        super.onResume()
        setUpBackPressed()
    }

    /**
     * Only disables the callback; a later onResume enables it again if the config flag is set.
     */
    protected fun stopListenBackPressed() {
        backPressedCallback.isEnabled = false
    }

    /**
     * Whether the transition listener is notified about animation start and end.
     */
    protected open fun changeModeOnAnimation(): Boolean = true

    protected open fun onEnterAnimationEnd() {

    }

    protected open fun onEnterAnimationStart() {

    }

    protected open fun onExitAnimationEnd() {

    }

    protected open fun onExitAnimationStart() {

    }

    /**
     * When interception is on, the back press is consumed here, so by default it does nothing but
     * log.
     */
    open fun onBackPressed() {
        Logger.log(innerTag, "[onBackPressed]")
    }

    private companion object {
        const val KEY_CONTAINER_ID = "base_video_navigation_container_id"
    }

    interface TransitionListener {

        fun onTransitionEnd(fragment: Fragment)

        fun onEnterStart(fragment: Fragment)

        fun onExitStart(fragment: Fragment)

    }
}
