/*
 * A horizontal bar of edit tool tabs, built from the items list and bound by a BaseQuickAdapter. A
 * tap logs analytics, passes the tab's Type to listener, and then clears that tab's "new" flag.
 * observeViewModel connects the subtitle panel state to subtitleSelected, which dims every tab
 * except SUBTITLE. It also installs TabActionHandler, which pauses playback and opens the tool for
 * the chosen type. Until observeViewModel runs, listener is null and a tap only logs analytics.
 */
package com.ixsatix.video.clip.edit.view

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.module.ttxs.imageedit.sticker.StickerMenuFragment
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkMenuFragment
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.model.NewFeatureFlag
import com.ixsatix.video.clip.edit.view.fragment.CanvasRatioFragment
import com.ixsatix.video.clip.edit.view.fragment.background.BackgroundFragment
import com.ixsatix.video.clip.edit.view.fragment.effect.EffectSelectFragment
import com.ixsatix.video.clip.edit.view.fragment.music.EditAudioFragment
import com.ixsatix.video.clip.edit.view.fragment.record.RecordFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.openSingleChooseGallery
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import com.tbruyelle.rxpermissions2.RxPermissions

class EditBottomTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Declaration order here has no effect on the bar; the displayed order comes from items.
     */
    enum class Type {
        CLIP,           // 剪辑
        SUBTITLE,       // 字幕
        AUDIO,          // 音乐
        RECORD,         // 配音
        STICKER,        // 贴纸
        PIP,            // 画中画
        WATERMARK,      // 水印
        BACKGROUND,     // 背景
        EFFECT,         // 特效
        RATIO           // 画布比例
    }

    /**
     * Any change rebinds every row, because each tab's dim or selected state depends on this flag.
     */
    private var subtitleSelected: Boolean = false
        set(value) {
            field = value
            adapter.notifyDataSetChanged()
        }

    interface OnTabClickListener {
        fun onTypeSelected(type: Type)
    }

    /**
     * List order is display order. Every entry leaves newStatus null, so bindRemind hides the
     * badge for each of them.
     */
    private val items = arrayListOf(
        Item(
            Type.CLIP,
            R.string.video_clip_clip,
            R.drawable.selector_clip_tab_intercept
        ),
        Item(
            Type.SUBTITLE,
            R.string.video_clip_subtitle,
            R.drawable.selector_clip_tab_text
        ),
        Item(
            Type.AUDIO,
            R.string.video_clip_audio,
            R.drawable.selector_clip_tab_music
        ),
        Item(
            Type.RECORD,
            R.string.video_clip_record,
            R.drawable.selector_clip_tab_record
        ),
        Item(
            Type.STICKER,
            R.string.video_clip_sticker,
            R.drawable.selector_clip_tab_sticker
        ),
        Item(
            Type.EFFECT,
            R.string.video_clip_effect,
            R.drawable.selector_clip_tab_effect
        ),
        Item(
            Type.PIP,
            R.string.video_clip_picture,
            R.drawable.selector_clip_tab_picture
        ),
        Item(
            Type.WATERMARK,
            R.string.video_clip_mark,
            R.drawable.selector_clip_tab_mark
        ),
        Item(
            Type.RATIO,
            R.string.video_title_ratio,
            R.drawable.video_clip_ratio
        ),
        Item(
            Type.BACKGROUND,
            R.string.video_title_background,
            R.drawable.selector_clip_tab_background
        )
    )

    private val adapter =
        object : BaseQuickAdapter<Item, BaseViewHolder>(R.layout.item_bottom_tab, items) {

            // A set isClicked shows the "new" badge; otherwise the VIP check decides.
            private fun showNewRemind(view: TextView, newStatus: NewFeatureFlag) {
                if (newStatus.isClicked) {
                    view.setBackgroundResource(R.drawable.ic_new_function)
                    view.text = context.resources.getString(R.string.remind_new)
                    view.visibility = View.VISIBLE
                } else {
                    showVipRemind(view, newStatus)
                }
            }

            // Visibility depends only on isVipLimited, so a flag that is neither clicked nor
            // VIP-limited leaves the badge INVISIBLE. INVISIBLE keeps its layout space, unlike
            // GONE.
            private fun showVipRemind(view: TextView, newStatus: NewFeatureFlag) {
                if (newStatus.isVipLimited) {
                    view.setBackgroundResource(R.drawable.ic_vip_limited)
                    view.text = context.resources.getString(R.string.remind_vip_limited)
                }
                view.visibility =
                    if (newStatus.isVipLimited) View.VISIBLE else View.INVISIBLE
            }

            // The badge is reset to INVISIBLE first because holders are recycled and may still
            // show a badge from an earlier item.
            private fun bindRemind(holder: BaseViewHolder, item: Item) {
                val view = holder.getView<TextView>(R.id.remindTv)
                //初始化
                view.visibility = View.INVISIBLE
                //默认为空
                val newStatus = item.newStatus
                // isClicked takes priority over isVipLimited; a flag with both set shows the "new"
                // badge.
                newStatus?.let {
                    if (it.isClicked) {
                        showNewRemind(view, it)
                    } else if (it.isVipLimited) {
                        showVipRemind(view, it)
                    }
                }
            }

            // While the subtitle panel is open, every tab except SUBTITLE is deselected and drawn
            // in the faded color. Otherwise all tabs are selected. The icon copies the title's
            // selected state so both selector drawables match.
            override fun convert(holder: BaseViewHolder, item: Item) {
                holder.getView<TextView>(R.id.titleView).apply {
                    setText(item.title)
                }.also {
                    holder.getView<ImageView>(R.id.iconView).apply {
                        setImageResource(item.icon)
                    }.also { iconView ->
                        if (subtitleSelected && item.type != Type.SUBTITLE) {
                            it.setTextColor(Color.parseColor("#4d212832"))
                            it.isSelected = false
                        } else {
                            it.isSelected = true
                            it.setTextColor(Color.parseColor("#212832"))
                        }
                        iconView.isSelected = it.isSelected
                    }
                }
                bindRemind(holder, item)
            }
        }.apply {
            setOnItemClickListener { _, _, position ->
                val tabItem = getItem(position)!!
                VideoClipAnalytics.videoBottomTabClick(resources.getString(tabItem.title))
                // CLIP, SUBTITLE and AUDIO also log a function-tab event. BACKGROUND and RATIO log
                // a layout-enter event. The other types log only the generic tab click.
                when (tabItem.type) {
                    Type.CLIP, Type.SUBTITLE, Type.AUDIO ->
                        VideoClipAnalytics.videoFunTabClick(resources.getString(tabItem.title))
                    Type.BACKGROUND, Type.RATIO -> {
                        VideoClipAnalytics.trackLayoutEnter()
                    }
                    else -> {}
                }
                listener?.onTypeSelected(tabItem.type)
                // Runs after the listener, so the tool opens before the badge is cleared.
                refreshNewStatus(position, tabItem, this)
            }
        }

    /**
     * Setting isClicked back to false removes the "new" badge after the first tap.
     * notifyItemChanged rebinds only that row, and only when the flag actually changed.
     */
    private fun refreshNewStatus(
        position: Int,
        item: Item,
        adapter: RecyclerView.Adapter<BaseViewHolder>
    ) {
        // 清除新feature状态，同时更新ui
        val newStatus = item.newStatus
        newStatus?.let {
            if (it.isClicked) {
                it.isClicked = false
                //通知刷新
                adapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * title and icon hold resource ids, not text or drawables.
     */
    private data class Item(
        val type: Type,
        val title: Int,
        val icon: Int,
        val newStatus: NewFeatureFlag? = null
    )

    private class TabActionHandler(
        private val viewModel: EditViewModel,
        private val activity: EditActivity
    ) : OnTabClickListener {
        /**
         * Playback is paused first for every type, before any tool opens.
         */
        override fun onTypeSelected(type: Type) {
            viewModel.playerHelper.pauseAt()
            when (type) {
                Type.CLIP -> {
                    // Picks the main-track video under the playhead. If none is there, a toast is
                    // shown instead of selecting an element.
                    val currentVideo = viewModel.mainTrack.getVideoAt(viewModel.currentTime)
                    if (currentVideo == null) {
                        showToast(R.string.video_clip_no_video)
                    } else {
                        viewModel.currentElement = currentVideo
                    }
                }
                Type.SUBTITLE -> {
                    viewModel.subtitlePanelFlag.setEnabled(true)
                }
                Type.AUDIO -> {
                    activity.showFragment(EditAudioFragment.newInstance(), addToBackStack = true)
                }
                Type.RECORD -> {
                    // The recording screen opens only after RECORD_AUDIO is granted; a denial is
                    // silently ignored.
                    RxPermissions(activity)
                        .request(Manifest.permission.RECORD_AUDIO)
                        .subscribe {
                            if (it) {
                                activity.showFragment(RecordFragment.newInstance(), 0, 0, true)
                            }
                        }
                }
                Type.STICKER -> {
                    activity.showFragment(
                        StickerMenuFragment.newInstance(
                            viewModel.coverHelper.clipWidth, 13, true
                        ),
                        addToBackStack = true
                    )
                }
                Type.EFFECT -> {
                    activity.showFragment(EffectSelectFragment.create(), addToBackStack = true)
                }
                Type.PIP -> {
                    // Without a cache directory the PIP action returns without any feedback.
                    val file = viewModel.materialHelper.getCacheDir() ?: return
                    activity.openSingleChooseGallery(file) { _, paths, e ->
                        if (e == null) {
                            // The add is deferred until the activity is resumed, since the gallery
                            // result can arrive before that. Only the first chosen path is added,
                            // placed at the current time.
                            activity.lifecycleScope.launchWhenResumed {
                                viewModel.pipTrack.addVideoFromPath(paths.first(), viewModel.currentTime)
                                viewModel.materialHelper.restoreAt(R.string.video_clip_picture_add)
                            }
                        } else {
                            showToast(R.string.video_import_error)
                        }
                    }
                }
                Type.RATIO -> {
                    activity.showFragment(CanvasRatioFragment.newInstance(), addToBackStack = true)
                }
                Type.WATERMARK -> {
                    activity.showFragment(
                        WatermarkMenuFragment.newInstance(
                            viewModel.coverHelper.clipWidth, 13
                        ),
                        addToBackStack = true
                    )
                }
                Type.BACKGROUND -> {
                    activity.showFragment(BackgroundFragment.newInstance(), addToBackStack = true)
                }
            }
        }

    }

    init {
        inflate(context, R.layout.view_edit_bottom_tab, this)
        // Child clipping is off so tab content may draw outside this view's bounds.
        clipChildren = false
        clipToPadding = false
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // With no item animator, notifyItemChanged and notifyDataSetChanged redraw rows without
        // change animations.
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    var listener: OnTabClickListener? = null

    /**
     * Call once per activity. Calling again adds another LiveData observer and replaces listener.
     */
    fun observeViewModel(activity: EditActivity, viewModel: EditViewModel) {
        viewModel.subtitlePanelFlag.stateLiveData.observe(activity, Observer {
            subtitleSelected = it
        })
        listener = TabActionHandler(viewModel, activity)
    }

}
