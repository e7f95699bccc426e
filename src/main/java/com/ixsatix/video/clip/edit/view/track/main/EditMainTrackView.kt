/*
 * Shows the main video track as a horizontal RecyclerView of EditMainView rows, where a tap
 * selects a row and a long press starts dragging it to a new place. bindViewModel gives the
 * adapter the items from mainTrack.items. It also observes track actions, scroll offset, scale and
 * the current element, and updates adapter rows or the attached child views. A long press calls
 * startDragFromHolder, which sets mainTrack.enabled, moves the list so the pressed row sits under
 * the finger, and hands the holder to ItemTouchHelper. While dragging, dispatchTouchEvent
 * auto-scrolls the outer scroll view near the screen edges, and onScroll moves the dragged row
 * along with it. When the drag ends, clearView fixes transitions, refreshes tracks, resets the
 * margins and clears the flag.
 */
package com.ixsatix.video.clip.edit.view.track.main

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ScreenMetrics
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainCommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.service.VideoFrameCache
import com.ixsatix.video.clip.edit.view.EditScrollHelperView
import com.ixsatix.video.clip.edit.view.EditTrackScrollView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.ElementTrack
import com.ixsatix.video.clip.extension.dpToPixels
import java.util.Collections
import kotlin.math.abs

class EditMainTrackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), EditScrollHelperView.ScrollListener {

    /**
     * Null until bindViewModel runs; listeners, decorations and the drag callback return early or
     * do nothing while it is null.
     */
    private var viewModel: EditViewModel? = null

    private val trackAdapter = object : BaseQuickAdapter<MainVideo, BaseViewHolder>(R.layout.item_edit_main) {

        // X of the last touch, relative to the RecyclerView's left edge and less sliderWidth; the
        // touch listener writes it so the long-press handler, which receives no coordinates, can
        // use it.
        private var leftOffset = 0

        override fun convert(helper: BaseViewHolder, item: MainVideo) {
            // Each row layout is cast to EditMainView; binding is skipped until a view model
            // exists.
            val view = helper.itemView as EditMainView
            viewModel?.let { view.bind(item, it) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val holder = super.onCreateViewHolder(parent, viewType)
            // Holders created before bindViewModel get no click, touch or long-press listeners.
            val viewModel = viewModel ?: return holder
            val view = holder.itemView as EditMainView
            // Tapping toggles selection: tapping the selected element clears currentElement, and
            // tapping any other element selects it.
            view.setOnClickListener {
                viewModel.let {
                    if (it.currentElement == view.model) {
                        it.currentElement = null
                    }
                    else {
                        it.currentElement = view.model
                    }
                }
            }
            // Returns false, so the event still reaches click and long-click handling; the
            // listener only records the position.
            view.setOnTouchListener { itemView, event ->
                leftOffset = event.x.toInt() + itemView.left - EditMainSliderView.sliderWidth
                false
            }
            // Dragging needs at least two items; with one item, returning false leaves the long
            // press unconsumed.
            view.setOnLongClickListener { _ ->
                if (1 >= viewModel.mainTrack.items.size) {
                    false
                }
                else {
                    // Selection is cleared before the drag starts, so no row is drawn as selected
                    // during the drag.
                    viewModel.currentElement = null
                    startDragFromHolder(leftOffset, holder)
                    true
                }
            }
            return holder
        }
    }

    /**
     * The context must be an EditActivity or the cast fails; both lookups are first reached from
     * drag and edge-scroll handling.
     */
    private val rootScrollViewLazy: EditTrackScrollView by lazy { (context as EditActivity).findViewById<EditTrackScrollView>(R.id.trackScrollView) }
    private val rootScrollView: EditTrackScrollView get() = rootScrollViewLazy
    private val scrollHelperViewLazy: EditScrollHelperView by lazy { (context as EditActivity).findViewById<EditScrollHelperView>(R.id.scrollHelperView) }
    private val scrollHelperView: EditScrollHelperView get() = scrollHelperViewLazy
    private val itemSpacing = dpToPixels(4)

    /**
     * Drags start only through startDragFromHolder, because the callback turns off long-press
     * drag.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper

    init {
        inflate(context, R.layout.view_edit_main_track, this)
        clipChildren = false
        clipToPadding = false
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // Side padding of centerX less sliderWidth lets the first and last items scroll to the
        // centre line.
        setPadding(ScreenMetrics.centerX - EditMainSliderView.sliderWidth, 0, ScreenMetrics.centerX - EditMainSliderView.sliderWidth, 0)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            // The list never scrolls by itself; the outer scroll view moves it.
            layoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            isNestedScrollingEnabled = false
            // With no item animator, the notify calls during a drag redraw rows straight away,
            // without animations.
            itemAnimator = null
            adapter = trackAdapter
            // Negative offsets make neighbours overlap by sliderWidth. In drag mode, with
            // sliderWidth 20 and itemSpacing 8, a middle item gets -12 on each side. Outside drag
            // mode the left offset also subtracts the incoming transition's length in pixels at
            // the current scale. The first item's left offset and the last item's right offset
            // stay 0.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val viewModel = viewModel ?: return
                    val adapter = parent.adapter as BaseQuickAdapter<*, *>
                    val pos = parent.getChildAdapterPosition(view)
                    val element = adapter.getItem(pos) as MainVideo
                    val count = adapter.itemCount
                    if (viewModel.mainTrack.enabled) {
                        if (pos > 0) {
                            outRect.left = -EditMainSliderView.sliderWidth + itemSpacing
                        }
                        if (pos < count - 1) {
                            outRect.right = -EditMainSliderView.sliderWidth + itemSpacing
                        }
                    }
                    else {
                        if (pos > 0) {
                            outRect.left = -EditMainSliderView.sliderWidth - (element.transitionIn?.duration ?: 0L).durationToPixels(
                                viewModel.scale)
                        }
                        if (pos < count - 1) {
                            outRect.right = -EditMainSliderView.sliderWidth
                        }
                    }
                }
            })
            // Draw the currently selected item last so it stays on top of its neighbours
            setChildDrawingOrderCallback(object : RecyclerView.ChildDrawingOrderCallback {
                // Linear scan for currentElement in the adapter data; returns -1 when nothing is
                // selected or the element is not in the list.
                private fun currentIndex(): Int {
                    trackAdapter.data.forEachIndexed { index, element ->
                        if (element == viewModel?.currentElement) {
                            return index
                        }
                    }
                    return -1
                }

                // Swaps the selected index with the last drawing slot so the selected row is drawn
                // last. Example: with 5 children and selected index 2, slot 4 draws child 2, slot
                // 2 draws child 4, and the other slots are unchanged. If the selected index is
                // greater than the last slot, the slots stay in order.
                override fun onGetChildDrawingOrder(childCount: Int, index: Int): Int {
                    return when {
                        currentIndex() < 0 -> index
                        index == childCount - 1 -> if (currentIndex() > index) index
                        else currentIndex()
                        index == currentIndex() -> childCount - 1
                        else -> index
                    }
                }
            })
        }

        // Allows horizontal drag only: no swipe and no automatic long-press drag.
        val itemTouchHelper = ItemTouchHelper(object: ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                return ItemTouchHelper.Callback.makeMovementFlags(
                    ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
            }

            override fun isItemViewSwipeEnabled(): Boolean = false

            override fun isLongPressDragEnabled(): Boolean = false

            // Moves the item by swapping neighbours, so every item in between shifts by one place.
            // Example: moving from 1 to 3 swaps positions 1 and 2, then 2 and 3.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        Collections.swap(trackAdapter.data, i, i + 1)
                        trackAdapter.notifyItemMoved(i, i + 1)
                    }
                } else {
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(trackAdapter.data, i, i - 1)
                        trackAdapter.notifyItemMoved(i, i - 1)
                    }
                }
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            // Runs when the drag ends. It stops auto-scroll, fixes transitions and refreshes the
            // model's tracks, removes the RecyclerView margin, leaves drag mode, and rebinds every
            // row so that offsets and views return to normal mode.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                val viewModel = viewModel ?: return
                // Reset so that the next edge scroll in a later drag is not filtered by an old
                // speed.
                lastScale = 0f
                scrollHelperView.stop()

                viewModel.mainTrack.fixTransitions()
                viewModel.mainTrack.refreshTracks(true)

                (recyclerView.layoutParams as RelativeLayout.LayoutParams).leftMargin = 0
                viewModel.mainTrack.enabled = false
                trackAdapter.data.forEachIndexed { index, _ ->
                    trackAdapter.notifyItemChanged(index)
                }
                viewModel.materialHelper.restoreAt(R.string.video_clip_media_sort)
                // Moves the playhead to the start of the dragged element.
                viewModel.currentTime = (viewHolder.itemView as EditMainView).model.start
            }
        })
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.recyclerView))
        this.itemTouchHelper = itemTouchHelper
    }


    /**
     * Finds a left margin that keeps the pressed item under the finger once the rows switch to
     * drag layout. Example: leftOffset 500, position 2 and itemWidth 100 give 500 - 200 - 50 =
     * 250. The margin goes first on item 0 while every row is rebound. After the post it moves to
     * the RecyclerView itself, and clearView sets it back to 0.
     */
    private fun startDragFromHolder(leftOffset: Int, holder: BaseViewHolder) {
        val viewModel = viewModel ?: return
        viewModel.mainTrack.enabled = true
        val itemWidth = VideoFrameCache.defaultFrameCount + itemSpacing * 2
        val left = leftOffset - holder.adapterPosition * itemWidth - itemWidth / 2

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val itemView = recyclerView.findViewHolderForAdapterPosition(0)?.itemView
        // Stops here if the first item has no laid-out view.
        itemView ?: return

        val params = itemView.layoutParams as RecyclerView.LayoutParams
        params.leftMargin = left
        trackAdapter.data.forEachIndexed { index, _ ->
            trackAdapter.notifyItemChanged(index)
        }
        // onScroll reads the dragged holder from this tag.
        findViewById<RecyclerView>(R.id.recyclerView).tag = holder
        post {
            itemTouchHelper.startDrag(holder)
            (itemView.layoutParams as RecyclerView.LayoutParams).leftMargin = 0
            (findViewById<RecyclerView>(R.id.recyclerView).layoutParams as RelativeLayout.LayoutParams).leftMargin = left
        }
    }

    /**
     * Adapter notifications are not allowed while RecyclerView computes layout, so the change is
     * posted again until layout has finished.
     */
    private fun dispatchTrackChange(change: ElementTrack.TrackAction<MainVideo>) {
        if (findViewById<RecyclerView>(R.id.recyclerView).isComputingLayout) {
            findViewById<RecyclerView>(R.id.recyclerView).post {
                dispatchTrackChange(change)
            }
        }
        else {
            when (change) {
                is ElementTrack.TrackAction.Insert -> trackAdapter.notifyItemInserted(change.index)
                is ElementTrack.TrackAction.Remove -> trackAdapter.notifyItemRemoved(change.index)
                is ElementTrack.TrackAction.Update -> trackAdapter.notifyItemChanged(change.index)
            }
            // Offsets depend on position and on the transitions of neighbours, so decorations are
            // recomputed after every change.
            findViewById<RecyclerView>(R.id.recyclerView).invalidateItemDecorations()
        }
    }

    /**
     * scrollHelperView calls this during an edge auto-scroll; the dragged row is shifted by the
     * same offset the outer view scrolls.
     */
    override fun onScroll(offset: Int) {
        val holder = findViewById<RecyclerView>(R.id.recyclerView).tag as? BaseViewHolder ?: return
        holder.itemView.offsetLeftAndRight(offset)
        rootScrollView.scrollByWithState(offset, 0, EditTrackScrollView.ScrollState.Idle)
    }

    /**
     * Speed last passed to startScroll; a new scroll starts only when the speed changes by more
     * than 0.05.
     */
    private var lastScale = 0f
    /**
     * Width of the auto-scroll zone at each screen edge.
     */
    private val edgeWidth = dpToPixels(60)
    private val rightEdgeX = ScreenMetrics.width - edgeWidth

    // While dragging, touching near the screen edges scrolls the track automatically
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val viewModel = viewModel ?: return super.dispatchTouchEvent(event)
        if (viewModel.mainTrack.enabled) {
            if (event.rawX < edgeWidth) {
                // Speed rises from 0 at the zone's inner border to 2 at the screen edge. Example:
                // edgeWidth 180 and rawX 45 give (135 / 180) * 2 = 1.5.
                val scale = ((edgeWidth - event.rawX) / edgeWidth) * 2
                // Left target is the RecyclerView's left minus half of centerX; scrolling starts
                // only while scrollX is still above it.
                val limit = findViewById<RecyclerView>(R.id.recyclerView).left - ScreenMetrics.centerX / 2
                if (abs(scale - lastScale) > 0.05 && rootScrollView.scrollX > limit) {
                    lastScale = scale
                    scrollHelperView.startScroll(rootScrollView.scrollX, limit, scale, this)
                }
            }
            else if (event.rawX > rightEdgeX) {
                val scale = ((event.rawX - rightEdgeX) / edgeWidth) * 2
                // Right target is the RecyclerView's right minus 1.5 times centerX; scrolling
                // starts only while scrollX is still below it.
                val limit = findViewById<RecyclerView>(R.id.recyclerView).right - ScreenMetrics.centerX * 3 / 2
                if (abs(scale - lastScale) > 0.05 && rootScrollView.scrollX < limit) {
                    lastScale = scale
                    scrollHelperView.startScroll(rootScrollView.scrollX, limit, scale, this)
                }
            }
            else {
                // A touch between the two edge zones stops the auto-scroll.
                lastScale = 0f
                scrollHelperView.stop()
            }
        }
        // The event is always passed on, so ItemTouchHelper keeps receiving the drag's moves.
        return super.dispatchTouchEvent(event)
    }

    /**
     * Loads the items and registers observers for the lifetime of lifecycleOwner; the listeners
     * and the drag work only after this call.
     */
    fun bindViewModel(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        findViewById<EditTransitionView>(R.id.transitionView).bind(lifecycleOwner, viewModel)
        this.viewModel = viewModel
        trackAdapter.setNewData(viewModel.mainTrack.items)
        viewModel.mainTrack.actions.observe(lifecycleOwner, Observer {
            dispatchTrackChange(it)
        })
        // Scroll offset and scale go only to children that are attached at that moment.
        viewModel.coverHelper.scrollOffset.observe(lifecycleOwner, Observer {
            (0 until findViewById<RecyclerView>(R.id.recyclerView).childCount)
                .map { number -> findViewById<RecyclerView>(R.id.recyclerView).getChildAt(number) }
                .forEach { view ->
                    (view as? EditMainView)?.scroll = it
                }
        })
        viewModel.scaleObservable.observe(lifecycleOwner, Observer {
            (0 until findViewById<RecyclerView>(R.id.recyclerView).childCount)
                .map { number -> findViewById<RecyclerView>(R.id.recyclerView).getChildAt(number) }
                .forEach { view ->
                    (view as? EditMainView)?.scale = it
                }
            // Scale changes transition widths, which feed the offsets outside drag mode, so
            // decorations are recomputed.
            findViewById<RecyclerView>(R.id.recyclerView).invalidateItemDecorations()
        })
        viewModel.currentElementObservable.observe(lifecycleOwner, Observer { current ->
            (0 until findViewById<RecyclerView>(R.id.recyclerView).childCount)
                .map { number -> findViewById<RecyclerView>(R.id.recyclerView).getChildAt(number) }
                .forEach { view ->
                    (view as? EditMainView)?.apply {
                        // isSelected marks only the current element. isActivated is true on every
                        // row unless the current element is a MainImageVideo or a MainCommonVideo;
                        // in that case only that element's row is activated.
                        isSelected = current != null && model.id == current.id
                        if (current != null && (current is MainImageVideo || current is MainCommonVideo)) {
                            isActivated = model.id == current.id
                        }
                        else {
                            isActivated = true
                        }
                    }
                }
        })
    }
}
