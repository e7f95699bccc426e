/*
 * Shows a one-off GIF animation over the second bottom tab's icon, at most about once a day.
 * MainActivity.injectTemplateAnim stores the activity and ties cleanup to its lifecycle, and
 * RecyclerView.injectTemplateAnim attaches a scroll listener chosen by the list's orientation.
 * playAnim, run through animRunnable, builds or reuses an overlay view inside the tab layout,
 * plays the GIF and hides the view when it completes. It then saves the current time under the
 * same key that hasAnim reads, so the next day's check depends on it.
 */
package com.pelvivia.pelvivia.ui.main

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvivia.pelvivia.R
import com.ixsatix.cache.getLongValue
import com.ixsatix.cache.putValue
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.foundations.sdk.thread.MainThreadHandler
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

/**
 * Held only between injectTemplateAnim and ON_DESTROY; while it is null, every view lookup returns
 * null and playAnim does nothing.
 */
private var activity: MainActivity? = null
/**
 * A single lazily built instance, so removeCallbacks in ON_STOP matches any post of this same
 * Runnable.
 */
private val animRunnable by lazy { Runnable { playAnim() } }

//上次动画展示时间,24个小时未展示显示动画
private val hasAnim by lazy {
    // A stored value of 0L means no animation has been recorded yet. The check runs once per
    // process, because the lazy value is cached.
    val lastTime = "TemplateTabAnim".getLongValue(0L)
    // 24 * 60 * 60 * 1000 = 86,400,000 ms. A last play 25 hours ago gives true, and one 2 hours
    // ago gives false.
    lastTime == 0L || (System.currentTimeMillis() - lastTime) > 24 * 60 * 60 * 1000
}

private fun getTemplateAnimView(): GifImageView? {
    val act = activity ?: return null
    val tabLayout = act.window?.decorView?.findViewById<ViewGroup>(R.id.tab_layout) ?: return null
    // The overlay is found by its id, so it is created only on the first call and reused after
    // that.
    var view = tabLayout.findViewById<GifImageView>(R.id.tab_item_template_anim)
    if (view == null) {
        val tabIcon = findTabIcon() ?: return null
        val tabIconPos = IntArray(2)
        tabIcon.getLocationInWindow(tabIconPos)
        view = GifImageView(tabLayout.context)
        view.id = R.id.tab_item_template_anim
        val size = adaptPx(80f).toInt()
        val lp = FrameLayout.LayoutParams(size, size)
        lp.gravity = Gravity.BOTTOM
        // Centers the overlay horizontally over the icon. For example, with size 240, an icon
        // width of 72 and an icon x of 300, the margin is 300 - (240-72)/2 = 216.
        lp.leftMargin = tabIconPos[0] - (size - tabIcon.width) / 2
        lp.bottomMargin = -adaptPx(4f).toInt()
        view.layoutParams = lp
        view.scaleType = ImageView.ScaleType.FIT_XY
        tabLayout.addView(view)
    }
    return view
}

private fun findTabIcon(): ImageView? {
    val act = activity ?: return null
    val tabLayout = act.window?.decorView?.findViewById<ViewGroup>(R.id.tab_bar) ?: return null
    // Index 1 is the second tab, and the icon is taken from that tab's child view.
    val tabView = tabLayout.getChildAt(1) ?: return null
    return tabView.findViewById<ImageView>(R.id.tab_item_image)
}

private var shouldPlayAnim: Boolean = true

fun MainActivity.hideTemplateTab() {
    // When the 24-hour window has not passed, no overlay is created, so there is nothing to hide.
    if (!hasAnim) return
    getTemplateAnimView()?.isVisible = false
}

fun RecyclerView.injectTemplateAnim() {
    if (!hasAnim) return
    (layoutManager as? LinearLayoutManager)?.also { manager ->
        if (manager.orientation == LinearLayoutManager.VERTICAL) {
            attachVerticalListener(this)
        } else {
            attachHorizontalListener(this)
        }
    }
}

fun MainActivity.injectTemplateAnim() {
    if (!hasAnim) return
    activity = this
    lifecycle.addObserver(object : androidx.lifecycle.LifecycleEventObserver {
        override fun onStateChanged(
            source: androidx.lifecycle.LifecycleOwner,
            event: Lifecycle.Event
        ) {
            when (event) {
                Lifecycle.Event.ON_STOP -> {
                    // Cancels a queued animation so it cannot play while the activity is not
                    // visible.
                    MainThreadHandler.removeCallbacks(animRunnable)
                }
                Lifecycle.Event.ON_DESTROY -> {
                    activity = null
                }
                else -> {
                }
            }
        }
    })
}

private fun attachVerticalListener(view: RecyclerView) {
    // Removing the listener before adding it keeps repeated calls from registering the shared
    // listener twice on the same RecyclerView.
    view.removeOnScrollListener(verticalListener)
    view.addOnScrollListener(verticalListener)
}

private fun attachHorizontalListener(view: RecyclerView) {
    view.removeOnScrollListener(horizontalListener)
    view.addOnScrollListener(horizontalListener)
}

private val verticalListener by lazy { VerticalScrollListener() }
private val horizontalListener by lazy { HorizontalScrollListener() }

private fun playAnim() {
    val gifView = getTemplateAnimView() ?: return
    val gifDrawable = GifDrawable(
        gifView.resources,
        R.drawable.icon_template_anim
    )
    gifDrawable.h(1)
    gifDrawable.a(object : AnimationListener {
        override fun onAnimationCompleted(loopNumber: Int) {
            // Hides the overlay once playback completes.
            gifView.visibility = View.GONE
        }
    })
    gifView.visibility = View.VISIBLE
    gifView.setImageDrawable(gifDrawable)
    shouldPlayAnim = false
    "TemplateTabAnim".putValue(System.currentTimeMillis())
}
