/*
 * Cycles a list of strings through one text view, fading each in, holding it, then fading it out,
 * inside a coroutine in the lifecycle owner's scope that runs only while resumed. Every
 * startShowText call first cancels the previous cycle.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 带有动画的文本控件
 */
class TextBannerView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val hideAnim by lazy {
        AlphaAnimation(1f, 0f).apply {
            duration = 200
        }
    }
    private val showAnim by lazy {
        AlphaAnimation(0f, 1f).apply {
            duration = 200
        }
    }
    /**
     * Kept so a later call can cancel the running cycle.
     */
    private var textJob: Job? = null

    /**
     * 展示轮播文本
     *
     * @param textList 文本列表
     * @param lifecycle 轮播所依附的生命周期，仅在 resumed 状态下轮播
     */
    fun startShowText(textList: List<String>, lifecycle: LifecycleOwner) {
        textJob?.cancel()
        if (textList.isEmpty()) {
            return
        }
        // A single entry is shown directly, with no animation or coroutine.
        if (textList.size == 1) {
            text = textList.first()
            return
        }
        textJob = lifecycle.lifecycleScope.launchWhenResumed {
            var index = 0
            while (isActive) {
                text = textList[index]
                // Animations start only while visible, but the text still changes when hidden.
                if (visibility == VISIBLE && isActive) startAnimation(showAnim)
                delay(3200)
                if (visibility == VISIBLE && isActive) startAnimation(hideAnim)
                // Waits out the 200 ms fade before switching, so each entry takes 3.4 s.
                delay(200)
                // With three entries, index runs 0, 1, 2, then wraps to 0.
                index++
                if (index >= textList.size) index = 0
            }
        }
    }

}
