/*
 * A full-screen help dialog whose background image, title, button color, exit animation and tag
 * come from arguments written by create. The lazy fields read those arguments once, when
 * onCreateDialog binds the views. A tap on the backdrop dismisses the dialog. A tap on learn more
 * passes the tag to the host activity, if it implements LearnMoreListener, then dismisses without
 * the exit animation. Every dismiss goes through the overridden dismiss, which then runs the
 * optional dismiss listener.
 */
package com.ixsatix.module.ttxs.imageedit.common.guide

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import com.ixsatix.module.ttxs.imageedit.common.base.BaseDialogFragment
import com.ixsatix.module.ttxs.photoedit.databinding.MarkDialogMenuHelpBinding

class MarkHelpDialogFragment : BaseDialogFragment() {
    // Clears the window animation, then dismisses on the next loop.
    private fun dismissWithoutAnimation() {
        this.dialog?.window?.setWindowAnimations(0)
        Handler().post {
            dismiss()
        }
    }

    /**
     * Bundle.getInt gives 0 for a missing key, so these fields are null only when there are no
     * arguments at all.
     */
    private val mBgResId: Int? by lazy {
        arguments?.getInt(BG_RES_ID)
    }
    private val mTitleResId: Int? by lazy {
        arguments?.getInt(TITLE_RES_ID)
    }
    private val mBtnTextColorResId: Int? by lazy {
        arguments?.getInt(BTN_TEXT_COLOR_RES_ID) ?: 0
    }
    /**
     * When create got a null animation, the key is absent and this yields 0.
     * setWindowAnimations(0) then means no exit animation.
     */
    private val mExitAnimationResId: Int? by lazy {
        arguments?.getInt(EXIT_ANIMATION_RES_ID)
    }
    private val mTag: String by lazy {
        arguments?.getString(TAG) ?: ""
    }

    /**
     * The binding is inflated on first use in onCreateDialog. The content view, initData and
     * registerEvents all share that one root.
     */
    private val binding: MarkDialogMenuHelpBinding by lazy {
        MarkDialogMenuHelpBinding.inflate(layoutInflater)
    }
    private var mDismissListener: (() -> Unit)? = null

    private var mOnLearnMoreClickListener: LearnMoreListener? = null

    private fun initData() {
        mBgResId?.let(binding.ivBg::setImageResource)
        mTitleResId?.let(binding.tvTitle::setText)

        // One color resource sets both the learn-more text color and the background of the text
        // block.
        mBtnTextColorResId?.let { colorResId ->
            val color = ContextCompat.getColor(requireContext(), colorResId)
            binding.tvLearnMore.setTextColor(color)
            binding.llTextContent.setBackgroundColor(color)
        }
    }

    private fun registerEvents() {
        // Outside-touch cancel is turned off, and the full-screen root handles backdrop taps
        // through this dismiss instead, so the dismiss listener still runs.
        binding.root.setOnClickListener { dismiss() }
        binding.tvLearnMore.setOnClickListener {
            // The tag is reported before dismissing, while the activity listener is still
            // attached.
            mOnLearnMoreClickListener?.onLearnMoreClick(mTag)
            dismissWithoutAnimation()
        }
        // Consumes clicks on the content so they do not dismiss the dialog.
        binding.flMosaicHelpDialogContent.setOnClickListener { }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.run {
            // Android requires window features to be requested before content is set, so this call
            // must stay ahead of setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(false)
            setContentView(binding.root)
        }

        initData()
        registerEvents()

        dialog.window?.run {
            this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Assigning the attributes back makes the window apply the changed gravity and
            // full-screen size.
            this.attributes = this.attributes?.also {
                it.gravity = Gravity.CENTER
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            mExitAnimationResId?.let(this::setWindowAnimations)

            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        return dialog
    }

    override fun dismiss() {
        super.dismiss()
        mDismissListener?.invoke()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        mDismissListener?.invoke()
    }

    /**
     * Only a host activity that implements LearnMoreListener receives learn-more clicks. The
     * reference is cleared in onDetach so the fragment does not keep it after detaching.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LearnMoreListener) mOnLearnMoreClickListener = context
    }

    override fun onDetach() {
        super.onDetach()
        mOnLearnMoreClickListener = null
    }

    fun setDismissListener(listener: (() -> Unit)?) {
        mDismissListener = listener
    }

    interface LearnMoreListener {
        fun onLearnMoreClick(tag: String)
    }

    /**
     * commitAllowingStateLoss lets this run after the host has saved its state, but the added
     * fragment may then be lost if that state is restored.
     */
    fun show(fragmentManager: FragmentManager) {
        fragmentManager.beginTransaction().apply {
            add(this@MarkHelpDialogFragment, null)
        }.commitAllowingStateLoss()
    }

    companion object {
        const val BG_RES_ID = "BG_RES_ID"
        const val TITLE_RES_ID = "TITLE_RES_ID"
        const val BTN_TEXT_COLOR_RES_ID = "BTN_TEXT_COLOR_RES_ID"
        const val EXIT_ANIMATION_RES_ID = "EXIT_ANIMATION_RES_ID"
        const val TAG = "TAG"

        @JvmStatic
        fun create(
            @DrawableRes bgResId: Int,
            @StringRes titleResId: Int,
            @ColorRes btnTextColorResId: Int,
            @StyleRes exitAnimationResId: Int?,
            tag: String
        ): MarkHelpDialogFragment {
            return MarkHelpDialogFragment().also { fragment ->
                fragment.arguments = Bundle().apply {
                    putInt(BG_RES_ID, bgResId)
                    putInt(TITLE_RES_ID, titleResId)
                    putInt(BTN_TEXT_COLOR_RES_ID, btnTextColorResId)
                    // The animation key is written only when a value is given, so the fragment can
                    // tell the case apart only through the 0 default described above.
                    exitAnimationResId?.let { putInt(EXIT_ANIMATION_RES_ID, it) }
                    putString(TAG, tag)
                }
            }
        }
    }
}
