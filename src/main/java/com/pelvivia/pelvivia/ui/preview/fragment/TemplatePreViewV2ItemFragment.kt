/*
 * Shows one template preview, plays it when it is a video, lets the user favourite it after
 * logging in and, when the template has a group, shows a strip of the group's templates under it.
 * onViewCreated reads the template and source from the arguments, attaches the favourite observer,
 * loads the favourite state and then loads the group. GroupsObserver puts the current template
 * first, sizes and animates the strip, and preloads its images. Picking an item in the strip calls
 * onSelected, which swaps showPreView, releases the player and has TemplatePreviewHelper refresh
 * the view. Resume, pause and destroy map to play, pause and stop.
 */
package com.pelvivia.pelvivia.ui.preview.fragment

import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.pelvivia.pelvivia.ui.preview.adapter.PreviewItemWidth
import com.pelvivia.pelvivia.ui.preview.adapter.TemplatePreviewGroupAdapter
import com.pelvivia.pelvivia.ui.preview.layoutmanager.GroupLayoutManager
import com.pelvivia.pelvivia.ui.preview.viewmodel.TemplatePreViewModel
import com.ixsatix.focoplatform.base.FocoViewBindingFragment
import com.ixsatix.focoplatform.ext.isVideoTemplate
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.imageloader.ImageLoader2
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideApp
import com.ixsatix.shadowinterface.beans.pre.IShowPreView
import com.ixsatix.shadowinterface.listener.GDMAccountCallbackListener
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.pelvivia.pelvivia.databinding.FragmentTemplatePreviewItemBinding
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.cache.Cache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.Serializable

class TemplatePreViewV2ItemFragment :
    FocoViewBindingFragment<FragmentTemplatePreviewItemBinding>(), GroupLayoutManager.SelectionListener {
    companion object Factory {
        const val TEMPLATE_DATA = "template_data"
        private const val SOURCE_FROM = "source_from"
        /**
         * The preview is cast to Serializable, so a non-null preview that does not implement it
         * throws ClassCastException here.
         */
        fun newInstance(view: IShowPreView?, sourceFrom: String?): TemplatePreViewV2ItemFragment {
            val fragment = TemplatePreViewV2ItemFragment()
            val bundle = Bundle().apply {
                putSerializable(TEMPLATE_DATA, view as Serializable?)
                putString(SOURCE_FROM, sourceFrom)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private val viewModel: TemplatePreViewModel by lazy {
        ViewModelProvider(this).get(TemplatePreViewModel::class.java)
    }

    /**
     * This class only releases and nulls these two fields, in stop; it never assigns a non-null
     * value to them.
     */
    var cache: Cache? = null
    var exoPlayer: SimpleExoPlayer? = null
    var showPreView: IShowPreView? = null
    var sourceFrom: String? = null
    private val groupsAdapter: TemplatePreviewGroupAdapter by lazy { TemplatePreviewGroupAdapter() }

    override fun onDestroy() {
        super.onDestroy()
        stop()
    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    override fun onResume() {
        super.onResume()
        play()
    }

    /**
     * The position indexes the adapter's data. If the template there is already shown, the method
     * returns early and the player keeps running. Otherwise stop releases the old player and cache
     * before TemplatePreviewHelper refreshes the view, and play only resumes if an exoPlayer has
     * been set by then.
     */
    override fun onSelected(position: Int) {
        val currentTemp = groupsAdapter.data[position]
        val templateId = currentTemp.templateId
        if (templateId == showPreView?.templateId) return
        // 模版位置发生了变化
        showPreView = currentTemp
        stop()
        TemplatePreviewHelper.updateView(this@TemplatePreViewV2ItemFragment)
        TemplatePreviewHelper.updateEdit(this@TemplatePreViewV2ItemFragment)
        updateCollection()
        play()
        // This is posted so the highlight is applied after the strip's current layout pass.
        binding.groupRecy.post {
            groupsAdapter.setSelectedPosition(position)
        }
        TemplatePreviewHelper.vibrate(this@TemplatePreViewV2ItemFragment)
    }

    override fun onSlideSelected(pos: Int) {
        onSelected(pos)
    }

    /**
     * If the argument is missing or is not an IShowPreView, nothing is set up. initCollection runs
     * before updateCollection, so the observer is in place before loadCollection is called.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val passedPreView = arguments?.getSerializable(TEMPLATE_DATA) as? IShowPreView
        if (passedPreView != null) {
            showPreView = passedPreView
            sourceFrom = arguments?.getString(SOURCE_FROM)
            TemplatePreviewHelper.initView(this@TemplatePreViewV2ItemFragment)
            initCollection()
            updateCollection()
            updateGroup()
        }
    }

    private fun initCollection() {
        // Results are filtered by resourceId, so a result for a template that was shown earlier is
        // ignored once the selection changes. A non-null favoriteId means the template is
        // favourited.
        viewModel.collectionLiveData.observe(viewLifecycleOwner) { bean ->
            if (bean.success && bean.resourceId == showPreView?.templateId) {
                TemplatePreviewHelper.updateCollectionUI(
                    this@TemplatePreViewV2ItemFragment,
                    bean.favoriteId != null,
                    bean.isAnim
                )
            }
        }
    }

    private fun updateCollection() {
        // A templateId of null or 0 counts as no template, so the button is not wired.
        if ((showPreView?.templateId ?: 0) == 0) return
        // The template is captured here, so the click handler acts on the template that was
        // current when the listener was set. Each call replaces the previous listener.
        val preView = showPreView!!
        binding.previewCollect.setOnClickListener {
            // The toggle only runs after login succeeds. A failed login is ignored.
            ShadowManager.getUserBridge()
                .openLoginPage(activity as FragmentActivity, object : GDMAccountCallbackListener {
                    override fun onCallbackFail(code: Int, msg: String?) {
                    }

                    override fun onCallbackSuccess() {
                        // The last analytics argument is 0 for removing a favourite and 1 for
                        // adding one.
                        if (viewModel.isCollected(preView.templateId)) {
                            AnalyticsEvents.trackMaterialFavAction(preView.templateId, "", 0)
                            viewModel.deleteCollection(preView.templateId)
                        } else {
                            AnalyticsEvents.trackMaterialFavAction(preView.templateId, "", 1)
                            viewModel.addCollection(preView)
                        }
                    }
                }, mapOf(Pair("from", "")))
        }
        viewModel.loadCollection(preView.templateId)
    }

    private fun updateGroup() {
        // A groupId of null or 0 means there is no group, so no strip is shown.
        if ((showPreView?.groupId ?: 0) == 0) return
        viewModel.groupDataLiveData.observe(
            viewLifecycleOwner,
            GroupsObserver()
        )
        viewModel.loadGroupData(showPreView?.groupId.toString())
    }

    /**
     * Each template is scaled to the shared item width, keeping its aspect ratio, and the tallest
     * result is used. For example, an item width of 200 and a 400x600 preview give 200*600/400 =
     * 300, using integer division. A width of 0 counts as 0, and an empty list gives 0.
     */
    private fun List<IShowPreView>.itemHeight(): Int {
        return maxOfOrNull {
            val width = it.previewWidth ?: 0
            if (width == 0) 0 else PreviewItemWidth.getItemWidth() * (it.preViewHeight ?: 0) / width
        } ?: 0
    }

    private inner class GroupsObserver : Observer<List<IShowPreView>> {

        override fun onChanged(list: List<IShowPreView>) {
            onGroupsChanged(list)
        }

        private fun onGroupsChanged(list: List<IShowPreView>) {
            // A group with only one template shows no strip.
            if (list.size == 1) return
            // The list is copied, so the reordering does not change the list held by the LiveData.
            val templates = ArrayList<IShowPreView>()
            templates.addAll(list)
            viewLifecycleOwner.lifecycleScope.launch {
                // 将当前模版移到第一位
                withContext(Dispatchers.Default) {
                    val find = templates.indexOfFirst {
                        it.templateId == showPreView?.templateId
                    }
                    val bean = templates.removeAt(find)
                    templates.add(0, bean)
                }
                // The strip starts fully transparent but visible, so the delayed animation below
                // can fade it in.
                binding.groupRecyRoot.alpha = 0F
                binding.groupRecyRoot.visibility = View.VISIBLE
                (binding.groupRecy.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
                binding.groupRecy.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // The alpha is 1 when scrolling stops and 0.8 while dragging. The settling
                    // state leaves it unchanged.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            binding.groupRecyRoot.alpha = 1f
                        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            binding.groupRecyRoot.alpha = 0.8f
                        }
                    }
                })

                val itemHeight = withContext(Dispatchers.Default) { templates.itemHeight() }
                // If no template reports a usable size, the height falls back to 72dp.
                val height = if (itemHeight == 0) DensityUtils.dpToPx(
                    IxsatixApplication.getContext(),
                    72f
                ) else itemHeight

                // The root is 10dp taller than the items.
                binding.groupRecyRoot.updateLayoutParams {
                    this.height = height + DensityUtils.dpToPx(
                        IxsatixApplication.getContext(),
                        10f
                    )
                }
                // The list starts pushed down by its own height and slides back to 0 in the
                // delayed animation.
                binding.groupRecy.translationY = height.toFloat()
                groupsAdapter.setItemHeight(height)
                val groupLayoutManager = GroupLayoutManager(context).apply {
                    setOnSelectedListener(this@TemplatePreViewV2ItemFragment)
                }
                // A tap only scrolls the strip. The selection then arrives through the layout
                // manager's SelectionListener callbacks.
                groupsAdapter.setOnItemClickListener { _, _, position ->
                    groupLayoutManager.smoothScrollTo(position, null)
                }
                binding.groupRecy.layoutManager = groupLayoutManager
                binding.groupRecy.adapter = groupsAdapter
                groupsAdapter.setNewData(templates)
                // The 50ms delay lets the new layout settle first. isAdded stops the animation
                // from touching views after the fragment is detached.
                binding.groupRecy.postDelayed({
                    if (isAdded) {
                        binding.groupRecyRoot.animate()
                            .setDuration(300)
                            .alpha(0.8f).start()
                        binding.groupRecy.animate()
                            .setDuration(400)
                            .translationY(0f)
                            .setInterpolator(OvershootInterpolator(0.8f)).start()
                    }

                }, 50L)
                // Each template's image is preloaded at the width and height from getShowWH, so
                // switching templates can show an image that is already cached.
                templates.forEach {
                    val size = TemplatePreviewHelper.getShowWH(
                        this@TemplatePreViewV2ItemFragment,
                        it
                    )
                    GlideApp.with(this@TemplatePreViewV2ItemFragment)
                        .load(
                            ImageLoader2.getInstance().buildOssUrl(
                                it.imageTemplateUrl,
                                size[0],
                                size[1]
                            )
                        )
                        .preload(size[0], size[1])
                }
            }
        }
    }

    fun pause() {
        // Only video templates are affected. The play overlay is shown and playback is held.
        if (showPreView != null && showPreView!!.isVideoTemplate()) {
            binding.pvPreviewPlay.visibility = View.VISIBLE
            exoPlayer?.playWhenReady = false
            exoPlayer?.playbackState
        }
    }

    fun play() {
        // This hides the overlay and resumes playback if a player exists.
        if (showPreView != null && showPreView!!.isVideoTemplate()) {
            binding.pvPreviewPlay.visibility = View.GONE
            exoPlayer?.playWhenReady = true
            exoPlayer?.playbackState
        }
    }

    /**
     * Releasing both the player and the cache and then nulling them means that later play or pause
     * calls leave the player alone, and a second stop does nothing.
     */
    fun stop() {
        exoPlayer?.stop()
        exoPlayer?.release()
        exoPlayer = null
        cache?.release()
        cache = null
    }
}
