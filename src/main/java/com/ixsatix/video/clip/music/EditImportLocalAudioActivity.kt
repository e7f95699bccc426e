/*
 * Lets the user pick local audio files and returns their paths to the caller. setupViews styles
 * the title bar's confirm button, wires its click and looks up the list, empty and progress views.
 * setupData then loads the audio and, if any arrives, builds an adapter whose selectedItems are
 * toggled by taps. Those selections drive the button's enabled state. Confirming puts the selected
 * paths into the result intent and finishes.
 */
package com.ixsatix.video.clip.music

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.foundations.framework.activity.IxsatixActivity
import com.ixsatix.foundations.sdk.core.ResourceUtils
import com.ixsatix.foundations.uikit.adapter.ComRecyclerViewAdapter
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.dp
import com.ixsatix.video.clip.music.local.LocalAudioItem
import com.ixsatix.video.clip.music.local.LocalAudioLoader
import com.ixsatix.video.clip.music.adapter.EditLocalAudioAdapter

class EditImportLocalAudioActivity : IxsatixActivity() {

    /**
     * These views are found in setupViews; the load callback uses safe calls, so it leaves alone
     * any view not yet looked up.
     */
    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null
    private var progressBar: ProgressBar? = null
    /**
     * This stays null while no audio is loaded, so a confirm click then does nothing.
     */
    private var adapter: EditLocalAudioAdapter? = null

    private val loader = LocalAudioLoader()

    private fun setupMediaList(mediaResourceList: List<LocalAudioItem>?) {
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = EditLocalAudioAdapter(this, mediaResourceList)
        recyclerView?.adapter = adapter
        // Without an item animator, notifyItemChanged redraws a tapped row with no change
        // animation.
        recyclerView?.itemAnimator = null
        recyclerView?.setHasFixedSize(true)
        adapter?.setOnItemClickListener(object : ComRecyclerViewAdapter.OnItemClickListener<LocalAudioItem> {
            override fun onItemClick(view: View?, item: LocalAudioItem, position: Int) {
                // A tap toggles membership; the button stays enabled while at least one item is
                // selected, and only the tapped row is rebound.
                adapter?.selectedItems?.let { selectedItems ->
                    if (selectedItems.contains(item)) {
                        selectedItems.remove(item)
                    } else {
                        selectedItems.add(item)
                    }
                    updateConfirmButton(selectedItems.isNotEmpty())
                    adapter?.notifyItemChanged(position)
                }
            }

        })
    }

    private fun updateConfirmButton(enable: Boolean) {
        // Enabled shows white text on blue; disabled shows a light grey fill with pale text, and a
        // disabled view also ignores clicks.
        titleBar.customRightTextView.setBackgroundColor(resources.getColor(if (enable) R.color.blue_2254F4 else R.color.gray_f5f6f9))
        titleBar.customRightTextView.setTextColor(if (enable) Color.WHITE else resources.getColor(R.color.white_d3d8dd))
        titleBar.customRightTextView.isEnabled = enable
    }

    override fun getLayoutId(): Int = R.layout.activity_edit_import_local_audio

    override fun setupData() {
        // The widest Int range is passed, so no duration bound narrows the results.
        loader.setDurationRange(0, Int.MAX_VALUE)
        loader.load(this, object : LocalAudioLoader.LocalAudioLoadCallback {
            override fun onLoaded(list: List<LocalAudioItem>?) {
                progressBar?.visibility = View.GONE
                // A null or empty result shows the empty text, hides the list and keeps confirm
                // disabled.
                emptyView?.isVisible = list.isNullOrEmpty()
                if (list.isNullOrEmpty()) {
                    recyclerView?.visibility = View.GONE
                    updateConfirmButton(false)
                } else {
                    setupMediaList(list)
                }
            }

        })
    }

    override fun setupViews() {
        titleBar.setTitleBarHeight(20.dp)
        titleBar.setTitleText(ResourceUtils.getString(this, R.string.video_music_music_list))
        titleBar.setRightText(ResourceUtils.getString(this, R.string.video_music_add))
        titleBar.setRightTextSize(14f)
        titleBar.setTitleTextSize(17f)
        val param = titleBar.customRightTextView.layoutParams
        param.width = 70.dp
        param.height = 33.dp
        titleBar.customRightTextView.layoutParams = param
        titleBar.customRightTextView.setRadius(4.dp)
        updateConfirmButton(false)
        titleBar.customRightTextView.setOnClickListener {
            // Paths are gathered in the iteration order of selectedItems and returned under
            // "selectedMusicPathList" with RESULT_OK.
            val selectedPathList: ArrayList<String> = ArrayList()
            adapter?.selectedItems?.let { selectedItems ->
                selectedItems.forEach {
                    selectedPathList.add(it.path)
                }
                val intent = Intent()
                intent.putStringArrayListExtra("selectedMusicPathList", selectedPathList)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        recyclerView = findViewById(R.id.recyclerView)
        emptyView = findViewById(R.id.noDataTv)
        progressBar = findViewById(R.id.progressBar)
    }

    companion object Launcher {
        /**
         * Callers start this screen for a result in order to receive the path list.
         */
        fun createIntent(context: Context) = Intent(context, EditImportLocalAudioActivity::class.java)
    }

}
