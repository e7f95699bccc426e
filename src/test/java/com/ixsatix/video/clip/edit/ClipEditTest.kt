/*
 * Drives the video editor's view model and UI under Robolectric, with the panels' data served by a
 * local backend rule. The panel test opens a draft, adds a second picture, and for each of three
 * clip options selects a clip, taps the option, waits for the helper to load, taps the first
 * listed item and confirms, then reads the saved draft back. The split test works on a bare
 * EditViewModel with two generated images and checks durations, source offsets and the overlap a
 * transition creates. The pip test adds a picture-in-picture clip and taps an in animation in the
 * animation panel.
 */
package com.ixsatix.video.clip.edit

import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.ClipOption
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.model.media.Transition
import com.ixsatix.video.clip.edit.model.media.element.video.ImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.ixsatix.video.clip.edit.view.fragment.animate.AnimateFragment
import com.ixsatix.video.clip.edit.view.fragment.animate.AnimateSelectFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.xplayer.instruction.XTransitionInstruction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.backend.LocalBackend
import java.io.File

/**
 * Clip edits through the main track the clip panels use: a clip split at the playhead
 * becomes two clips that play on from each other, and a transition set on a cut is shared by both
 * clips and pulls the next clip back by its length. The filter, mask and stroke panels, opened from
 * a selected clip's option bar, list the backend's tabs and items; a tapped item, confirmed, is
 * recorded and read back from the saved draft.
 */
@RunWith(RobolectricTestRunner::class)
class ClipEditTest {

    /**
     * Holds the PNG files the split test writes; the rule removes the folder after each test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Backend the filter, shape and stroke helpers load their tabs and materials from; the titles
     * and material ids expected in the panel test come from its data.
     */
    @get:Rule
    val backend = LocalBackend.Rule()

    @Test
    fun filterMaskAndStrokePanelsListTheLibrary() {
        // The same id names the draft's folder and the saved draft read back at the end of the
        // test.
        val controller = EditorDrafts.open("clip-panels")
        val viewModel = controller.get().editViewModel
        val options = controller.get().findViewById<View>(R.id.optionView).findViewById<RecyclerView>(R.id.recyclerView)

        // Opens one option panel for the clip at index clip, taps the first item whose id is not 0
        // and confirms, then returns each tab's name paired with the titles of its items whose id
        // is not 0; picked reads the clip field the tap should set, and the test waits until it is
        // non-null.
        fun open(option: Class<out ClipOption>, status: () -> Status?, tabs: () -> Pair<List<CmsTab>, List<List<CmsEntity>>>?, clip: Int, picked: (ImageVideo) -> Any?): List<Pair<String, List<String>>> {
            // Selecting the element refreshes the option bar; idling the main looper lets that
            // refresh run before the adapter's data is searched.
            viewModel.currentElement = viewModel.mainTrack.items[clip]
            ShadowLooper.idleMainLooper()
            val adapter = options.adapter as BaseQuickAdapter<*, *>
            val position = adapter.data.indexOfFirst { option.isInstance(it) }
            options.scrollToPosition(position)
            // A fixed 1080 by 200 px measure and layout makes the RecyclerView bind view holders,
            // so findViewHolderForAdapterPosition can return the option's view.
            options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
            options.layout(0, 0, 1080, 200)
            options.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            ShadowLooper.idleMainLooper()
            // Tabs are read only once the helper reports Loaded, because they arrive from the
            // backend after the panel opens.
            EditorDrafts.until(10_000) { status() == Status.Loaded }
            val (names, items) = tabs()!!
            val panel = controller.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
            val grid = { panel.childFragmentManager.fragments.firstOrNull { it.isResumed }?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
            // Items with id 0 are skipped here and in the returned titles, so the expected lists
            // never contain them.
            val item = items[0].indexOfFirst { it.id != 0 }
            EditorDrafts.until(5_000) { grid()?.findViewHolderForAdapterPosition(item) != null }
            grid()!!.findViewHolderForAdapterPosition(item)!!.itemView.performClick()
            EditorDrafts.until(10_000) { picked(viewModel.mainTrack.items[clip] as ImageVideo) != null }
            val entries = viewModel.materialHelper.stack.size
            panel.requireView().performClick()
            // The panel's root view confirms it; the confirmation shows as exactly one new entry
            // on materialHelper's stack, counted before the click.
            EditorDrafts.until(5_000) { viewModel.materialHelper.stack.size == entries + 1 }
            return names.map { it.name }.zip(items.map { list -> list.filter { it.id != 0 }.map { it.title } })
        }

        // A clip with a mask takes no stroke: a second picture gets the stroke.
        viewModel.mainTrack.addFiles(listOf(EditorDrafts.png(File(EditorDrafts.folder("clip-panels"), "second.png")).absolutePath), 0L)
        // Each expected pair is a tab name with its item titles; the filter panel has one tab,
        // Film, listing Film and Fade.
        assertEquals(listOf("Film" to listOf("Film", "Fade")),
                open(ClipOption.FilterOption::class.java, { viewModel.filterHelper.statusLiveData.value }, { viewModel.filterHelper.tabsLiveData.value }, 0) { it.filter })
        assertEquals(listOf("Shapes" to listOf("Heart", "Sun")),
                open(ClipOption.ShapeOption::class.java, { viewModel.shapeHelper.statusLiveData.value }, { viewModel.shapeHelper.tabsLiveData.value }, 0) { it.shape })
        // The stroke goes on clip 1, the picture added above, because clip 0 already carries the
        // shape set just before.
        assertEquals(listOf("Outline" to listOf("White outline")),
                open(ClipOption.StrokeOption::class.java, { viewModel.strokeHelper.status.value }, { viewModel.strokeHelper.tabsLiveData.value }, 1) { it.stroke })
        // Reads the draft as saved rather than the view model, so the three picks must have been
        // written out; the first two clips are cast to ImageVideo.
        val (first, second) = EditorDrafts.saved("clip-panels")!!.mainTrack.map { it as ImageVideo }
        // Each material id must sit on the clip and field it was picked for: filter and shape on
        // the first clip, stroke on the second.
        assertEquals(listOf(1611, 1631, 1641), listOf(first.filter?.materialId, first.shape?.materialId, second.stroke?.materialId))
        controller.destroy()
    }

    @Test
    fun splitAtThePlayheadThenATransitionOnTheNewCut() {
        // A bare EditViewModel on the application, with no activity, is enough for track edits.
        val viewModel = EditViewModel(RuntimeEnvironment.getApplication())
        val images = listOf("a.png", "b.png").map { name ->
            tmp.newFile(name).apply {
                outputStream().use {
                    Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
                }
            }.absolutePath
        }
        val track = viewModel.mainTrack
        // Adds both images from time 0, one clip each.
        track.addFiles(images, 0L)
        // an image clip lasts 2 s
        assertEquals(listOf(2000L, 2000L), track.items.map { it.duration })

        viewModel.currentTime = 1000L
        // With the playhead at 1000 ms inside the first 2000 ms clip, the split leaves pieces of
        // 1000 and 1000 ms; the second piece keeps the same source and begins 1000 ms into it, as
        // selfStart shows.
        assertTrue(track.splitAtCurrentTime(track.items[0]))
        assertEquals(listOf(1000L, 1000L, 2000L), track.items.map { it.duration })
        assertEquals(images[0], track.items[1].source)
        assertEquals(1000L, track.items[1].selfStart)
        // a piece under 30 ms is refused
        viewModel.currentTime = track.items[1].start + 20
        // Splitting 20 ms into the second piece would leave a 20 ms front piece and a 980 ms back
        // piece; 20 is under the 30 ms minimum, so the split returns false.
        assertFalse(track.splitAtCurrentTime(track.items[1]))

        val fade = XTransitionInstruction.XTransitionType.FADE.value
        // Index 1 sets the transition between items[1] and items[2], which becomes items[1]'s
        // transitionOut and items[2]'s transitionIn.
        track.setTransition(1, fade)
        val (_, left, right) = track.items
        // half the shorter clip, at most 1 s
        assertEquals(Transition(fade, 500L), left.transitionOut)
        assertEquals(left.transitionOut, right.transitionIn)
        // The clips are 1000 and 2000 ms long, so the length is half of 1000, 500 ms; right then
        // starts 500 ms before left.end + 1, overlapping left by the transition's length.
        assertEquals(left.end + 1 - 500L, right.start)
    }

    /**
     * A picture-in-picture clip's animation option opens the animation panel on the in animations;
     * a tap on one sets it as the clip's in animation.
     */
    @Test
    fun pipClipAnimationOptionSetsTheTappedInAnimation() {
        val controller = EditorDrafts.open("pip-animate-test")
        val activity = controller.get()
        // What the picture-in-picture button does with the picture the gallery gives back.
        val picture = EditorDrafts.png(File(EditorDrafts.folder("pip-animate-test"), "pip.png"))
        // Adding the picture to the pip track at time 0 also makes it the current element, which
        // the cast below relies on.
        activity.editViewModel.pipTrack.addVideoFromPath(picture.absolutePath, 0L)
        val pip = activity.editViewModel.currentElement as PipVideo

        val options = activity.findViewById<View>(R.id.optionView).findViewById<RecyclerView>(R.id.recyclerView)
        val optionAdapter = options.adapter as BaseQuickAdapter<*, *>
        // The option bar fills after the selection changes, so the test waits for the animate
        // option before looking up its position.
        EditorDrafts.until(5_000) { optionAdapter.data.any { it is ClipOption.AnimateOption } }
        val position = optionAdapter.data.indexOfFirst { it is ClipOption.AnimateOption }
        options.scrollToPosition(position)
        EditorDrafts.until(5_000) { options.findViewHolderForAdapterPosition(position) != null }
        options.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

        val panel = { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? AnimateSelectFragment }
        // Both lookups are lambdas so each wait reads the fragments afresh, since they are created
        // only after the click.
        val list = { (panel()?.childFragmentManager?.findFragmentById(R.id.fragmentContainer) as? AnimateFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        EditorDrafts.until(5_000) { list() != null }
        list()!!.scrollToPosition(1)
        EditorDrafts.until(5_000) { list()!!.findViewHolderForAdapterPosition(1) != null }
        list()!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // The adapter item at position 1, the one tapped, gives the animation type the clip must
        // now hold as its in animation.
        val slideIn = (list()!!.adapter as BaseQuickAdapter<*, *>).data[1] as AnimateSelectFragment.Item
        assertEquals(slideIn.type, pip.animationIn?.type)
        controller.destroy()
    }
}
