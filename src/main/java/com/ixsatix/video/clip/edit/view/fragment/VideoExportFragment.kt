/*
 * Lets the user pick an export format, either a video resolution or a GIF size limit, and writes
 * the choice into the activity-shared EditViewModel. On view creation it reads the current export
 * type, maps it to an Option with initCurrentOption, and applies it through setCurrentOption.
 * setCurrentOption refreshes the header, badges, format buttons and list data, and stores the type
 * in the view model. The option list slides in and out with animations, and optionButton's
 * selected state tracks whether the list is open. dismiss compares the entry type with the final
 * type to choose what to restore, then removes the fragment.
 */
package com.ixsatix.video.clip.edit.view.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.core.ResourceUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.edit.model.media.Definition
import com.ixsatix.video.clip.edit.model.media.ExportType
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.old.utils.MediaUtils
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import kotlinx.android.synthetic.main.fragment_video_export.*

class VideoExportFragment : Fragment() {

    /**
     * 进入导出界面的导出类型
     */
    private lateinit var exportType: ExportType

    /**
     * 总时长
     */
    private var totalDuration: Long = 0

    // Scoped to the activity, so the exportType written here is still visible to the host after
    // this fragment is removed.
    private val viewModel: EditViewModel by activityViewModels()

    /**
     * GIF导出选项
     */
    private val gifOptions by lazy {
        // Sizes are in bytes, for example 1024 * 1024 * 2 = 2097152 for the 2 MB entry. Order
        // matters because initCurrentOption and the GIF button pick entries by index, and size 0
        // is mapped back to the last entry.
        listOf(
            Option(ExportType.Gif(1024 * 1024L), R.string.video_export_gif_size_1MB, R.string.video_export_gif_size_1MB_analysis, true),
            Option(ExportType.Gif(1024 * 1024 * 2L), R.string.video_export_gif_size_2MB, R.string.video_export_gif_size_2MB_analysis),
            Option(ExportType.Gif(1024 * 1024 * 5L), R.string.video_export_gif_size_5MB, R.string.video_export_gif_size_5MB_analysis),
            Option(ExportType.Gif(0), R.string.video_export_gif_size_original, R.string.video_export_gif_size_original)
        )
    }

    /**
     * 视频导出选项
     */
    private val videoOptions by lazy {
        // Indexed by position elsewhere, so the order must stay 480p, 720p, 1080p; index 1 (720p)
        // is the default used by the video button.
        listOf(
            Option(ExportType.Video(Definition.P480), R.string.video_export_480p, R.string.video_export_480p_analysis),
            Option(ExportType.Video(Definition.P720), R.string.video_export_720p, R.string.video_export_720p_analysis),
            Option(ExportType.Video(Definition.P1080), R.string.video_export_1080p, R.string.video_export_1080p_analysis, true)
        )
    }

    /**
     * 当前导出选项
     */
    private var currentOption: Option = videoOptions[1]

    // Slides the list up by its own height while fading it over 200 ms, then hides it and
    // unselects optionButton once the animation ends.
    private fun hideOptions(listener: AnimatorListenerAdapter? = null) {
        val translationYAnimator = ObjectAnimator.ofFloat(recyclerView, "translationY", 0f, -recyclerView.height.toFloat())
        val alphaAnimator = ObjectAnimator.ofFloat(recyclerView, "alpha", 1f, 0.7f, 0f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 200
        animatorSet.addListener(
            object :
                AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    recyclerView?.isVisible = false
                    optionButton?.isSelected = false
                    // Runs after the list is hidden, so a caller's callback that swaps list data
                    // does so while nothing is on screen.
                    listener?.onAnimationEnd(animation)
                }
            }
        )
        animatorSet.playTogether(translationYAnimator, alphaAnimator)
        animatorSet.start()
    }

    // Maps the view model's type back to a list entry. Any definition other than P480 or P1080
    // gives 720p. A GIF size of 3 MB (3145728) matches no branch and falls to the 1 MB entry.
    private fun initCurrentOption(): Option {
        val exportType = viewModel.exportType
        return if (exportType is ExportType.Video) {
            when (exportType.definition) {
                Definition.P480 -> {
                    videoOptions[0]
                }
                Definition.P1080 -> {
                    videoOptions[2]
                }
                else -> {
                    videoOptions[1]
                }
            }
        } else {
            // Any type that is not Video is handled as Gif here.
            val sizeLimit = (exportType as ExportType.Gif).size
            when {
                sizeLimit == 0L -> {
                    gifOptions.last()
                }
                sizeLimit == 1024 * 1024 * 2L -> {
                    gifOptions[1]
                }

                sizeLimit == 1024 * 1024 * 5L -> {
                    gifOptions[2]
                }
                else -> {
                    gifOptions.first()
                }
            }
        }
    }

    // Applies an option everywhere: the list shows only options of the same kind, video titles get
    // the ratio prefix, and badges appear only when MediaUtils.isHlgPackage() holds. The choice
    // takes effect in the view model immediately, not on dismiss.
    private fun setCurrentOption(option: Option) {
        // Assigned before setNewData so that convert highlights the new option when the rows
        // rebind.
        currentOption = option
        val isExportVideo = option.type is ExportType.Video
        if (isExportVideo) {
            adapter.setNewData(videoOptions)
            exportTypeButton.setImageResource(R.drawable.ic_export_video)
            titleView.text = resources.getString(R.string.video_export_gif_size_ratio) + resources.getString(option.titleRes)
        } else {
            adapter.setNewData(gifOptions)
            exportTypeButton.setImageResource(R.drawable.ic_export_gif)
            titleView.text = resources.getString(option.titleRes)
        }
        videoMark.isVisible = isExportVideo && option.mark && MediaUtils.isHlgPackage()
        gifMark.isVisible = !isExportVideo && option.mark && MediaUtils.isHlgPackage()
        exportVideoButton.isSelected = isExportVideo
        exportGifButton.isSelected = !isExportVideo
        viewModel.exportType = option.type
        // The notice shows only for video options that coverHelper reports as exceeding the source
        // size.
        infoView.isVisible = isExportVideo && viewModel.coverHelper.exceedsSourceSize(option.type)
    }

    // The list-item path: it applies the option, closes the list and logs it. The video/GIF label
    // comes from exportVideoButton, which setCurrentOption has just updated.
    private fun setOption(option: Option) {
        setCurrentOption(option)
        hideOptions()
        if (exportVideoButton.isSelected) {
            VideoClipAnalytics.videoFunTabClick(
                ResourceUtils.getString(context, R.string.video_export_settings),
                ResourceUtils.getString(context, R.string.video_export_to_video),
                ResourceUtils.getString(context, currentOption.analysisRes)
            )
        } else {
            VideoClipAnalytics.videoFunTabClick(
                ResourceUtils.getString(context, R.string.video_export_settings),
                ResourceUtils.getString(context, R.string.video_export_to_gif),
                ResourceUtils.getString(context, currentOption.analysisRes)
            )
        }
    }

    private fun showOptions() {
        // Made visible before animating so the slide is seen; this also sets optionButton
        // selected, which the toggle in onViewCreated reads.
        recyclerView.visibility = View.VISIBLE
        optionButton.isSelected = recyclerView.visibility == View.VISIBLE
        val translationYAnimator = ObjectAnimator.ofFloat(recyclerView, "translationY", -recyclerView.height.toFloat(), 0f)
        val alphaAnimator = ObjectAnimator.ofFloat(recyclerView, "alpha", 0f, 0.3f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 300
        animatorSet.playTogether(translationYAnimator, alphaAnimator)
        animatorSet.start()
    }

    // Binds each row's title and badge. The check mark and selected title go to the row equal to
    // currentOption.
    private val adapter = object : BaseQuickAdapter<Option, BaseViewHolder>(R.layout.item_gif_size) {
        override fun convert(helper: BaseViewHolder, item: Option) {
            helper.setText(R.id.tv_size_title, item.titleRes)
            helper.setVisible(
                R.id.gifMark,
                item.type is ExportType.Gif && item.mark && MediaUtils.isHlgPackage()
            )
            helper.setVisible(
                R.id.videoMark,
                item.type is ExportType.Video && item.mark && MediaUtils.isHlgPackage()
            )
            // currentOption is always one of these same list instances, so the matching row
            // compares equal.
            helper.getView<View>(R.id.tv_size_title).isSelected = item == currentOption
            helper.setVisible(R.id.iv_select, item == currentOption)
        }
    }

    // Requires onViewCreated to have run, because it reads the lateinit exportType. If the kind is
    // unchanged, for example Video on entry and Video on exit, it restores quality. If the kind
    // changed, for example Video to Gif, it restores format.
    fun dismiss() {
        if (viewModel.exportType is ExportType.Gif) {
            if (exportType is ExportType.Gif) {
                viewModel.materialHelper.restoreAt(R.string.video_clip_export_quality)
            } else {
                viewModel.materialHelper.restoreAt(R.string.video_clip_export_format)
            }
        } else {
            if (exportType is ExportType.Gif) {
                viewModel.materialHelper.restoreAt(R.string.video_clip_export_format)
            } else {
                viewModel.materialHelper.restoreAt(R.string.video_clip_export_quality)
            }
        }
        // commit is asynchronous, so the fragment is removed after this call returns.
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_video_export, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        VideoClipAnalytics.videoFunTabClick(resources.getString(R.string.video_export_settings))
        // Snapshots taken once. exportType keeps the entry type for dismiss, while
        // viewModel.exportType changes with each selection.
        totalDuration = viewModel.duration
        exportType = viewModel.exportType
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        exportVideoButton.isSelected = viewModel.exportType is ExportType.Video
        exportGifButton.isSelected = viewModel.exportType is ExportType.Gif
        // Places exportTypeButton at the crop offsets from coverHelper. The cast requires its
        // parent to be a FrameLayout.
        val params = exportTypeButton.layoutParams as FrameLayout.LayoutParams
        params.leftMargin = viewModel.coverHelper.cropLeft
        params.topMargin = viewModel.coverHelper.cropTop
        exportTypeButton.layoutParams = params
        // Loads the matching list data and writes back a type of the same kind as on entry.
        setCurrentOption(initCurrentOption())
        adapter.setOnItemClickListener { adapter, _, position ->
            val option = adapter.getItem(position) as Option
            setOption(option)
        }

        optionButton.setOnClickListener {
            if (it.isSelected) {
                hideOptions()
            } else {
                showOptions()
            }
        }
        // Ignores taps when video is already selected and otherwise resets to 720p. If the list is
        // open, the swap waits until the hide animation ends.
        exportVideoButton.setOnClickListener {
            if (it.isSelected) {
                return@setOnClickListener
            }
            VideoClipAnalytics.videoFunTabClick(
                ResourceUtils.getString(context, R.string.video_export_settings),
                exprotVideoText.text as String
            )
            if (optionButton.isSelected) {
                hideOptions(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            setCurrentOption(videoOptions[1])
                        }
                    }
                )
            } else {
                setCurrentOption(videoOptions[1])
            }
        }
        // Logs the tap before the selected check, so repeated taps on an active GIF button are
        // still logged.
        exportGifButton.setOnClickListener {
            VideoClipAnalytics.videoFunTabClick(
                ResourceUtils.getString(context, R.string.video_export_settings),
                exprotGifText.text as String
            )
            if (it.isSelected) {
                return@setOnClickListener
            }
            // With a duration of 20000 against the limit of 15000 the switch is refused with a
            // toast, and the current option is kept.
            if (totalDuration > MAX_EXPORT_GIF_TIME) {
                showToast(resources.getString(R.string.video_export_gif_disable))
                return@setOnClickListener
            }
            if (optionButton.isSelected) {
                hideOptions(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            setCurrentOption(gifOptions[0])
                        }
                    }
                )
            } else {
                // Switching to GIF always starts at the first entry, 1 MB.
                setCurrentOption(gifOptions[0])
            }
        }
        // Tapping the mask records the option being kept and then closes the fragment.
        maskView.setOnClickListener {
            VideoClipAnalytics.trackConfigurationSavingType(
                ResourceUtils.getString(context, R.string.video_export_settings),
                ResourceUtils.getString(context, currentOption.analysisRes)
            )
            dismiss()
        }
    }

    companion object {
        /**
         * Compared against viewModel.duration in onViewCreated's snapshot, so both values must use
         * the same unit.
         */
        const val MAX_EXPORT_GIF_TIME = 15 * 1000

        fun newInstance(): VideoExportFragment {
            return VideoExportFragment()
        }
    }

    // titleRes is shown in the header and the rows, and analysisRes is sent to analytics. mark
    // enables a badge only when isHlgPackage() also holds.
    data class Option(
        val type: ExportType,
        @StringRes
        val titleRes: Int,
        @StringRes
        val analysisRes: Int,
        val mark: Boolean = false
    )
}
