package com.ixsatix.video.clip.edit

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.ixsatix.foundations.uikit.magicindicator.MagicIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.CommonNavigator
import com.ixsatix.module.ttxs.photoedit.R as PR
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager
import com.ixsatix.module.ttxs.imageedit.common.data.MarkFunctionFilterManager
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceAdapter
import com.ixsatix.module.ttxs.imageedit.sticker.StickerMenuFragment
import com.ixsatix.module.ttxs.imageedit.text.TextMenuFragment
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.view.EditPlayerView
import com.ixsatix.video.clip.edit.view.fragment.background.BackgroundFragment
import com.ixsatix.video.clip.edit.view.fragment.effect.EffectAdapter
import com.ixsatix.video.clip.edit.view.fragment.effect.EffectFragment
import com.ixsatix.video.clip.edit.view.fragment.effect.EffectSelectFragment
import com.ixsatix.video.clip.history.EditHistoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.backend.LocalBackend
import java.io.File

/**
 * Opening the editor on a function: a draft opened with tab 13 loads its clips and shows
 * the background panel.
 */
@RunWith(RobolectricTestRunner::class)
class EditActivityTest {

    @get:Rule
    val backend = LocalBackend.Rule()

    @Test
    fun draftOpensWithItsClipsOnTheRequestedPanel() {
        val controller = EditorDrafts.open("edit-test") { putExtra("tab_selected", 13) }
        val activity = controller.get()

        assertEquals(1, activity.editViewModel.mainTrack.items.size)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is BackgroundFragment)
        controller.destroy()
    }

    /**
     * The effects function (tab 12, as openMarkVideoEditActivityWithFx opens it): the panel shows the
     * cms effect tabs (position 13, type fx) with the first tab's effects, and a tap on the second
     * tab shows that tab's effects; each tab lists its own effects only. A tapped effect stays on its
     * track and in the saved draft.
     */
    @Test
    fun effectsPanelShowsTheEffectsOfTheTappedTab() {
        // The seed's effects tab has one child: a second one, with an effect, gives the panel a tab to switch to.
        backend.backend().store().insert("filters", JsonParser.parseString(
            """{"id": 700, "parent_id": 74, "name": "Retro", "position": "13", "type": "fx", "config": {"type": "fx"}}"""
        ).asJsonObject)
        backend.backend().store().insert("materials", backend.backend().store().get("materials", 1621).apply {
            remove("id")
            addProperty("title", "Glow")
            add("filter_ids", JsonParser.parseString("[700]"))
        })
        val controller = EditorDrafts.open("effect-test") { putExtra("tab_selected", 12) }
        val activity = controller.get()
        val panel = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as EffectSelectFragment
        val shown = { panel.childFragmentManager.findFragmentById(R.id.fragmentContainer) as? EffectFragment }
        val listed = { (shown()?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? EffectAdapter)?.data?.map { it.title } }
        val navigator = panel.requireView().findViewById<MagicIndicator>(R.id.tabView).navigator as CommonNavigator
        // The panel opens on an empty first tab until the backend's tabs arrive.
        EditorDrafts.until(15_000) { navigator.getPagerTitleView(1) != null }
        EditorDrafts.until(5_000) { listed() == listOf("Sparkle") }
        val effects = { shown()?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        EditorDrafts.until(5_000) { effects()?.findViewHolderForAdapterPosition(0) != null }
        effects()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        EditorDrafts.until(10_000) { activity.editViewModel.effectHelper.pendingEffect != null }

        (navigator.getPagerTitleView(1) as View).performClick()

        EditorDrafts.until(5_000) { shown()?.arguments?.getInt("position") == 1 }
        assertEquals(listOf("Glow"), listed())
        panel.requireView().performClick()
        EditorDrafts.until(5_000) { EditorDrafts.saved("effect-test")?.effectTrack?.map { it.materialId } == listOf(1621) }
        controller.destroy()
    }

    /**
     * The sticker function (tab 11): the panel's tabs list their own stickers ("mine" the used ones
     * only); a sticker picked in the "Cute" tab and, after the sticker button opened the panel
     * again, one picked in the "Text" tab stand on the sticker track, in the saved draft and in the
     * draft the drafts list opens again.
     */
    @Test
    fun stickersPickedInThePanelStayOnTheTrackAndInTheDraft() {
        EditDatabase.instance.clearAllTables()
        freshMaterialLists("sticker")
        val controller = EditorDrafts.open("sticker-test") { putExtra("tab_selected", 11) }
        val activity = controller.get()
        val painter = activity.findViewById<EditPlayerView>(R.id.playerView).graphicEditor
        val panel = { activity.supportFragmentManager.fragments.filterIsInstance<StickerMenuFragment>().singleOrNull() }
        val page = { panel()!!.childFragmentManager.fragments.singleOrNull { it.userVisibleHint }?.view?.findViewById<RecyclerView>(PR.id.rv_image_mark_resource) }
        val listed = { (page()?.adapter as? ImageMarkResourceAdapter)?.data?.map { it.markId } }
        val tabs = { panel()!!.requireView().findViewById<ViewGroup>(PR.id.rv_mark_resource_category).getChildAt(1) as RecyclerView }
        val tab = { i: Int -> tabs().findViewHolderForAdapterPosition(i)?.itemView }
        fun pick(position: Int, stickers: List<Int>) {
            EditorDrafts.until(15_000) { panel()?.view != null && tabs().adapter!!.itemCount > position }
            tabs().scrollToPosition(position)
            EditorDrafts.until(5_000) { tab(position) != null }
            tab(position)!!.performClick()
            EditorDrafts.until(10_000) { listed() == stickers && page()?.findViewHolderForAdapterPosition(0) != null }
            page()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            EditorDrafts.until(10_000) { painter.selectedElement?.markId == stickers[0] }
            panel()!!.requireView().findViewById<View>(PR.id.iv_mark_resource_confirm).performClick()
        }

        EditorDrafts.until(15_000) { tab(0) != null }
        tab(0)!!.performClick()
        EditorDrafts.until(10_000) { listed() == emptyList<Int>() }
        pick(1, listOf(1201, 1202))
        EditorDrafts.until(5_000) { activity.editViewModel.stickerTrack.items.size == 1 && panel() == null }
        val tools = activity.findViewById<View>(R.id.bottomTabView).findViewById<RecyclerView>(R.id.recyclerView)
        tools.scrollToPosition(4) // clip, text, music, record, sticker ...
        EditorDrafts.until(5_000) { tools.findViewHolderForAdapterPosition(4) != null }
        tools.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        pick(2, listOf(1203, 1204))

        EditorDrafts.until(5_000) { activity.editViewModel.stickerTrack.items.map { it.materialId } == listOf(1201, 1203) }
        EditorDrafts.until(5_000) { EditorDrafts.saved("sticker-test")?.stickerTrack?.size == 2 }
        controller.destroy()
        reopenFromDraftsList { it.editViewModel.stickerTrack.items.map { item -> item.materialId }.sorted() == listOf(1201, 1203) }
    }

    /**
     * The text function: on a draft of two pictures, two texts of our own picked in the
     * text menu (text tab, "manual subtitle") stand on the subtitle track with their words, in the
     * saved draft and in the draft the drafts list opens again; the menu, opened again, lists the
     * first one under "mine" (kept as our own text when the menu finished).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun textsPickedInTheTextMenuStayOnTheSubtitleTrackAndInTheDraft() {
        EditDatabase.instance.clearAllTables()
        freshMaterialLists("word")
        val picture = { name: String -> EditorDrafts.png(File(EditorDrafts.folder("text-test"), name)) }
        val controller = EditorDrafts.open("text-test", picture("a.png"), picture("b.png"))
        val activity = controller.get()
        val painter = activity.findViewById<EditPlayerView>(R.id.playerView).graphicEditor
        val menu = { activity.supportFragmentManager.fragments.filterIsInstance<TextMenuFragment>().singleOrNull() }
        val page = { menu()!!.childFragmentManager.fragments.singleOrNull { it.userVisibleHint }?.view?.findViewById<RecyclerView>(PR.id.rv_image_mark_resource) }
        val listed = { (page()?.adapter as? ImageMarkResourceAdapter)?.data?.map { it.markId } }
        val tabs = { menu()!!.requireView().findViewById<ViewGroup>(PR.id.rv_mark_resource_category).getChildAt(1) as RecyclerView }
        val tools = activity.findViewById<View>(R.id.bottomTabView).findViewById<RecyclerView>(R.id.recyclerView)
        fun pick(position: Int, text: Int, mine: List<Int>) {
            tools.scrollToPosition(1) // clip, text, ...
            EditorDrafts.until(5_000) { tools.findViewHolderForAdapterPosition(1) != null }
            tools.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            activity.findViewById<View>(R.id.manualSubtitleButton).performClick()
            EditorDrafts.until(15_000) { menu()?.view != null && tabs().adapter!!.itemCount > 1 && listed() == mine }
            // As it opens, the menu puts the first text of "mine" (else of "Titles") on the picture.
            EditorDrafts.until(10_000) { painter.getAllElements2(false).singleOrNull { it is TextElementModel && !it.isHidden }?.markId == (mine.firstOrNull() ?: 1701) }
            tabs().scrollToPosition(1) // mine, Titles
            EditorDrafts.until(5_000) { tabs().findViewHolderForAdapterPosition(1) != null }
            tabs().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            EditorDrafts.until(10_000) { listed() == listOf(1701, 1702) && page()?.findViewHolderForAdapterPosition(position) != null }
            page()!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            EditorDrafts.until(10_000) { painter.selectedElement?.markId == text }
            menu()!!.requireView().findViewById<View>(PR.id.iv_mark_resource_confirm).performClick()
        }

        pick(1, 1702, emptyList())
        EditorDrafts.until(10_000) { activity.editViewModel.subtitleTrack.items.size == 1 && menu() == null }
        EditorDrafts.until(10_000) { backend.backend().store().all("custom_marks").size == 1 } // kept as our own text
        pick(0, 1701, listOf(1702))

        EditorDrafts.until(10_000) { activity.editViewModel.subtitleTrack.items.map { it.materialId to it.title } == listOf(1702 to "Hello", 1701 to "BIG SALE") }
        EditorDrafts.until(5_000) { EditorDrafts.saved("text-test")?.subtitleTrack?.size == 2 }
        controller.destroy()
        reopenFromDraftsList { it.editViewModel.subtitleTrack.items.map { item -> item.materialId }.sorted() == listOf(1701, 1702) }
    }

    /**
     * As after the app's start: the tab lists and the material lists are made fresh against this
     * test's backend (both are one per process, and earlier tests' backends are gone), then the
     * tab lists of the given type come in.
     */
    private fun freshMaterialLists(type: String) {
        listOf(MarkFunctionFilterManager::class.java, ImageMarkResourceDataManager::class.java)
            .forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
        MarkFunctionFilterManager.getInstance().loadAllPositions() // as VideoEditLaunchAfterAgree does
        EditorDrafts.until(15_000) { MarkFunctionFilterManager.getInstance().getCategories(type, 13).isNotEmpty() }
    }

    /** Taps the first draft of the drafts list and waits until the editor it opens passes the check. */
    private fun reopenFromDraftsList(check: (EditActivity) -> Boolean) {
        val drafts = Robolectric.buildActivity(EditHistoryActivity::class.java).setup()
        val list = drafts.get().findViewById<RecyclerView>(R.id.mRecyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        var started: Intent? = null
        EditorDrafts.until(10_000) { started = started ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; started != null }
        val reopened = Robolectric.buildActivity(EditActivity::class.java, started).setup()
        EditorDrafts.until(10_000) { check(reopened.get()) }
        reopened.destroy()
        drafts.destroy()
    }
}
