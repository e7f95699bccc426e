/*
 * Measures how long one view stays mostly on screen and reports that span once it ends. Attaching,
 * scrolling, manual visibility calls and setting data all lead to updateExposure, which starts the
 * clock when the view is visible enough and stops it otherwise. Detaching or a hidden call stops
 * the clock directly. Nothing runs until a record is set, and a stop only dispatches when the span
 * reached 1500 ms.
 */
package com.ixsatix.focoplatform.exposure

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.ixsatix.focoplatform.exposure.track.instance

/**
 *
 * 该统计只支持单曝光，即只能设置一组数据
 */
class ExposureTracker(private val view: View) : View.OnAttachStateChangeListener, ViewTreeObserver.OnScrollChangedListener, ExposureDataReceiver {

    private var exposureStartTime = 0L
    private var exposureData: ExposureData? = null
    private val visibleRect by lazy { Rect() }

    init {
        view.addOnAttachStateChangeListener(this)
        // A view that is already attached gets no attach callback, so the scroll listener is added
        // here.
        if (view.isAttachedToWindow) view.viewTreeObserver.addOnScrollChangedListener(this)
    }

    private fun updateExposure() {
        if (exposureData != null && view.isAttachedToWindow) {
            if (isVisibleEnough(view)) {
                startExposure()
            } else {
                endExposure()
            }
        }
    }

    private fun isVisibleEnough(view: View): Boolean {
        // The visible area must reach two thirds of the measured area. A 300x200 view needs 40000
        // of its 60000 pixels, so 300x140 (42000) counts and 300x130 (39000) does not.
        return view.getGlobalVisibleRect(visibleRect) &&
                (visibleRect.height() * visibleRect.width()) >= (view.measuredHeight * view.measuredWidth * 2/ 3 )
    }

    private fun startExposure() {
        if (exposureStartTime == 0L && exposureData != null) {
            exposureStartTime = System.currentTimeMillis()
        }
    }

    private fun endExposure() {
        if (exposureStartTime != 0L && exposureData != null) {
            val time = System.currentTimeMillis() - exposureStartTime
            // The clock is reset even for short spans, so a later start measures afresh.
            exposureStartTime = 0L
            if (time >= 1500L) {
                exposureData?.apply {
                    exTime = time
                    instance.dispatch(this)
                }
            }
        }
    }

    /**
     *  View显示与隐藏切换的时候，需要手动调用该方法
     */
    fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            updateExposure()
        } else {
            endExposure()
        }
    }

    fun dispatchVisibility(visible: Boolean){
        onVisibilityChanged(visible)
    }

    override fun onScrollChanged() {
        if (exposureData == null) return
        updateExposure()
    }

    override fun onViewAttachedToWindow(v: View) {
        v.viewTreeObserver.addOnScrollChangedListener(this)
        updateExposure()
    }

    override fun onViewDetachedFromWindow(v: View) {
        v.viewTreeObserver.removeOnScrollChangedListener(this)
        endExposure()
    }

    override fun setExposureData(data: ExposureData) {
        exposureData = data
        updateExposure()
    }
}
