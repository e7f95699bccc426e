/*
 * Runs the export settings panel, where the user picks video or GIF export and then an option from
 * a sliding list. VideoExportViewModel exposes the current option as LiveData. Every emission goes
 * through doUpdateUI, which toggles the type buttons, title and marks and swaps the list between
 * video and GIF options. When the user switches type while the list is open, the switch waits for
 * the list's hide animation to end before asking the view model for a default. The view model
 * wraps the activity's EditViewModel. onLoadData wires everything in a fixed order, and the back
 * key logs the close, notifies the view model and removes the panel.
 */
package com.ixsatix.video.clip.edit.view.panel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.core.ResourceUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.AppEnvironment
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.model.media.ExportType
import com.ixsatix.video.clip.edit.view.base.BaseVideoLazyFragment
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoPagerFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.VideoExportViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentVideoExportBinding

/**
 * function: 导出设置界面（导出面板）
 */
class VideoExportFragment :
    BaseVideoLazyFragment<VideoExportViewModel, FragmentVideoExportBinding>(R.layout.fragment_video_export) {
    /**
     * Filled from viewModel.fileSize in initData and compared with MAX_EXPORT_GIF_TIME to decide
     * whether a switch to GIF is allowed; it is 0 until onLoadData runs.
     */
    private var totalDuration: Long = 0
    /**
     * A row shows the GIF or video mark only when the item has that type, is marked and the
     * environment check passes. Its selected look comes from isCurrentOption, so rows only change
     * when doUpdateUI reloads the list.
     */
    private val adapter: BaseQuickAdapter<VideoExportViewModel.Option, BaseViewHolder> =
        object : BaseQuickAdapter<VideoExportViewModel.Option, BaseViewHolder>(R.layout.item_gif_size) {
            override fun convert(helper: BaseViewHolder, item: VideoExportViewModel.Option) {
                helper.setText(R.id.tv_size_title, item.titleRes)
                helper.setVisible(
                    R.id.gifMark, item.type is ExportType.Gif && item.isMarked && AppEnvironment.getInstance()
                        .isIxsatix()
                )
                helper.setVisible(
                    R.id.videoMark,
                    item.type is ExportType.Video && item.isMarked && AppEnvironment.getInstance().isIxsatix()
                )
                helper.getView<View>(R.id.tv_size_title).isSelected = viewModel.isCurrentOption(item)
                helper.setVisible(R.id.iv_select, viewModel.isCurrentOption(item))
            }
        }

    /**
     * Any type that is not ExportType.Video takes the GIF branch. For video, the title joins the
     * ratio label with the option's title, while GIF shows the title alone.
     */
    private fun doUpdateUI(current: VideoExportViewModel.Option) {
        binding.apply {
            if (current.type is ExportType.Video) {
                exportVideoButton.isSelected = true
                exportGifButton.isSelected = false
                exportTypeButton.setImageResource(R.drawable.ic_export_video)
                titleView.text =
                    resources.getString(R.string.video_export_gif_size_ratio) + resources.getString(current.titleRes)
                videoMark.visibility =
                    if (current.isMarked && AppEnvironment.getInstance().isIxsatix()) View.VISIBLE else View.GONE
                gifMark.visibility = View.GONE
                adapter.t0(viewModel.getVideoOptions())
            } else {
                exportVideoButton.isSelected = false
                exportGifButton.isSelected = true
                exportTypeButton.setImageResource(R.drawable.ic_export_gif)
                titleView.text = resources.getString(current.titleRes)
                videoMark.visibility = View.GONE
                gifMark.visibility =
                    if (current.isMarked && AppEnvironment.getInstance().isIxsatix()) View.VISIBLE else View.GONE
                infoView.visibility = View.GONE
                adapter.t0(viewModel.getGifOptions())
            }
            // Runs after both branches, so fitsAnyClip alone decides the info view's final
            // visibility for video and GIF alike.
            infoView.visibility = if (viewModel.fitsAnyClip(current.type)) View.VISIBLE else View.GONE
        }
    }

    /**
     * Slides the list up by its own height while it fades out over 200ms. The optional listener is
     * what the type buttons use to pick a new default only after the list is off screen.
     */
    private fun hideOptions(listener: AnimatorListenerAdapter? = null) {
        val hideRecyclerViewAnim =
            ObjectAnimator.ofFloat(binding.recyclerView, "translationY", 0f, -binding.recyclerView.height.toFloat())
        val alphaAnim = ObjectAnimator.ofFloat(binding.recyclerView, "alpha", 1f, 0.7f, 0f)
        val set = AnimatorSet()
        set.duration = 200
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The end work is skipped when the fragment is no longer visible, so the list
                // state and the caller's listener are left untouched in that case.
                if (isVisible) {
                    binding.recyclerView.visibility = View.GONE
                    binding.optionButton.isSelected = false
                    listener?.onAnimationEnd(animation)
                }
            }
        })
        set.playTogether(hideRecyclerViewAnim, alphaAnim)
        set.start()
    }

    private fun initData() {
        totalDuration = viewModel.fileSize
        // Bound to viewLifecycleOwner, so updates stop with the view; a value the LiveData already
        // holds is delivered once the owner is active.
        viewModel.currentOptionObservable.observe(viewLifecycleOwner, object : Observer<VideoExportViewModel.Option> {
            override fun onChanged(option: VideoExportViewModel.Option) {
                doUpdateUI(option)
            }
        })
    }

    private fun initUI() {
        binding.apply {
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
            // The canvas size pair becomes the type button's left and top margins, truncated by
            // toInt, e.g. (12.7, 40.2) gives 12 and 40. A null size keeps the layout's position.
            val size = viewModel.getCanvasSize()
            if (size != null) {
                val lp = exportTypeButton.layoutParams as FrameLayout.LayoutParams
                lp.leftMargin = size.first.toInt()
                lp.topMargin = size.second.toInt()
                exportTypeButton.layoutParams = lp
            }
        }
    }

    /**
     * Selecting closes the list, then logs the pick under the video or GIF label, depending on
     * which type button is currently selected.
     */
    private fun setOption(o: VideoExportViewModel.Option) {
        viewModel.selectOption(o)
        hideOptions()
        if (binding.exportVideoButton.isSelected()) {
            Analytics.videoFunTabClick(
                viewModel.businessMode, -1L, null,
                arrayOf(
                    ResourceUtils.getString(context, R.string.video_export_settings),
                    ResourceUtils.getString(context, R.string.video_export_to_video),
                    ResourceUtils.getString(context, viewModel.currentAnalysisRes)
                )
            )
        } else {
            Analytics.videoFunTabClick(
                viewModel.businessMode, -1L, null,
                arrayOf(
                    ResourceUtils.getString(context, R.string.video_export_settings),
                    ResourceUtils.getString(context, R.string.video_export_to_gif),
                    ResourceUtils.getString(context, viewModel.currentAnalysisRes)
                )
            )
        }
    }

    private fun setUpUI() {
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Items come from the view model's option lists, so the cast holds for every row.
                setOption(quickAdapter.getItem(position) as VideoExportViewModel.Option)
            }
        })
        binding.apply {
            optionButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The option button's selected state tracks whether the list is shown, so one
                    // tap toggles it.
                    if (v.isSelected) {
                        hideOptions()
                    } else {
                        showOptions()
                    }
                }
            })
            exportVideoButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Tapping the type that is already active does nothing, not even logging.
                    if (v.isSelected) {
                        return
                    } else {
                        Analytics.videoFunTabClick(
                            viewModel.businessMode, -1L, null,
                            arrayOf(
                                ResourceUtils.getString(context, R.string.video_export_settings),
                                exprotVideoText.text as String
                            )
                        )
                        // With the list open, the default is picked in the hide animation's end
                        // callback, so the list contents change only once it is off screen.
                        if (optionButton.isSelected) {
                            hideOptions(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator?) {
                                    viewModel.selectDefaultVideo()
                                }
                            })
                        } else {
                            viewModel.selectDefaultVideo()
                        }
                    }
                }
            })
            exportGifButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // GIF export is offered only in normal mode; in any other mode the tap just
                    // shows a toast.
                    if (!viewModel.isNormalMode) {
                        val tips = resources.getString(R.string.video_gif_not_support)
                        ToastUtils.show(tips)
                    } else {
                        Analytics.videoFunTabClick(
                            viewModel.businessMode, -1L, null,
                            arrayOf(
                                ResourceUtils.getString(context, R.string.video_export_settings),
                                exprotGifText.text as String
                            )
                        )
                        // The tap is logged before this check, so taps on an already selected GIF
                        // button are still counted.
                        if (v.isSelected) {
                            return
                        }
                        // Durations are in milliseconds: 20000 is above 15000, so a toast appears
                        // and the selection stays, while exactly 15000 is allowed.
                        if (totalDuration > MAX_EXPORT_GIF_TIME) {
                            val tip = resources.getString(R.string.video_export_gif_disable)
                            ToastUtils.show(tip)
                        } else {
                            if (optionButton.isSelected) {
                                hideOptions(object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator?) {
                                        viewModel.selectFirstGif()
                                    }
                                })
                            } else {
                                viewModel.selectFirstGif()
                            }
                        }
                    }
                }
            })
            // A tap on the mask closes the panel exactly as the back key does, including its
            // logging.
            maskView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onBackPressed()
                }
            })
        }
    }

    /**
     * The list is made visible before animating, then slides down from its own height above and
     * fades in over 300ms. The option button is marked selected so the next tap hides the list.
     */
    private fun showOptions() {
        binding.apply {
            recyclerView.visibility = View.VISIBLE
            optionButton.isSelected = recyclerView.visibility == View.VISIBLE
            val showRecyclerViewAnim =
                ObjectAnimator.ofFloat(recyclerView, "translationY", -recyclerView.height.toFloat(), 0f)
            val alphaAnim = ObjectAnimator.ofFloat(binding.recyclerView, "alpha", 0f, 0.3f, 1f)
            val set = AnimatorSet()
            set.duration = 300
            set.playTogether(showRecyclerViewAnim, alphaAnim)
            set.start()
        }
    }

    /**
     * The factory ignores modelClass and always builds a VideoExportViewModel around the
     * activity-scoped EditViewModel, so the panel works on the activity's editing state.
     */
    override fun getViewModelFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val activityViewModel = ViewModelProvider(requireActivity()).get(EditViewModel::class.java)
                return (VideoExportViewModel(activityViewModel)) as T
            }
        }
    }

    /**
     * function: 点击返回键,关闭弹层
     */
    override fun onBackPressed() {
        // The close is logged before updateWhenDismissed, so the logged option is the one chosen
        // when the panel closed.
        super.onBackPressed()
        Analytics.videoPanelClose(
            ResourceUtils.getString(context, R.string.video_export_settings),
            ResourceUtils.getString(context, viewModel.currentAnalysisRes)
        )
        viewModel.updateWhenDismissed()
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    /**
     * initUI attaches the adapter before initData starts observing, so the first doUpdateUI has a
     * list to fill; setUpUI then attaches the click listeners.
     */
    override fun onLoadData() {
        Analytics.videoFunTabClick(
            viewModel.businessMode, -1L, null, arrayOf(resources.getString(R.string.video_export_settings))
        )
        initUI()
        initData()
        setUpUI()
    }

    companion object {
        const val TAG = "VideoExportFragment"
        /**
         * 15 * 1000 milliseconds, i.e. a 15-second limit checked against totalDuration.
         */
        const val MAX_EXPORT_GIF_TIME = 15 * 1000
        /**
         * Binds a pinned panel config that is not fullscreen, unlike the guide panel.
         */
        fun newInstance(): VideoExportFragment {
            val config = VideoPagerFragmentConfig()
            config.data.fullscreen = false
            config.data.pinned = true
            val fragment = VideoExportFragment()
            PanelNavigator.FragmentConfigHelper.bindConfig(fragment, config)
            return fragment
        }
    }
}
