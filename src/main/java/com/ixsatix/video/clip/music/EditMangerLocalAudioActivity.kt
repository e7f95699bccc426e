/*
 * Lists the user's saved local audio files and deletes the ones they pick. The title bar's right
 * text is restyled as a delete button and stays disabled until at least one row is selected.
 * setupData reads the stored path list, drops paths whose files are gone, and builds the adapter.
 * Row clicks toggle a path in the adapter's selectedKeys. The delete button reads that same list,
 * rewrites the stored list, returns the removed paths to the caller and finishes.
 */
package com.ixsatix.video.clip.music

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.foundations.framework.activity.IxsatixActivity
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsStatus
import com.ixsatix.video.clip.edit.viewmodel.panel.EditLocalAudioViewModel
import com.ixsatix.video.clip.music.adapter.EditManageLocalAudioAdapter
import com.ixsatix.video.sdk.SdkStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class EditMangerLocalAudioActivity : IxsatixActivity() {

    companion object {
        /**
         * The activity reports back with RESULT_OK and the deleted paths under the
         * "selectedMusicPathList" extra.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, EditMangerLocalAudioActivity::class.java)
        }
    }

    /**
     * Assigned at the end of setupViews; the null-safe calls make any earlier use a no-op.
     */
    private var progressBar: ProgressBar? = null
    /**
     * Stays null until loading finishes, so delete clicks before then end early.
     */
    private var adapter: EditManageLocalAudioAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_manger_local_audio
    }

    override fun setupViews() {
        titleBar.setTitleBarHeight(DensityUtils.dp(18))
        titleBar.setTitleText(resources.getString(R.string.video_music_manage_local_music))
        titleBar.setRightText(resources.getString(R.string.video_music_del))
        titleBar.setRightTextSize(14f)
        titleBar.setTitleTextSize(17f)
        // Sizes the delete button to 70 by 33 dp.
        val params = titleBar.customRightTextView.layoutParams
        params.let {
            params.width = DensityUtils.dp(70)
            params.height = DensityUtils.dp(33)
            titleBar.customRightTextView.layoutParams = it
        }
        titleBar.customRightTextView.setRadius(DensityUtils.dp(4))
        // Starts disabled because nothing is selected yet.
        applyEnabledStyle(false)
        // Removes the selected paths from the stored local music list and hands them back to the caller
        titleBar.customRightTextView.setOnClickListener {
            // This is the adapter's mutable selection list, the same one the row click handler
            // edits.
            val delMusicPaths = adapter?.selectedKeys ?: return@setOnClickListener
            if (delMusicPaths.isEmpty()) {
                return@setOnClickListener
            }
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    val localMusicPaths = SdkStore.getStringList("key_local_music")
                    // List.minus drops every occurrence of each selected path, so a stored [a, b,
                    // a] minus [a] leaves [b].
                    SdkStore.putStringList(
                        "key_local_music",
                        localMusicPaths.minus(delMusicPaths).toMutableList()
                    )
                }
                // Runs after withContext returns, back on lifecycleScope's dispatcher, so the
                // toast and finish come only once the write is done.
                ToastUtils.show(resources.getString(R.string.video_music_del_success))
                setResultAndFinish(delMusicPaths)
            }
        }
        progressBar = findViewById(R.id.progressBar)
    }

    private fun setResultAndFinish(result: ArrayList<String>) {
        val intent = Intent()
        intent.putStringArrayListExtra("selectedMusicPathList", result)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun setupData() {
        progressBar?.visibility = View.VISIBLE
        lifecycleScope.launch {
            // loadLocalAudios runs on the IO dispatcher; the views are then updated on
            // Main.
            val list = withContext(Dispatchers.IO) { loadLocalAudios() }
            withContext(Dispatchers.Main) {
                progressBar?.visibility = View.GONE
                setupList(list)
            }
        }
    }

    private fun setupList(data: List<CmsEntity>) {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = EditManageLocalAudioAdapter(data)
        recyclerView.adapter = adapter
        // With no item animator, notifyItemChanged redraws the toggled row without a change
        // animation.
        recyclerView.itemAnimator = null
        recyclerView.setHasFixedSize(true)
        adapter?.setOnItemClickListener { _, _, i ->
            val item = adapter?.getItem(i) as CmsEntity

            // The cast expects each entity's status to be CmsStatus.Loaded; any other status
            // throws ClassCastException.
            val path = (item.status as CmsStatus.Loaded).musicInfo.path
            val result = adapter?.selectedKeys ?: return@setOnItemClickListener
            // Clicking a selected row unselects it. The button stays enabled while any path
            // remains, so selecting two rows and then unselecting one keeps it enabled.
            if (result.contains(path)) {
                result.remove(path)
            } else {
                result.add(path)
            }
            applyEnabledStyle(result.size > 0)
            adapter?.notifyItemChanged(i)
        }
    }

    /**
     * Keeps the stored order. Missing files are left out of the display only; the stored list is
     * not changed here.
     */
    private fun loadLocalAudios(): List<CmsEntity> {
        val list = mutableListOf<CmsEntity>()
        val localMusicPaths = SdkStore.getStringList("key_local_music")
        // Skips stored paths whose files no longer exist
        localMusicPaths
            .filter {
                File(it).exists()
            }
            .forEach {
                val entity = EditLocalAudioViewModel.fromFile(File(it))
                list.add(entity)
            }
        return list
    }

    private fun applyEnabledStyle(enable: Boolean) {
        // Blue with white text when enabled, light gray otherwise; isEnabled also blocks clicks
        // while disabled.
        titleBar.customRightTextView.setBackgroundColor(resources.getColor(if (enable) R.color.blue_2254F4 else R.color.gray_f5f6f9))
        titleBar.customRightTextView.setTextColor(if (enable) Color.WHITE else resources.getColor(R.color.white_d3d8dd))
        titleBar.customRightTextView.isEnabled = enable
    }
}
