/*
 * Shows one animation tab as a four-column grid of CMS entities, with a fixed "none" cell in
 * front, and applies the animation the user picks to the clip being edited. The inner adapter
 * turns a tap into a pending `candidateSelection` holding a data index and calls `onLoadDetailed`.
 * That either applies the animation at once or waits for its detail, so the download callbacks
 * (`onDetailedUILoaded`, `onDetailedUIError`) must check whether the pending index still matches.
 * Throughout, adapter position p shows data index p - 1. Both the fragment and the adapter use the
 * shared `candidateSelection` and `selectedPosition`, and `trySelectAnimation` always clears the
 * pending selection after it has highlighted a cell.
 */
package com.ixsatix.video.clip.edit.view.panel.animation

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixsatix.foundations.framework.toast.ToastUtils
import com.ixsatix.foundations.sdk.core.DisplayUtil
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.imagepicker.picker.adapter.GridSpacingItemDecoration
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsModel
import com.ixsatix.video.clip.edit.model.CmsStatus
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.view.base.ContentLoadListener
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.VideoCMSContentDataFragment
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoPanelFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.EditAnimationContentListViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.PanelCapability
import com.ixsatix.video.databinding.FragmentBaseListContentPanelBinding
import com.ixsatix.video.databinding.ItemVideoElementAnimationBinding

/**
 * Listens to the list view model's tab data and per-entity detail state, and turns those events
 * into grid updates and animation apply or preview calls.
 */
class EditAnimationContentFragment :
    VideoCMSContentDataFragment<EditAnimationContentListViewModel>(),
    ContentLoadListener {

    companion object {
        const val TAG = "EditAnimationContentFragment"

        /**
         * Builds a non-fullscreen panel fragment whose only argument is the serialized tab.
         * `onCreate` reads that tab back and fails without it.
         */
        fun newInstance(tab: CmsTab): EditAnimationContentFragment {
            return EditAnimationContentFragment().apply {
                // The bundle exists before `applyConfig` runs, so the `arguments!!` below has a
                // bundle to put the tab into.
                arguments = Bundle()
                PanelNavigator.applyConfig(
                    this, VideoPanelFragmentConfig().apply {
                        this.data = VideoFragmentConfig.Data().apply {
                            isFullscreen = false
                        }
                    }
                )
                arguments!!.apply {
                    putSerializable("tab", tab)
                }
            }
        }

        /**
         * The number of placeholder cells the adapter reports while the data is not yet loaded.
         */
        const val LOADING_ITEM_CNT = 16
        const val NUM_OF_COLUMNS = 4
    }

    lateinit var tab: CmsTab
    /**
     * Holds a selection that has been requested but not yet shown. For an `IndexSelection`, `code`
     * is a data index, so -1 means the "none" cell. A match against this value is what allows a
     * finished detail load to apply its animation.
     */
    var candidateSelection: EditAnimationContentListViewModel.SelectionResult? = null

    override fun onCreateAdapter(): RecyclerView.Adapter<*> {
        return AnimationListAdapter(LayoutInflater.from(requireContext()))
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory? {
        return object : ViewModelProvider.Factory {
            // 这里使用activity viewmodel，这要和相关的数据共享
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The content view model is built on top of the activity-scoped `EditViewModel`
                // and its editor, so applying or previewing here acts on the same editor the rest
                // of the page uses.
                val page = ViewModelProvider(requireActivity()).get(EditViewModel::class.java)
                val clipEditor = page.editor()
                return EditAnimationContentListViewModel(page, clipEditor) as T
            }
        }
    }

    override fun onDetailedUIDownloading(entity: CmsEntity) {
        Logger.info(
            TAG,
            "[onDetailedUIDownloading] for entity:${entity.title} progress:${entity.status}"
        )
        // `indexOfEntity` gives a data index, which is shifted by one to get past the "none" cell.
        // For example, data index 2 refreshes adapter position 3. A negative result means the
        // entity is not in this tab.
        val index = viewModel.indexOfEntity(entity)
        if (index >= 0) {
            adapter.notifyItemChanged(index + 1)
        }
    }

    override fun onDetailedUIError(entity: CmsEntity) {
        Logger.info(
            TAG,
            "[onDetailedUIError] for entity:${entity.title}"
        )
        // The toast is shown even for entities outside this tab. The row refresh and the dropping
        // of the pending selection only happen when the entity is found.
        ToastUtils.show(R.string.video_clip_filter_load_faild)
        val index = viewModel.indexOfEntity(entity)
        if (index < 0) {
            return
        }
        adapter.notifyItemChanged(index + 1)
        // Clearing the pending selection stops a later successful load of this entity from
        // applying it automatically.
        if (candidateSelection?.code == index) {
            candidateSelection = null
        }
    }

    /**
     * Reloading repeats the same tab request that `onLoadData` makes.
     */
    override fun onDataReload() {
        Logger.info(TAG, "[onDataReload] start to load for tab: ${tab.name}")
        viewModel.loadTabData(
            tab = tab,
            requestIds = viewModel.getAnimationIds(tab)
        )
    }

    override fun onDetailedUILoaded(entity: CmsEntity) {
        Logger.info(
            TAG,
            "[onDetailedUILoaded] for entity:${entity.title} animation data:${entity.model}"
        )
        val index = viewModel.indexOfEntity(entity)
        if (index >= 0) {
            adapter.notifyItemChanged(index + 1)
            // The animation is applied only when the user's pending pick is still this entity. A
            // tap on another cell in the meantime replaces `candidateSelection`, so a late
            // download just refreshes its row.
            if (candidateSelection?.code == index) {
                Logger.info(
                    TAG,
                    "[onDetailedUILoaded] readyToApply animation:${entity.title}"
                )
                // The animation is applied before `trySelectAnimation`, because that method
                // previews the tab and then clears the pending selection.
                viewModel.applyAnimation(
                    tab,
                    animId = (entity.model as? CmsModel.AnimationDetail)?.animationInfo(),
                    result = entity.id
                )
                trySelectAnimation()
            }
        }
    }

    /**
     * The grid uses 4 columns, 16dp spacing through the item decoration and 4dp side padding on
     * the list itself.
     */
    override fun onConfigListView(listView: RecyclerView) {
        with(binding as FragmentBaseListContentPanelBinding) {
            this.refreshLayout.setBackgroundColor(Color.parseColor("#F6F7F9"))
            listView.layoutManager =
                GridLayoutManager(requireContext(), NUM_OF_COLUMNS).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }
            listView.setPadding(
                DensityUtils.dp2px(4),
                0,
                DensityUtils.dp2px(4),
                0
            )
            listView.addItemDecoration(
                GridSpacingItemDecoration(
                    NUM_OF_COLUMNS,
                    DensityUtils.dp2px(16),
                    true
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A tab that is already set is kept. Otherwise the tab must come from the arguments, and a
        // missing or wrong-typed value throws.
        if (!this::tab.isInitialized) {
            this.tab = arguments?.getSerializable("tab") as? CmsTab
                ?: throw RuntimeException("Launching Animation Content Fragment without a tab params")
        }
    }

    override fun onFragmentDeSelectFromTab(curFragTabIndex: Int, tabSize: Int) {
        Logger.info(
            TAG,
            "[onFragmentDeSelectFromTab] curIndex=$curFragTabIndex tabCnt=$tabSize"
        )
        // Leaving this tab stops its preview, so the preview of a hidden tab does not keep
        // playing.
        viewModel.stopPreview()
    }

    override fun onFragmentReSelectedFromTab(curFragTabIndex: Int, tabSize: Int) {
    }

    override fun onFragmentSelectedFromTab(curFragTabIndex: Int, tabSize: Int) {
        Logger.info(
            TAG,
            "[onFragmentSelectedFromTab] curIndex=$curFragTabIndex tabCnt=$tabSize"
        )
        // Each time the tab becomes selected, it previews whatever animation the tab currently
        // holds.
        viewModel.previewAnimation(tab)
    }

    override fun onDetailedUIIdle(entity: CmsEntity) {
        Logger.info(
            TAG,
            "[onDetailedUIIdle] for entity:${entity.title}"
        )
        super.onDetailedUIIdle(entity)
    }

    override fun onLoadData() {
        super.onLoadData()
        Logger.info(TAG, "[onLoadData] start to load for tab: ${tab.name}")
        viewModel.loadTabData(
            tab = tab,
            requestIds = viewModel.getAnimationIds(tab)
        )
    }

    override fun onLoadDetailed(dataPosition: Int) {
        Logger.info(
            TAG,
            "[onLoadDetailed] start to load detail for tab: ${tab.name} at pos=$dataPosition"
        )
        // -1 comes from tapping the "none" cell (position 0 minus 1). It resets the tab's
        // animation and then highlights cell 0 through the pending `IndexSelection(-1)`.
        if (dataPosition == -1) {
            clearAnimation()
            trySelectAnimation()
            return
        }
        val cms = viewModel.getEntityAt(dataPosition) ?: return
        when (cms.status) {
            is CmsStatus.ErrorStatus, is CmsStatus.IdleStatus -> {
                Logger.info(
                    TAG,
                    "[onLoadDetailed.Error/Idle] start to download detail for cmsEntity:${cms.title}"
                )
                // No detail is available yet, so the entity is handed to the view model.
                // `candidateSelection` stays set, so `onDetailedUILoaded` can apply it once the
                // detail arrives.
                viewModel.selectItem(cms)
            }
            is CmsStatus.Loaded2 -> {
                Logger.info(
                    TAG,
                    "[onLoadDetailed.Loaded] start to apply animation for cmsEntity:${cms.title}"
                )
                // The detail is already present. This path applies the animation only while it is
                // still the pending pick.
                if (candidateSelection?.code == dataPosition) {
                    Logger.info(
                        TAG,
                        "[onLoadDetailed.Loaded] readyToApply animation:${cms.title}"
                    )
                    viewModel.applyAnimation(
                        tab,
                        animId = (cms.model as? CmsModel.AnimationDetail)?.animationInfo(),
                        result = cms.id
                    )
                    trySelectAnimation()
                }
            }
            is CmsStatus.Downloading -> {
                // A download is already running. Nothing is done here, and the pending selection
                // waits for `onDetailedUILoaded`.
                Logger.info(
                    TAG,
                    "[onLoadDetailed.Loading] waiting detail loading finish for cmsEntity:${cms.title}"
                )
            }
        }
    }

    override fun onDataChanged(data: PanelCapability.PanelData) {
        Logger.info(TAG, "[onDataChanged]")
        // Only a non-empty data set changes state. An empty one leaves the list and the selection
        // as they are.
        val set = data.entities().toList()
        if (set?.size ?: 0 > 0) {
            set?.size?.let {
                Logger.info(TAG, "[onDataChanged] valid dataset comming in size:${it}")
            }
            set?.forEach {
                // Entities that already carry a model are marked `Loaded2`, so tapping them
                // applies the animation at once without going through `selectItem`.
                if (it.model != null) {
                    it.status = CmsStatus.Loaded2(it.model!!)
                    Logger.info(TAG, "[onDataChanged] found preload entity: ${it.title}")
                }
            }
            // The view model reports the tab's current selection, and `trySelectAnimation` uses it
            // to restore the highlight and scroll position after a data change.
            candidateSelection = viewModel?.getSelectedAnimation(tab)
            Logger.info(TAG, "[onDataChanged] candidateSelection is : $candidateSelection")
            trySelectAnimation()
            (binding as FragmentBaseListContentPanelBinding).refreshLayout.A()
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.info(TAG, "[onResume]")
    }

    override fun onPause() {
        super.onPause()
        Logger.info(TAG, "[onPause]")
    }

    override fun onUIError() {
        super.onUIError()
        Logger.info(TAG, "[onUIError]")
    }

    override fun onUIIdle() {
        Logger.info(TAG, "[onUIIdle]")
        super.onUIIdle()
    }

    override fun onUILoaded() {
        Logger.info(TAG, "[onUILoaded]")
        super.onUILoaded()
    }

    override fun onUILoading() {
        Logger.info(TAG, "[onUILoading]")
        super.onUILoading()
    }

    override fun showContent() {
        (binding as FragmentBaseListContentPanelBinding).apply {
            // Shows the list in loaded mode. Unlike `showLoading`, it does not refresh the adapter
            // here.
            this.loading.content.visibility = View.GONE
            this.error.content.visibility = View.GONE
            this.refreshLayout.visibility = View.VISIBLE
            (adapter as AnimationListAdapter).status = Status.Loaded
        }
    }

    override fun showLoading() {
        (binding as FragmentBaseListContentPanelBinding).let {
            // Loading keeps the list visible and hides the separate loading view. The adapter's
            // `Loading` status makes it draw `LOADING_ITEM_CNT` placeholder cells, and
            // `notifyDataSetChanged` redraws them.
            it.loading.content.visibility = View.GONE
            it.error.content.visibility = View.GONE
            it.refreshLayout.visibility = View.VISIBLE
            (adapter as AnimationListAdapter).status = Status.Loading
            this@EditAnimationContentFragment.adapter.notifyDataSetChanged()
        }
    }

    private fun clearAnimation() {
        viewModel.resetTabAnimation(tab)
    }

    /**
     * Moves the pending selection into the adapter highlight and triggers a preview. The pending
     * value is cleared at the end in every case, so each selection is consumed once.
     */
    private fun trySelectAnimation() {
        Logger.info(TAG, "[trySelectAnimation] select animation status:$candidateSelection")
        if (candidateSelection != null) {
            // An empty selection highlights the "none" cell and seeks playback to the start
            // instead of previewing.
            if (candidateSelection is EditAnimationContentListViewModel.SelectionResult.EmptySelection) {
                (adapter as AnimationListAdapter).selectedPosition = 0
                (binding as FragmentBaseListContentPanelBinding).contentList.smoothScrollToPosition(0)
                viewModel?.seekToStart(true)
            } else if (candidateSelection is EditAnimationContentListViewModel.SelectionResult.IndexSelection) {
                (adapter as AnimationListAdapter).selectedPosition = candidateSelection!!.code + 1
                (binding as FragmentBaseListContentPanelBinding).contentList.smoothScrollToPosition(candidateSelection!!.code + 1)
                // An index selection highlights data index + 1. For example, `code` 2 selects and
                // scrolls to adapter position 3, and `code` -1 selects the "none" cell.
                viewModel.previewAnimation(tab)
            } else if (candidateSelection is EditAnimationContentListViewModel.SelectionResult.AnimationSelection) {
                (adapter as AnimationListAdapter).selectedPosition = -1
                (binding as FragmentBaseListContentPanelBinding).contentList.smoothScrollToPosition(0)
                // An `AnimationSelection` clears every highlight (-1) and scrolls to the top, but
                // still previews the tab.
                viewModel.previewAnimation(tab)
            }
            adapter.notifyDataSetChanged()
        }
        // This runs even when nothing was pending, so callers can always invoke the method safely.
        candidateSelection = null
    }

    // 即使点了选中的东西，也需要重新应用一下
    fun clickSelectedThing() {
        // The preview runs again only when the player reports it is not ready. Otherwise the tap
        // does nothing.
        if (!viewModel.isPlayerReady()) {
            viewModel.previewAnimation(tab)
        }
    }

    class AnimationListViewHolder(val binding: ItemVideoElementAnimationBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Adapter position 0 is the "none" cell, and position p binds the entity at data index p - 1.
     * While `status` is not `Loaded`, every cell is a placeholder.
     */
    inner class AnimationListAdapter(
        private val inflater: LayoutInflater
    ) :
        RecyclerView.Adapter<AnimationListViewHolder>() {

        /**
         * This is switched by `showLoading` and `showContent`. It decides both the item count and
         * whether cells bind real data.
         */
        var status = Status.Idle
        /**
         * This is an adapter position, not a data index. -1 highlights no cell.
         */
        var selectedPosition = -1
        override fun onBindViewHolder(holder: AnimationListViewHolder, position: Int) {
            // Placeholder cells get no click listener, so they cannot start a selection.
            if (status != Status.Loaded) {
                bindPlaceholder(holder)
                return
            }
            holder.itemView.setOnClickListener {
                Logger.info(
                    TAG,
                    "[OnClick] click animation item status=$status postion=$position size=${viewModel.getEntityCount()}"
                )
                // The status is checked again at tap time, because it may have changed since the
                // cell was bound.
                if (status != Status.Loaded) {
                    return@setOnClickListener
                }
                // A repeat tap on the highlighted cell, with no selection pending, only goes to
                // `clickSelectedThing`. It does not reload or re-apply.
                if (position == selectedPosition && candidateSelection == null) {
                    Logger.info(TAG, "[OnClick] clicked same things")
                    clickSelectedThing()
                    return@setOnClickListener
                }
                // 基于Index来做选择
                candidateSelection = EditAnimationContentListViewModel.SelectionResult.IndexSelection(position - 1)
                // The tap is turned into a data index, with position 0 becoming -1 for "none", and
                // the loading path decides whether to apply now or wait.
                onLoadDetailed(position - 1)
            }

            // Position 0 is always bound as the "none" cell, whatever the entity list holds.
            if (position == 0) {
                bindNoneItem(holder, position)
            } else {
                bindEntity(holder, position)
            }
        }

        private fun bindEntity(holder: AnimationListViewHolder, position: Int) {
            holder.binding.animationEffect.setPadding(
                DensityUtils.dp2px(0),
                DensityUtils.dp2px(0),
                DensityUtils.dp2px(0),
                DensityUtils.dp2px(0)
            )
            // A null entity leaves the recycled cell's previous title, image and marks as they
            // were.
            viewModel.getEntityAt(position - 1)?.let {
                val title = it.title
                holder.binding.animationEffectName.text = title

                it.preview?.let { cmsPreview ->
                    cmsPreview.url?.let { url ->
                        Glide
                            .with(holder.binding.animationEffect)
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.e)
                            .into(holder.binding.animationEffect)
                    }
                }
                // The VIP mark takes precedence over the coin mark when both flags are set.
                if (it.forVip) {
                    holder.binding.vipMark.visibility = View.VISIBLE
                    holder.binding.vipMark.setImageResource(R.drawable.ic_video_vip)
                } else if (it.forCoin) {
                    holder.binding.vipMark.visibility = View.VISIBLE
                    holder.binding.vipMark.setImageResource(R.drawable.ic_video_pay)
                } else {
                    holder.binding.vipMark.visibility = View.GONE
                }
                // 更新download 情况
                when (val status = it.status) {
                    is CmsStatus.ErrorStatus -> {
                        // Every branch updates the selected state of the cell.
                        holder.binding.downloadView.visibility = View.GONE
                        holder.itemView.isSelected = position == selectedPosition
                    }
                    is CmsStatus.Downloading -> {
                        // The download overlay is visible only while the entity's detail is
                        // downloading.
                        holder.binding.downloadView.visibility = View.VISIBLE
                        holder.itemView.isSelected = position == selectedPosition
                    }
                    is CmsStatus.IdleStatus -> {
                        holder.binding.downloadView.visibility = View.GONE
                        holder.itemView.isSelected = position == selectedPosition
                    }
                    is CmsStatus.Loaded2 -> {
                        holder.binding.downloadView.visibility = View.GONE
                        holder.itemView.isSelected = position == selectedPosition
                    }
                }
            }
        }

        private fun bindNoneItem(holder: AnimationListViewHolder, position: Int) {
            // The "none" cell shows a fixed title and icon and never shows a VIP or download mark.
            holder.binding.animationEffectName.setText(R.string.video_animate_none)
            glideMgr.clear(holder.binding.animationEffect)
            Glide
                .with(holder.binding.animationEffect)
                .load(R.drawable.ic_animate_no_effect)
                .into(holder.binding.animationEffect)
            holder.binding.downloadView.visibility = View.GONE
            holder.binding.vipMark.visibility = View.GONE
            holder.itemView.isSelected = position == selectedPosition
        }

        private fun bindPlaceholder(holder: AnimationListViewHolder) {
            // The placeholder text, selection state and marks are reset because placeholder cells
            // reuse the same view holders as real cells.
            holder.itemView.isClickable = false
            holder.binding.animationEffectName.text = getText(R.string.mark_text_edit_color_tab_effect)
            holder.itemView.isSelected = false
            holder.binding.downloadView.visibility = View.GONE
            holder.binding.vipMark.visibility = View.GONE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnimationListViewHolder {
            return AnimationListViewHolder(ItemVideoElementAnimationBinding.inflate(inflater, parent, false)).apply {
                this.binding.animationEffect.setRadius(DensityUtils.dp2pxFloat(4))
                // The download progress ring is drawn 3dp wide, with a white bar on a transparent
                // rim.
                val strokeValue = DisplayUtil.dip2px(this@EditAnimationContentFragment.context, 3f)
                this.binding.downloadProgress.apply {
                    barWidth = strokeValue
                    rimWidth = strokeValue
                    barColor = this@EditAnimationContentFragment.context!!.resources.getColor(R.color.white)
                    rimColor = this@EditAnimationContentFragment.context!!.resources.getColor(R.color.transparent)
                }
            }
        }

        override fun getItemCount(): Int {
            // Before the data loads, a fixed 16 placeholders are shown. After that, the count
            // comes from the view model.
            return if (status != Status.Loaded) {
                LOADING_ITEM_CNT
            } else {
                viewModel.getEntityCount()
            }
        }
    }
}
