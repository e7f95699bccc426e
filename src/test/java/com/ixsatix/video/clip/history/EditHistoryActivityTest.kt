/*
 * The first test builds a draft by hand (a folder, a 64x36 PNG and a saved History row), starts
 * the drafts list, taps the row's delete, confirms in the dialog, then checks the database, the
 * folder and the empty state. The second test needs no activity: a bare horizontal RecyclerView
 * with two 100x100 items and ItemDecoration(8) checks where the items land.
 */
package com.ixsatix.video.clip.history

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.R
import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.edit.EditDatabase
import com.ixsatix.video.clip.history.model.History
import com.ixsatix.video.clip.history.view.ItemDecoration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Drafts list: a draft saved by the editor is listed; deleting it removes its row and
 * its folder, and the empty state shows.
 */
@RunWith(RobolectricTestRunner::class)
class EditHistoryActivityTest {

    @Test
    fun savedDraftIsListedAndDeletedWithItsFolder() {
        // The drafts database is one per process: drafts of other tests go first.
        EditDatabase.instance.clearAllTables()
        val id = "draft-test"
        val cacheDir = File(VideoClipStorage.localHistoryDir, id).apply { mkdirs() }
        val image = File(cacheDir, "clip.png")
        image.outputStream().use {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        History.create(id, cacheDir, listOf(image.absolutePath)).save()

        val controller = Robolectric.buildActivity(EditHistoryActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Measuring and laying out the list by hand creates its row views. Without this,
        // findViewHolderForAdapterPosition(0) returns null and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(1, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_delete).performClick()
        // The delete dialog only shows once the main looper has run after the tap.
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fl_delete).visibility)
        // This dialog button is what removes the draft here: the row goes from the database, the
        // folder from disk, and the empty view shows.
        activity.findViewById<View>(R.id.tv_dialog_gd_negative).performClick()

        assertNull(EditDatabase.instance.historyDao.findById(id))
        assertFalse(cacheDir.exists())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_history_empty).visibility)
        controller.destroy()
    }

    @Test
    fun itemDecorationPutsItsSpacingOnBothSidesOfEachItem() {
        val list = RecyclerView(RuntimeEnvironment.getApplication())
        list.layoutManager = LinearLayoutManager(list.context, RecyclerView.HORIZONTAL, false)
        // The adapter has two plain 100x100 views and nothing to bind, so only the decoration
        // decides their spacing.
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 2
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(100, 100)
                }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
        }
        list.addItemDecoration(ItemDecoration(8))
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        // At 1080 wide both items fit, so getChildAt(0) and getChildAt(1) both exist below.
        list.layout(0, 0, 1080, 200)

        // 8 before the first item; 8 after it plus 8 before the second between them.
        assertEquals(8, list.getChildAt(0).left)
        // Worked numbers: the first item spans 8 to 108, so the second starts at 108 + 8 + 8 =
        // 124.
        assertEquals(list.getChildAt(0).right + 16, list.getChildAt(1).left)
    }
}
