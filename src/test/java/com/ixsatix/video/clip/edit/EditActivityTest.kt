package com.ixsatix.video.clip.edit

import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.ixsatix.foundations.uikit.magicindicator.MagicIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.CommonNavigator
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.view.fragment.background.BackgroundFragment
import com.ixsatix.video.clip.edit.view.fragment.effect.EffectAdapter
import com.ixsatix.video.clip.edit.view.fragment.effect.EffectFragment
import com.ixsatix.video.clip.edit.view.fragment.effect.EffectSelectFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.LocalBackend

/**
 * Opening the editor on a function (job 38): a draft opened with tab 13 loads its clips and shows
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
     * tab shows that tab's effects; each tab lists its own effects only. A tapped effect, and a sticker
     * added as the painter's add does, stay on their tracks and in the saved draft.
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
        EditorDrafts.until(10_000) { activity.editViewModel.stickerHelper.pendingEffect != null }

        (navigator.getPagerTitleView(1) as View).performClick()

        EditorDrafts.until(5_000) { shown()?.arguments?.getInt("position") == 1 }
        assertEquals(listOf("Glow"), listed())
        panel.requireView().performClick()
        EditorDrafts.until(5_000) { EditorDrafts.saved("effect-test")?.effectTrack?.map { it.materialId } == listOf(1621) }

        activity.editViewModel.stickerTrack.create(StickElementModel(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0L)
        activity.editViewModel.materialHelper.restoreAt(R.string.video_clip_stick_add)
        EditorDrafts.until(5_000) { EditorDrafts.saved("effect-test")?.stickerTrack?.size == 1 }
        controller.destroy()
    }
}
