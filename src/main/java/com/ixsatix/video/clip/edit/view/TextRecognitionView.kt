/*
 * A collapsible pill that shows speech-recognition progress. bind ties it to the recognition view
 * model: a true recognizing state slides it up from below at full width, and
 * RecognitionStatesObserver later calls completeAndDismiss to swap icons, collapse and fade it
 * out. Width moves between the first measured width and the icon plus its two margins. Tapping
 * toggles between the two, and an expanded pill collapses by itself after two seconds. Every
 * transition first cancels the shared animator and hideRunnable, as do detaching and leaving
 * VISIBLE, so only one width animation or pending collapse is ever live.
 */
package com.ixsatix.video.clip.edit.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.ViewFeedbackHelper
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.ViewTextRecognitionBinding

import kotlin.math.roundToInt

class TextRecognitionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var isShowing = false
    /**
     * Taken once from the first nonzero width in onSizeChanged; expanding dereferences it with !!,
     * so expanding before the first layout throws.
     */
    private var originalWidth: Int? = null
    private var animator: ValueAnimator? = null
    private val mBinding: ViewTextRecognitionBinding = ViewTextRecognitionBinding.inflate(LayoutInflater.from(context), this, true)
    private var hideRunnable: Runnable? = null
    private var showGeneration = 0

    init {
        setOnClickListener {
            // Taps during a running width animation are ignored, so isShowing cannot flip away
            // from the width being animated.
            if (animator?.isRunning == true) {
                return@setOnClickListener
            } else {
                if (isShowing) {
                    hide()
                } else {
                    // Expanding by tap re-arms the two-second auto-collapse; collapsing by tap
                    // arms nothing.
                    fadeIn()
                    scheduleHide()
                }
            }
        }
        // Starts as expanded because the inflated layout is at full width, so the first tap
        // collapses.
        isShowing = true
    }

    /**
     * Touches only the width animation and the pending auto-collapse; the alpha fade run through
     * animate() is left alone.
     */
    private fun cancelPendingWork() {
        hideRunnable?.let { removeCallbacks(it) }
        animator?.cancel()
    }

    private fun fadeIn(duration: Long = 300) {
        cancelPendingWork()
        isShowing = true
        animateWidth(0f, 1f, duration)
    }

    private fun hide() {
        cancelPendingWork()
        isShowing = false
        animateWidth(1f, 0f)
    }

    /**
     * Collapses at once, then after dismissStartDelay fades alpha to 0 over 300 ms. Only an
     * uncancelled fade runs the block and sets GONE, so a fade interrupted by a new showing leaves
     * the view visible.
     */
    private fun fadeOutAfter(dismissStartDelay: Long = 0, dismissCompleteBlock: (() -> Unit)? = null) {
        hide()
        val generation = showGeneration
        postDelayed(
            {
                // A fade queued before a newer showing leaves that showing alone.
                if (generation != showGeneration) return@postDelayed
                animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setListener(object : AnimatorListenerAdapter() {

                        var cancelled = false

                        override fun onAnimationCancel(animation: Animator) {
                            cancelled = true
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            if (!cancelled) {
                                dismissCompleteBlock?.invoke()
                                visibility = View.GONE
                            }
                        }
                    }).start()
            },
            dismissStartDelay
        )
    }

    /**
     * Gives 20 ms of haptic feedback and crossfades the icons: creating fades out over 0–150 ms
     * and complete fades in over 150–300 ms. The collapse and fade start 1300 ms later, so the
     * view is gone about 1600 ms after the call.
     */
    internal fun completeAndDismiss(dismissCompleteBlock: (() -> Unit)? = null) {
        ViewFeedbackHelper.performFeedback(IxsatixApplication.getContext(), 20L)
        with(mBinding.ivCaptionCreatingIcon) {
            animate()
                .alpha(0f)
                .setDuration(150)
                .start()
        }
        with(mBinding.ivCaptionCompleteIcon) {
            animate()
                .alpha(1f)
                .setStartDelay(150)
                .setDuration(150)
                .start()
        }
        fadeOutAfter(1300, dismissCompleteBlock)
    }

    private fun scheduleHide(delay: Long = 2000) {
        // Drops any earlier schedule, so only the latest delay counts.
        hideRunnable?.let { removeCallbacks(it) }
        hideRunnable = Runnable { hide() }
        postDelayed(hideRunnable, delay)
    }

    /**
     * Resets both icons, jumps to full width with a zero-length expand and starts 8 dp below its
     * own height. It slides up over 350 ms, turns opaque only when the slide starts and arms the
     * auto-collapse when it ends.
     */
    private fun showWithAnimation() {
        mBinding.ivCaptionCreatingIcon.setAlpha(1f)
        mBinding.ivCaptionCompleteIcon.setAlpha(0f)
        mBinding.ivCaptionIconBg.run {
            Glide.with(this).load(R.drawable.ic_video_edit_caption_circle).into(this)
        }
        fadeIn(0)
        // Depends on height, which is why bind calls this through post after making the view
        // visible.
        translationY = height + DensityUtils.dp2px(IxsatixApplication.getContext(), 8f).toFloat()
        animate()
            .translationY(0f)
            .setDuration(350)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    alpha = 1f
                }

                override fun onAnimationEnd(animation: Animator) {
                    scheduleHide()
                }
            })
            .start()
    }

    /**
     * When start is less than end it expands from the current width to originalWidth; otherwise it
     * shrinks from the current width to the icon size plus two margins.
     */
    private fun animateWidth(start: Float, end: Float, duration: Long = 300) {
        val endWidth = if (start < end) {
            originalWidth!!
        } else {
            width
        }
        val startWidth = if (start < end) {
            width
        } else {
            with(context) {
                (resources.getDimension(R.dimen.video_edit_create_caption_ic_size) + (2 * resources.getDimension(R.dimen.video_edit_create_caption_ic_margin))).roundToInt()
            }
        }

        val diff = endWidth - startWidth

        animator = ValueAnimator.ofFloat(start, end).apply {
            this.duration = duration
            interpolator = DecelerateInterpolator()

            addUpdateListener { animator ->
                val factor = animator.animatedValue as Float
                // Example collapsing with width 300 and collapsed width 60: diff is 240 and factor
                // 0.5 gives 180. Factor runs from 1 to 0, so it starts at 300 and ends at 60.
                val currentWidth = startWidth + (diff * factor)

                layoutParams.width = currentWidth.roundToInt()
                requestLayout()

                // Close button and text only fade in during the last part of the animation
                val alpha = if (factor < 0.66f) {
                    // Example: factor 0.83 gives (0.83 - 0.66) / 0.34 = 0.5. When collapsing,
                    // factor falls, so the close button and text vanish during the first third.
                    0f
                } else {
                    (factor - 0.66f) / (1 - 0.66f)
                }
                mBinding.ivCaptionRecognizeClose.alpha = alpha
                mBinding.tvCaptionRecognizeContent.alpha = alpha
            }
            start()
        }
    }

    fun bind(activity: EditActivity, viewModel: EditViewModel) {
        // Opens the creator as soon as the view is bound, before any state is observed.
        viewModel.recognitionViewModel.openCreator(activity)
        mBinding.ivCaptionRecognizeClose.setOnClickListener {
            // The close button collapses and fades the view and cancels recognition.
            fadeOutAfter(0, null)
            viewModel.recognitionViewModel.cancel()
        }
        viewModel.recognitionViewModel.recognizingState.observe(activity, object : Observer<Boolean> {
            override fun onChanged(show: Boolean) {
                if (show) {
                    visibility = if (show) View.VISIBLE else View.GONE
                    // Stops any auto-collapse, width animation or fade left from an earlier run.
                    // The stopped fade's cancelled flag keeps it from setting GONE afterwards.
                    // Alpha 0 hides the view until the slide begins.
                    cancelPendingWork()
                    showGeneration++
                    animate().cancel()
                    alpha = 0f
                    post {
                        showWithAnimation()
                    }
                } else {
                    fadeOutAfter(0, null)
                }
            }
        })
        viewModel.recognitionViewModel.recognitionStates.observe(
            activity,
            RecognitionStatesObserver(
                this,
                viewModel,
                activity
            )
        )
    }

    override fun onDetachedFromWindow() {
        cancelPendingWork()
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only the first nonzero width is kept, so later widths set by animateWidth never replace
        // the expanded target.
        if (originalWidth == null && w > 0) {
            originalWidth = w
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Both GONE and INVISIBLE cancel pending work, including the GONE set when the fade ends.
        if (visibility != View.VISIBLE) {
            cancelPendingWork()
        }
    }
}
