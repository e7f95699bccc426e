/*
 * Drives the bottom toolbar of the element crop screen on phones. Cancel, confirm and reset taps
 * are forwarded unchanged to the ToolBarDelegateListener. The reset button's reappearance is
 * scheduled through pendingTask, which also works as a guard so that only one fade-in is queued at
 * a time.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.element.delegate

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

import androidx.fragment.app.Fragment

import com.ixsatix.foundations.sdk.core.AnimationUtils
import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.view.ElementBottomMenuView
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMarkImageElementCropBinding

class ToolBarUIPhoneDelegate(
    fragment: Fragment?,
    viewModelInterface: ToolBarDelegateListener
) :
    PhotoUIViewBindingDelegate<FragmentMarkImageElementCropBinding, ToolBarDelegateListener>(
        fragment,
        viewModelInterface
    ) {

    /**
     * Non-null from the moment a fade-in is scheduled until its animation ends. While it is set,
     * further show requests are ignored.
     */
    private var pendingTask: Runnable? = null


    override fun initView() {
        super.initView()

        vb.rlBottomLayout.tvBottomTitle.text = getAppString(R.string.mark_picture_property_crop)
        vb.rlBottomLayout.vPhotoPainterCropTopBar.setOnElementMenuListener(object :
            ElementBottomMenuView.ElementBottomMenuListener {

            override fun onLeftMenuShown() {

            }

            override fun onRightMenuShown() {
            }

            override fun onCancelClick() {
                viewModelInterface.onCancelClick()
            }

            override fun onConfirmClick() {
                viewModelInterface.onConfirmClick()
            }

        })

        vb.tvReset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                viewModelInterface.onResetClick()
            }
        })
    }

    /**
     * Hides the button now and shows it again after 250 ms. It then fades alpha from 0.8 to 1 over
     * another 250 ms, so it is fully shown about 500 ms after the call.
     */
    fun showResetButtonWithFade() {
        if(pendingTask != null) return
        // Hiding first means the fade always starts from a GONE button, even if it was visible
        // before.
        hideResetButton()

        pendingTask = object:Runnable{
            override fun run() {
                val animator = ObjectAnimator.ofFloat(vb.tvReset, "alpha", 0.8f, 1f)
                animator?.duration = 250
                animator?.addListener(object : AnimationUtils.AnimationListener() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // Clearing the task here is the only place that lets a later call schedule
                        // a new fade-in.
                        setPendingTask(null)
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        // Visibility is set when the animation starts, not when the task is
                        // posted. This keeps the button hidden during the 250 ms delay.
                        vb.tvReset.visibility = View.VISIBLE
                    }
                })
                animator?.start()
            }
        }
        postDelayed(pendingTask, 250)

    }

    /**
     * Hiding does not cancel a queued fade-in or clear pendingTask. A task that is already posted
     * will still make the button visible.
     */
    fun hideResetButton() {
        vb.tvReset.clearAnimation()
        vb.tvReset.visibility = View.GONE
    }

    fun setPendingTask(runnable: Runnable?){
        pendingTask = runnable
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
