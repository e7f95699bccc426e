/*
 * Shows a full-screen vertical list of tip card images that snaps one card into place, and closes
 * itself on a tap outside the cards, on the back key, or on a card tap. onViewCreated sets the
 * system bar look, fills the adapter with the fixed drawable list and wires the click listeners.
 * Every close path goes through dismiss, which restores the bar colours and removes the fragment
 * with a slide-down animation. A card tap also asks the host, if it is a BaseEditActivity, to show
 * the detail fragment for that card.
 */
package com.ixsatix.video.clip.edit.view.panel.tips

import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.core.ScreenUtils
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.BaseEditActivity
import com.ixsatix.video.clip.edit.model.EditTips
import com.ixsatix.video.databinding.FragmentTipsListBinding
import com.gyf.barlibrary.ImmersionBar

class TipsListFragment : Fragment(R.layout.fragment_tips_list) {

    companion object {
        fun newInstance(): TipsListFragment {
            return TipsListFragment()
        }
    }

    private val binding: FragmentTipsListBinding by viewBinding(CreateMethod.BIND)
    /**
     * Order matters: the item click handler maps position 0 to the zoom-in detail and every other
     * position to the stroke detail, and the adapter pads only the first and last entries.
     */
    private val tipsList = listOf(
        R.drawable.tips_card_zoom_in, R.drawable.tips_card_stroke
    )
    private val adapter = object : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_tips_list) {
        override fun convert(helper: BaseViewHolder, item: Int) {
            val view = helper.getView<IxsatixImageView>(R.id.cardView)
            view.setCornerRadius(DensityUtils.dp2px(10), 0)
            this@TipsListFragment.context?.let {
                Glide.with(helper.itemView)
                    .load(it.getDrawable(item))
                    .into(view)
            }
            val topView = helper.getView<View>(R.id.paddingTopView)
            val bottomView = helper.getView<View>(R.id.paddingBottomView)
            // Half the screen width left over after 409dp, used as a vertical spacer height; e.g.
            // a 1440px-wide screen at 2x density gives (1440 - 818) / 2 = 311px.
            val padding = (ScreenUtils.getScreenWidth(this@TipsListFragment.context) - DensityUtils.dp2px(409)) / 2
            // Other positions are reset to 0 because view holders are recycled; without the else
            // branch a reused first-item view would keep its padding.
            topView.layoutParams.height = if (helper.position == 0) {
                padding
            } else {
                0
            }
            // The spacers cover the padding area, so a tap there closes the panel just like a tap
            // outside the cards.
            topView.setOnClickListener {
                // 当点击此视图时，关闭弹窗
                dismiss()
            }
            bottomView.layoutParams.height = if (helper.position == tipsList.size - 1) {
                padding
            } else {
                0
            }
            bottomView.setOnClickListener {
                // 当点击此视图时，关闭弹窗
                dismiss()
            }
        }
    }

    private fun dismiss() {
        ImmersionBar.with(requireActivity())
            .statusBarDarkFont(false, 1f)
            .statusBarColor(R.color.black)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
        // Removes the fragment through the parent manager, so it must have been added there.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this).commit()
    }

    override fun onResume() {
        super.onResume()
        // The root view must be focusable in touch mode and hold focus to receive the back key.
        requireView().isFocusableInTouchMode = true
        // 获取焦点
        requireView().requestFocus()
        requireView().setOnKeyListener { _, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                // 当点击返回键后，关闭弹窗
                dismiss()
            }
            // Returning true consumes every key event, including the back key's ACTION_DOWN, so
            // other key handling does not run while the panel has focus.
            true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImmersionBar.with(requireActivity())
            .statusBarDarkFont(false, 1f)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.black)
            .init()
        adapter.setNewData(tipsList)
        binding.recyclerView.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(ItemDecoration())
        LinearSnapHelper().attachToRecyclerView(binding.recyclerView)
        // dismiss runs first, so the detail fragment is shown after this one's removal is queued;
        // if the host is not a BaseEditActivity, the tap only closes the panel.
        adapter.setOnItemClickListener { _, _, position ->
            // 关闭弹窗
            dismiss()
            // 跳转对应的引导
            val editActivity = (activity as? BaseEditActivity)
            editActivity?.run {
                if (position == 0) {
                    showFragment(TipsDetailsFragment.newInstance(EditTips.ZOOMIN()))
                } else {
                    showFragment(TipsDetailsFragment.newInstance(EditTips.STROKE()))
                }
            }
        }
        binding.containerView.setOnClickListener {
            // 点击外层，关闭弹窗
            dismiss()
        }
    }

    // Adds spacing below each tip card
    class ItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Each card gets 20dp of space below it and none above.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.top = 0
            outRect.bottom = DensityUtils.dp2px(20)
        }
    }
}
