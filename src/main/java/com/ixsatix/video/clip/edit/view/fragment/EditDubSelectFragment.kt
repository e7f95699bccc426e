/*
 * Lets the user choose a dubbing voice for the current subtitle, plays a short sample of it, and
 * on confirm turns the subtitle text into an audio file that is added to the dub track. Tapping a
 * row toggles the selection, redraws the list and plays that voice's sample in Chinese or English
 * to match the device language. Confirming, by the button or a tap on the root view, checks the
 * selection and subtitle, then runs DubService on an IO thread and handles the result on the main
 * thread. Each way out of confirm removes the fragment, except a too-long title. The preview
 * player and the pending request are both released in onDestroyView.
 */
package com.ixsatix.video.clip.edit.view.fragment

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.model.media.element.graphic.Subtitle
import com.ixsatix.video.clip.edit.service.DubService
import com.ixsatix.video.clip.edit.view.TransitionDecoration
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class EditDubSelectFragment : Fragment() {
    companion object {
        fun newInstance(): EditDubSelectFragment {
            return EditDubSelectFragment()
        }
    }

    /**
     * One voice option: a display name, the type code passed unchanged to dubToFile, normal and
     * selected icons, and two raw sample clips chosen by isZh.
     */
    private data class Item(
        @StringRes val name: Int,
        val type: Int,
        @DrawableRes val icon: Int,
        @DrawableRes val selectedIcon: Int,
        @RawRes val zhVoice: Int,
        @RawRes val enVoice: Int,
    )

    /**
     * Null means no voice is chosen, and confirm then just closes. It is compared by data-class
     * value equality in convert and in the click listener.
     */
    private var selectedItem: Item? = null
    /**
     * Holds at most one sample player; setSelectedItem releases the previous one before creating
     * the next.
     */
    private var player: MediaPlayer? = null
    private val viewModel: EditViewModel by activityViewModels()
    private var disposable: Disposable? = null
    /**
     * Created on first access, which only happens when confirm reaches dubToFile.
     */
    private val service: DubService by lazy {
        DubService()
    }
    /**
     * List order is display order; the type numbers are not sorted and go to the service as they
     * are.
     */
    private val items: List<Item> = listOf(
        Item(
            R.string.video_dub_common_woman, 1002, R.drawable.ic_dub_common_woman_nor, R.drawable.ic_dub_common_woman_sel,
            R.raw.video_common_woman, R.raw.video_en_common_woman
        ),
        Item(
            R.string.video_dub_emotion_woman, 5, R.drawable.ic_dub_emotion_woman_nor, R.drawable.ic_dub_emotion_woman_sel,
            R.raw.video_emotion_woman, R.raw.video_en_emotion_woman
        ),
        Item(
            R.string.video_dub_emotion_woman2, 1001, R.drawable.ic_dub_emotion_woman_nor, R.drawable.ic_dub_emotion_woman_sel,
            R.raw.video_emotion_woman2, R.raw.video_en_emotion_woman2
        ),
        Item(
            R.string.video_dub_emotion_man, 6, R.drawable.ic_dub_affine_woman_nor, R.drawable.ic_dub_affine_woman_sel,
            R.raw.video_emotion_man, R.raw.video_en_emotion_man
        ),
        Item(
            R.string.video_dub_emotion_man2, 1000, R.drawable.ic_dub_affine_woman_nor, R.drawable.ic_dub_affine_woman_sel,
            R.raw.video_emotion_man2, R.raw.video_en_emotion_man2
        ),
        Item(
            R.string.video_dub_affine_woman, 0, R.drawable.ic_dub_english_woman_nor, R.drawable.ic_dub_english_woman_sel,
            R.raw.video_affine_woman, R.raw.video_en_affine_woman
        ),
        Item(
            R.string.video_dub_affine_man, 1, R.drawable.ic_dub_affine_man_nor, R.drawable.ic_dub_affine_man_sel,
            R.raw.video_affine_man, R.raw.video_en_affine_man
        ),
        Item(
            R.string.video_dub_warmth_woman, 4, R.drawable.ic_dub_emotion_woman2_nor, R.drawable.ic_dub_emotion_woman2_sel,
            R.raw.video_warmth_woman, R.raw.video_en_warmth_woman
        ),
        Item(
            R.string.video_dub_old_man, 2, R.drawable.ic_dub_emotion_man2_nor, R.drawable.ic_dub_emotion_man2_sel,
            R.raw.video_old_man, R.raw.video_en_old_man
        ),
        Item(
            R.string.video_dub_service_woman, 1003, R.drawable.ic_dub_service_woman_nor, R.drawable.ic_dub_service_woman_sel,
            R.raw.video_service_woman, R.raw.video_en_service_woman
        ),
        Item(
            R.string.video_dub_english_woman, 1051, R.drawable.ic_dub_warmth_woman_nor, R.drawable.ic_dub_warmth_woman_sel,
            R.raw.video_english_woman, R.raw.video_en_english_woman
        ),
        Item(
            R.string.video_dub_english_man, 1050, R.drawable.ic_dub_emotion_man_nor, R.drawable.ic_dub_emotion_man_sel,
            R.raw.video_english_man, R.raw.video_en_english_man
        ),
    )
    private val adapter = object : BaseQuickAdapter<Item, BaseViewHolder>(R.layout.item_dub_select, items) {
        override fun convert(helper: BaseViewHolder, item: Item) {
            // Value equality, so the row matching selectedItem gets the selected state and
            // selectedIcon, and every other row gets the normal icon.
            val selected = item == selectedItem
            helper.itemView.isSelected = selected
            helper.setText(R.id.nameView, item.name)
            if (selected) {
                helper.setImageResource(R.id.iconView, item.selectedIcon)
            } else {
                helper.setImageResource(R.id.iconView, item.icon)
            }
        }
    }
    /**
     * Evaluated once, on the first selection, while the fragment is attached; for example a
     * language of "zh" picks zhVoice, and anything else picks enVoice.
     */
    private val isZh: Boolean by lazy {
        val locale = resources.configuration.locale
        locale.getLanguage().startsWith("zh")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_edit_dub_select, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        player?.release()
        player = null
        disposable?.dispose()
        disposable = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val panelView = requireView().findViewById<ConstraintLayout>(R.id.panelView)
        // The panel height is set to the clip width from coverHelper.
        panelView.layoutParams.height = viewModel.coverHelper.clipWidth
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.addItemDecoration(TransitionDecoration(context))
        recyclerView.adapter = adapter
        // Tapping the selected row again clears the selection and stops the sample; analytics are
        // sent only when a new voice is picked.
        adapter.setOnItemClickListener { adapter, _, position ->
            var item: Item? = adapter.getItem(position) as Item
            if (item == selectedItem) {
                item = null
            } else {
                VideoClipAnalytics.videoFunTabClick(getString(R.string.video_clip_audio), getString(R.string.video_clip_dub), getString(item!!.name))
            }
            setSelectedItem(item)
        }
        val confirmButton = requireView().findViewById<ImageView>(R.id.confirmButton)
        confirmButton.setOnClickListener {
            confirm()
        }

        // A tap on the root view, outside the list and button, confirms the same way as the
        // button.
        view.setOnClickListener {
            confirm()
        }
    }

    private fun confirm() {
        val item = selectedItem
        // Without a selection, a save event with false and 0 is logged and the panel closes
        // without dubbing.
        if (item == null) {
            VideoClipAnalytics.trackConfigurationSaving(getString(R.string.video_clip_subtitle), getString(R.string.video_clip_dub), null, false, 0L)
            dismiss()
            return
        }
        // Only a Subtitle element can be dubbed; any other current element closes the panel
        // silently.
        val subtitle = viewModel.currentElement as? Subtitle
        if (subtitle == null) {
            dismiss()
            return
        }
        // A title of 117 characters or more is refused with a toast, and the panel stays open; 116
        // characters is still accepted.
        if (subtitle.title.length > 116) {
            showToast(R.string.video_dub_text_to_long)
            return
        }
        // The host activity is needed for the loading dialog; without an EditActivity host the
        // panel closes.
        val activity = getActivity() as? EditActivity
        if (activity == null) {
            dismiss()
            return
        }
        val file = viewModel.materialHelper.getCacheDir()
        if (file == null) {
            dismiss()
            return
        }
        // The dialog is shown before the request starts, and both the success and error callbacks
        // dismiss it.
        activity.showLoadingDialog(R.string.video_clip_dub_loading)
        // The request runs on an IO thread, and its callbacks run on the main thread. The first
        // value of the result pair and the path of its second value (a file) are added to the dub
        // track at the subtitle's start time.
        disposable = service.dubToFile(subtitle.title, item.type, file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { pair ->
                    viewModel.dubTrack.addDubFromSource(pair.first, pair.second.absolutePath, subtitle.start)
                    // Called only after the dub has been added, with the dub-add string.
                    viewModel.materialHelper.restoreAt(R.string.video_clip_dub_add)
                    activity.dismissLoadingDialog()
                    dismiss()
                },
                { error ->
                    activity.dismissLoadingDialog()
                    // On failure, nothing is added to the track; the panel closes and a network
                    // error toast is shown.
                    dismiss()
                    showToast(R.string.video_network_error)
                }
            )
    }

    /**
     * Removes this fragment from its parent manager with slide animations. It adds no back stack
     * entry, so Back does not bring the panel back.
     */
    private fun dismiss() {
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this)
            .commit()
    }

    /**
     * Order matters: the state is stored first so the redraw by notifyDataSetChanged sees it, then
     * the old sample stops. MediaPlayer.create can return null, hence the safe call on start.
     */
    private fun setSelectedItem(item: Item?) {
        selectedItem = item
        adapter.notifyDataSetChanged()
        player?.release()
        if (item != null) {
            val id = if (isZh) item.zhVoice else item.enVoice
            player = MediaPlayer.create(context, id)
            player?.start()
        }
    }
}
