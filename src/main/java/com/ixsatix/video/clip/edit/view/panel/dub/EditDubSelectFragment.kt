/*
 * Shows a bottom panel where the user picks a dub voice from a horizontal list, plays the picked
 * voice, and on confirm synthesizes speech for the selected text element and adds it as audio. The
 * selection lives in selectedItem, whose setter redraws the list, stops any playback and starts
 * playback of the new choice through EditDubViewModel. Confirming with no choice or no selected
 * text only removes the fragment. Otherwise synthesis runs in lifecycleScope behind a loading
 * dialog, then the fragment removes itself and either shows an error or adds the audio and records
 * a history step.
 */
package com.ixsatix.video.clip.edit.view.panel.dub

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.service.DubService
import com.ixsatix.video.clip.edit.view.panel.transition.TransitionDecoration
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.EditDubViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentEditDubSelectBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EditDubSelectFragment : Fragment(R.layout.fragment_edit_dub_select) {
    private val viewModel: EditViewModel by activityViewModels()
    private val binding: FragmentEditDubSelectBinding by viewBinding(CreateMethod.BIND)

    /**
     * Assigned in onViewCreated; the lazy adapter reads its items, so the adapter must not be
     * touched before that assignment.
     */
    private lateinit var dubViewModel: EditDubViewModel
    private val adapter: BaseQuickAdapter<EditDubViewModel.Item, BaseViewHolder> by lazy {
        AdapterSelect(dubViewModel.items)
    }
    /**
     * The whole list is redrawn because both the old and the new row change look. Release runs
     * before play so only one voice plays at a time, and setting null just stops playback.
     */
    private var selectedItem: EditDubViewModel.Item? = null
        set(value) {
            field = value
            adapter.notifyDataSetChanged()
            dubViewModel.release()
            value?.let {
                dubViewModel.play(it)
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops playback when the view goes away, so audio does not outlive the panel.
        dubViewModel.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dubViewModel = EditDubViewModel(requireContext())

        // The panel height follows the host's bottomSpaceHeight.
        binding.panelView.layoutParams.height = (activity as EditActivity).bottomSpaceHeight

        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.addItemDecoration(TransitionDecoration(context))
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { adp, _, position ->
            (adp.getItem(position) as EditDubViewModel.Item).let {
                // Tapping the already selected voice clears the selection. For example, tapping A
                // selects it, and tapping A again sets null and stops playback.
                val select = if (it == selectedItem) null else it
                // Analytics fires only for a new selection, never for a deselection.
                if (select != null) {
                    Analytics.videoFunTabClick(
                        viewModel.analyticsSource(),
                        -1,
                        null,
                        getString(R.string.video_clip_audio),
                        getString(R.string.video_clip_dub), getString(select.nameRes)
                    )
                }
                selectedItem = select
            }
        }

        binding.confirmButton.setOnClickListener { confirm() }
        // A tap on the root view outside the panel confirms in the same way as the button.
        view.setOnClickListener { confirm() }
    }

    private fun confirm() {
        // Dubbing needs three things: a chosen voice, a selected text element and an EditActivity
        // host. Each missing case ends in dismiss.
        val item = selectedItem
        if (item != null) {
            val sentence = viewModel.selectedTextElement()
            if (sentence != null) {
                // A null title is sent as empty text; the element's start becomes the audio's
                // start position.
                val text = sentence.title ?: ""
                if (activity is EditActivity) {
                    dub(text, item.type, sentence.start)
                } else {
                    dismiss()
                }
            } else {
                dismiss()
            }
        } else {
            // A close with no voice chosen is tracked before the panel is removed.
            Analytics.trackEvent(
                getString(R.string.video_clip_text),
                getString(R.string.video_clip_dub),
                null,
                false,
                0L
            )
            dismiss()
        }
    }

    private fun dismiss() {
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this)
            .commitAllowingStateLoss()
    }

    private fun dub(text: String, dubType: Int, start: Long) {
        lifecycleScope.launch(Dispatchers.Main) {
            (activity as? EditActivity)?.let { it.showLoadingDialog(R.string.video_clip_dub_loading, it) }

            // The result takes one of three shapes. null means any other failure. A pair of a
            // message and null means a service state error. A pair of a name and a file means
            // success.
            val pair = try {
                dubViewModel.synthesize(text, dubType)
            } catch (e: DubService.StateThrowable) {
                Pair(e.state.message, null)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                null
            }

            (activity as? EditActivity)?.dismissLoadingDialog()
            // The panel is removed whatever the result, before the toast or track change.
            dismiss()

            if (pair == null) {
                // 请求接口失败
                ToastUtils.showToast(R.string.video_network_error)
            } else if (pair.second == null) {
                // 配音服务提供的错误信息
                ToastUtils.showToastText(pair.first ?: "")
            } else {
                // Here second is non-null; its path is placed at start, and first, or empty, is
                // passed along with it.
                viewModel.trackViewModel().addDubAudio(pair.second!!.absolutePath, start, pair.first ?: "")
                viewModel.historyViewModel().record(R.string.video_clip_dub_add)
            }
        }
    }

    /**
     * An inner class so convert can compare each row with the fragment's selectedItem.
     */
    private inner class AdapterSelect(data: List<EditDubViewModel.Item>) :
        BaseQuickAdapter<EditDubViewModel.Item, BaseViewHolder>(
            R.layout.item_dub_select, data
        ) {
        override fun convert(holder: BaseViewHolder, item: EditDubViewModel.Item) {
            val isSelected = item == selectedItem
            holder.itemView.isSelected = isSelected
            holder.setText(R.id.nameView, item.nameRes)
            if (isSelected) {
                holder.setImageResource(R.id.iconView, item.selectedIconRes)
            } else {
                holder.setImageResource(R.id.iconView, item.iconRes)
            }
        }
    }

    companion object {
        /**
         * Takes no arguments; all state is built in onViewCreated.
         */
        fun newInstance(): EditDubSelectFragment {
            return EditDubSelectFragment()
        }
    }
}
