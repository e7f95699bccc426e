/*
 * Wires the crop panel's bottom bar: a title, a menu bar with size and finish entries, crop and
 * rotate buttons, and a reset button. Each tap becomes a view-model event. Crop, rotate and reset
 * taps are ignored while canUseToolBar() is false. The reset button hides on reset or mirror
 * events. When layoutResetButton() is called, it moves the button relative to the crop rectangle's
 * top and fades it back in after a delay.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.ixsatix.foundations.sdk.core.AnimationUtils
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.base.delegate.PhotoPanelUIVBDelegate
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.vm.SizePainterViewModel
import com.ixsatix.module.ttxs.imageedit.view.ElementBottomMenuView
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMarkPhotoPainterCropAdjustBinding

/**
 * 顶部菜单栏
 */
class ToolBarUIDelegate(fragment: ImageMarkBaseFragment<*, *>, viewModel2: SizePainterViewModel)
    : PhotoPanelUIVBDelegate<FragmentMarkPhotoPainterCropAdjustBinding, SizePainterViewModel>(fragment, viewModel2) {

    /**
     * Blocks repeated taps on the entry that is already selected. It starts at NONE_MENU, so the
     * first tap on either entry always fires its event.
     */
    var selectedMenu = NONE_MENU
    /**
     * Non-null from the time a fade-in is posted until its animation ends. While it is set,
     * layoutResetButton only repositions the button.
     */
    var resetRunnable: Runnable? = null

    override fun initView() {
        super.initView()
        binding.rlBottomLayout.tvBottomTitle.run {
            visibility = View.VISIBLE
            text = getAppString(R.string.mark_crop_size)
        }

        binding.rlBottomLayout.vPhotoPainterCropTopBar.setOnElementMenuListener(object :
                ElementBottomMenuView.ElementBottomMenuListener {


            override fun onSizeClick() {
                if (selectedMenu == SIZE_MENU) return
                selectedMenu = SIZE_MENU
                binding.rlBottomLayout.vPhotoPainterCropTopBar.selectSizeMenu()
                viewModel.sizeSetEvent.postEvent()
            }

            override fun onFinishClick() {
                if (selectedMenu == FINISH_MENU) return
                selectedMenu = FINISH_MENU
                binding.rlBottomLayout.vPhotoPainterCropTopBar.selectFinishMenu()
                viewModel.cropFinishEvent.postEvent()
            }

            override fun onCropClick() {
                if (!viewModel.canUseToolBar()) return
                viewModel.cropEvent.postValue(true)
            }

            override fun onRotateClick() {
                if (!viewModel.canUseToolBar()) return
                viewModel.rotateEvent.postValue(true)
            }
        })

        // Marks finish as selected on the bar only; selectedMenu keeps its NONE_MENU value.
        binding.rlBottomLayout.vPhotoPainterCropTopBar.selectFinishMenu()

        // 复位按钮
        binding.tvReset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!viewModel.canUseToolBar()) return
                viewModel.resetEvent.postValue(true)
                // After a reset request, only a later layoutResetButton() call brings the button
                // back.
                hideResetButton()
            }
        })
        observeResetEvent()
    }

    private fun observeResetEvent() {
        viewModel.mirrorEvent.observe(lifecycleOwner, Observer {
            // 收到该事件时隐藏复位按钮
            if (it) hideResetButton()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 隐藏reset按钮
     */
    fun hideResetButton() {
        binding.tvReset.clearAnimation()
        // Hiding does not cancel a pending fade-in, which makes the button visible again when it
        // starts.
        binding.tvReset.visibility = View.GONE
    }


    /**
     * 裁剪区域变化时重新布局重置按钮
     */
    fun layoutResetButton() {
        val cropBounds = binding.painterCropView.cropRectF.top
        val params = binding.tvReset.layoutParams as RelativeLayout.LayoutParams
        // The top margin is the crop rectangle's top plus a dimension resource, truncated to an
        // int.
        params.setMargins(0, (cropBounds + context.resources.getDimension(R.dimen.photo_edit_painter_crop_reset_top_height)).toInt(), 0, 0)
        binding.tvReset.layoutParams = params

        // 已启动重置按钮展示延时
        if (resetRunnable != null) return
        // 将重置按钮隐藏, 并重新展示
        hideResetButton()
        // 动画结束后重置按钮
        val delayTime = 250L
        // After 250 ms, an alpha animation from 0.8 to 1 runs for another 250 ms. The button
        // becomes VISIBLE when the animation starts, and resetRunnable clears only when it ends,
        // so calls within that window of about 500 ms just move the button.
        postDelayed(Runnable {
            val alphaAnimation = ObjectAnimator.ofFloat(binding.tvReset, "alpha", 0.8f, 1f).apply {
                duration = delayTime // 动画默认时长
            }.apply {
                addListener(object : AnimationUtils.AnimatorAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        binding.tvReset.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        resetRunnable = null
                    }
                })
            }
            alphaAnimation?.start()
        }.also { resetRunnable = it }, delayTime)
    }

    companion object {
        /**
         * Values for selectedMenu; NONE_MENU means neither entry has been tapped yet.
         */
        private const val NONE_MENU = -1
        private const val FINISH_MENU = 0
        private const val SIZE_MENU = 1
    }
}
