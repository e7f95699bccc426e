/*
 * Shows saved video edit histories in a bottom-anchored sheet with a two-column grid, and lets the
 * user reopen a history in the editor or delete it. onCreate sets the mask height before
 * super.onCreate, so the value is ready whenever setupViews reads it. setupViews sizes the sheet
 * and the mask from the screen height. setupListeners links the mask size and closing gestures to
 * the HistoryBehavior callbacks. setupData loads every row from EditDatabase and routes item taps
 * to the editor and delete taps to the confirm panel.
 */
package com.ixsatix.video.clip.history

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.ixsatix.foundations.framework.activity.IxsatixActivity
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.OpenVideoEditManager
import com.ixsatix.video.clip.edit.EditDatabase
import com.ixsatix.video.clip.edit.model.EditModel
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.history.model.History
import com.ixsatix.video.clip.history.view.HistoryBehavior
import com.ixsatix.video.clip.history.view.VideoHistoryAdapter
import com.ixsatix.video.clip.old.model.convertToEditModel
import com.google.android.material.bottomsheet.BottomSheetBehavior

class EditHistoryActivity : IxsatixActivity() {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mLlCreate: LinearLayout
    private lateinit var mVideoHistoryAdapter: VideoHistoryAdapter
    private lateinit var mLlHistoryEmpty: LinearLayout
    private lateinit var mFlDelete: FrameLayout
    /**
     * Drives the sheet that holds ll_container; its callbacks resize mMaskView and can close the
     * activity.
     */
    private lateinit var mPickerBottomBehavior: HistoryBehavior<View?>
    private lateinit var mMaskView: View
    private lateinit var mContentView: View
    /**
     * Holds the history chosen for deletion while the confirm panel is open; it is not cleared
     * after a delete.
     */
    private var mSelectedHistory: History? = null

    /**
     * Close animation ids read from the theme in setupWindow; they stay 0 when the theme defines
     * none.
     */
    private var mCloseEnterAnim = 0
    private var mCloseExitAnim = 0
    /**
     * Height in pixels of the tappable mask above the sheet.
     */
    private var mMaskHeight = 0
    /**
     * Fixed sheet height: screen height minus 103dp minus the status bar.
     */
    private var mContentHeight = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_video_history
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        fitImmersionBar(true)
        // Example at density 3 with a 72px status bar: 290dp is 870px, so the mask height is
        // 798px.
        mMaskHeight = 290f.dpToPixels() - DensityUtils.getStatusBarHeight(this)
        super.onCreate(savedInstanceState)
        setupWindow()
    }

    override fun setupViews() {
        Glide.get(this as Context).clearMemory()
        mContentView = findViewById(R.id.contentView)
        mRecyclerView = findViewById(R.id.mRecyclerView)
        mLlCreate = findViewById(R.id.ll_create_new)
        mLlHistoryEmpty = findViewById(R.id.ll_history_empty)
        mFlDelete = findViewById(R.id.fl_delete) //删除弹框
        mMaskView = findViewById(R.id.mask_view)

        val llContainer: LinearLayout = findViewById(R.id.ll_container)
        mPickerBottomBehavior = HistoryBehavior.from(llContainer)


        // Example: a 2400px screen, 309px for 103dp and a 72px status bar give a sheet height of
        // 2019px.
        mContentHeight = DensityUtils.getScreenHeight(this) - 103f.dpToPixels() - DensityUtils.getStatusBarHeight(this)
        val layoutParams = llContainer.layoutParams
        layoutParams.height = mContentHeight
        llContainer.layoutParams = layoutParams

        mMaskView.layoutParams.height = mMaskHeight
        // The peek height fills the screen below the mask, so the collapsed sheet's top meets the
        // mask's bottom: 2400 - 798 = 1602px.
        mPickerBottomBehavior.peekHeight = DensityUtils.getScreenHeight(this) - mMaskHeight
        mPickerBottomBehavior.skipCollapsed = false
        // A sheet that starts hidden is collapsed so the list shows on open.
        if (mPickerBottomBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            mPickerBottomBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        setupListeners()
    }

    private fun setupListeners() {
        findViewById<View>(R.id.mask_view).setOnClickListener { finish() }
        findViewById<View>(R.id.delete_mask_view).setOnClickListener { mFlDelete.visibility = View.GONE }
        // The positive button only closes the panel; the negative button performs the delete.
        findViewById<View>(R.id.tv_dialog_gd_positive).setOnClickListener { mFlDelete.visibility = View.GONE }
        findViewById<View>(R.id.tv_dialog_gd_negative).setOnClickListener { //删除历史
            if (mSelectedHistory != null) {
                // The database row goes first, then the adapter item; once the list is empty, the
                // empty state replaces the grid and the record section.
                EditDatabase.instance.historyDao.delete(mSelectedHistory!!.id)
                mVideoHistoryAdapter.removeItem(mSelectedHistory)
                if (mVideoHistoryAdapter.items.isEmpty()) {
                    mLlHistoryEmpty.visibility = View.VISIBLE
                    mRecyclerView.visibility = View.GONE
                    findViewById<View>(R.id.ll_record).visibility = View.GONE
                }
                mFlDelete.visibility = View.GONE

                // The cache folder is removed after the UI update, and a partial or failed removal
                // is not checked.
                mSelectedHistory!!.cacheDir.deleteRecursively()
            }
        }
        mLlCreate.setOnClickListener {
            // Opens the editor for a new project and closes this screen, so going back does not
            // return here.
            OpenVideoEditManager.openEditor(this as Activity, 5)
            finish()
        }

        mPickerBottomBehavior.setBottomSheetCallback(object: HistoryBehavior.BottomSheetCallback {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                val layoutParams: ViewGroup.LayoutParams = mMaskView.layoutParams
                // The mask grows as the sheet slides away: with 77dp at 231px and content at
                // 2019px, an offset of 1 gives 231px and 0.5 gives 1240px.
                layoutParams.height =
                    (DensityUtils.dp2px(this@EditHistoryActivity, 77.0f) + (1 - slideOffset) * mContentHeight).toInt()
                mMaskView.setLayoutParams(layoutParams)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // The sheet is hideable only while already hidden, so a drag from any other state
                // cannot hide it.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mPickerBottomBehavior.setHideable(true)
                } else {
                    mPickerBottomBehavior.setHideable(false)
                }
            }

            override fun onFinish(mDy: Int) {
                // Closes after a drag longer than 160dp (480px at density 3), but only if the
                // sheet has settled expanded or collapsed.
                if (Math.abs(mDy) > DensityUtils.dp2px(
                        this@EditHistoryActivity,
                        160f
                    ) &&
                    (mPickerBottomBehavior.state == BottomSheetBehavior.STATE_EXPANDED
                            || mPickerBottomBehavior.state == BottomSheetBehavior.STATE_COLLAPSED)
                ) {
                    finish()
                }
            }

        })
    }

    private fun setupWindow() {
        // The window fills the screen, then bottom gravity anchors the content to the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Resolves the theme's window animation style first, then reads its close enter and exit
        // animations from it.
        val typedArray =
            theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowAnimationStyle))
        val windowAnimationStyle = typedArray.getResourceId(0, 0)
        typedArray.recycle()
        val animationTypedArray = theme.obtainStyledAttributes(
            windowAnimationStyle,
            intArrayOf(
                android.R.attr.activityCloseEnterAnimation,
                android.R.attr.activityCloseExitAnimation
            )
        )
        mCloseEnterAnim = animationTypedArray.getResourceId(0, 0)
        mCloseExitAnim = animationTypedArray.getResourceId(1, 0)
        animationTypedArray.recycle()
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.BOTTOM
        window.attributes = layoutParams
    }

    override fun setupData() {
        // Loads every saved history synchronously before the adapter is built.
        val all = EditDatabase.instance.historyDao.all
        mVideoHistoryAdapter = VideoHistoryAdapter(this, all)
        val layoutManager=  //处理布局
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView.layoutManager = layoutManager
        // GAP_HANDLING_NONE keeps items in their spans instead of moving them to fill gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mRecyclerView.adapter = mVideoHistoryAdapter
        mVideoHistoryAdapter.setOnHistoryListener(object : VideoHistoryAdapter.OnHistoryListener {
            override fun onDeleteClick(model: History, position: Int) {
                //存储要删除的Model
                mSelectedHistory = model
                mFlDelete.visibility = View.VISIBLE
            }

            override fun onItemClick(history: History) {
                // 旧版本的工程需要转换
                val editModel: EditModel? = if (history.contentVersion < 10000) {
                    convertToEditModel(
                        history,
                        mContentView.width,
                        mContentView.height
                    )
                } else {
                    EditModel.fromJson(history.content)
                }
                // A history that cannot be parsed is discarded: a new editor opens, and the cache
                // folder and database row are deleted.
                if (editModel == null) {
                    OpenVideoEditManager.openEditor(this@EditHistoryActivity as Activity, 5)
                    history.cacheDir.deleteRecursively()
                    EditDatabase.instance.historyDao.delete(history.id)
                    finish()
                } else {
                    OpenVideoEditManager.openVideoEditActivityUseHistory(this@EditHistoryActivity as Activity, history, editModel)
                }

            }
        })
    }
}
