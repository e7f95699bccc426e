/*
 * Shows the user's video edit history in a draggable bottom sheet, lets them open, copy, delete or
 * bulk-select records, and links out to quick video tools. Records, selection state and open
 * progress live in EditHistoryViewModel; three LiveData observers push them into HistoryAdapter,
 * the bottom edit menu and the empty and header views. Click listeners on the adapter and the
 * views change view-model state or start coroutines in lifecycleScope, and the observers then
 * redraw. onCreate must run setupViews, initEvent and observeData in that order, because the
 * adapter and launcher have to exist before events and data arrive. Login and logout events from
 * EventBus refresh the header tips.
 */
package com.ixsatix.video.clip.history

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.ixsatix.flutter.router.FlutterRouter
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.core.ScreenUtils
import com.ixsatix.foundations.sdk.locale.LocaleManager
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.module.common.dialog.HLGAlertDialog
import com.ixsatix.module.common.event.account.LoginEvent
import com.ixsatix.module.common.event.account.LogoutEvent
import com.ixsatix.module.common.utils.AppGlobals
import com.ixsatix.video.R
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.OpenVideoEditManager
import com.ixsatix.video.clip.base.Screen
import com.ixsatix.video.clip.base.VideoEditor
import com.ixsatix.video.clip.db.EditDatabase
import com.ixsatix.video.clip.edit.model.DebugConfig
import com.ixsatix.video.clip.history.model.HistoryRecord
import com.ixsatix.video.clip.history.model.HistoryRecord.LocalHistoryRecord
import com.ixsatix.video.clip.history.model.HistoryRecord.RemoteHistoryRecord
import com.ixsatix.video.clip.history.service.HistoryService
import com.ixsatix.video.clip.history.view.BaseListAdapter
import com.ixsatix.video.clip.history.view.HistoryAdapter
import com.ixsatix.video.clip.history.view.HistoryBehavior
import com.ixsatix.video.clip.history.view.HistoryGridItemDecoration
import com.ixsatix.video.clip.history.view.HistoryStaggeredItemDecoration
import com.ixsatix.video.clip.history.view.dialog.ConfirmDialog
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.ActivityVideoHistoryNewBinding
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditHistoryNewActivity : FragmentActivity(R.layout.activity_video_history_new) {

    /**
     * Binds to the view tree the constructor's layout id already inflated, so it is only usable
     * once onCreate has set the content view.
     */
    val binding: ActivityVideoHistoryNewBinding by viewBinding(CreateMethod.BIND)

    // States: 3 expanded, 4 collapsed, 5 hidden
    val bottomBehavior by lazy {
        // Lazy so the behavior is read from llContainer only after the view exists. Example: on a
        // 2000 px tall screen the collapsed peek height is 1280 px. A sheet that starts hidden is
        // forced to collapsed so the list is visible on entry.
        HistoryBehavior.from<View>(binding.llContainer).apply {
            peekHeight = (ScreenUtils.getScreenHeight(this@EditHistoryNewActivity) * 0.64f).roundToInt()
            isSkipCollapsed = false
            hideThreshold = DensityUtils.dpToPx(48)
            isHideable = true
            if (state == 5) state = 4
        }
    }

    /**
     * Two vertical columns for the default (style 0) layout; setListStyle swaps this with the
     * three-column grid below.
     */
    val staggeredLayoutManager by lazy {
        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    val gridLayoutManager by lazy {
        GridLayoutManager(this, 3)
    }

    /**
     * Lazy because it needs both the bound RecyclerView and the view model, which only exist after
     * onCreate starts.
     */
    val historyAdapter by lazy {
        HistoryAdapter(binding.rvView, this, viewModel)
    }

    val viewModel by viewModels<EditHistoryViewModel>()

    /**
     * Only one of the two decorations is attached at a time; setListStyle removes one before
     * adding the other.
     */
    private val gridItemDecoration by lazy {
        HistoryGridItemDecoration(viewModel, historyAdapter)
    }

    private val staggeredItemDecoration by lazy {
        HistoryStaggeredItemDecoration(viewModel, historyAdapter)
    }

    var confirmDialog: ConfirmDialog? = null
    private var progressDialog: LoadingDialog? = null
    /**
     * Registered in initEvent, which runs from onCreate; a result launcher has to be registered
     * before the activity is started.
     */
    lateinit var migrateLauncher: ActivityResultLauncher<Intent>
    /**
     * Holds the single in-flight open started by openRecord; a new open, entering edit mode,
     * tapping an opening item or onDestroy cancels it.
     */
    var recordJob: Job? = null
        private set
    /**
     * Set before a copy so the next records emission redraws every item instead of only the
     * changed ones, then cleared in that commit callback.
     */
    private var isLoading: Boolean = false

    /**
     * Scans every record once to decide the bulk button label and whether the delete and copy
     * actions are enabled. With an empty or null list both flags stay true, so the label reads
     * deselect-all and both actions are disabled.
     */
    private fun updateBottomMenu() {
        var allSelected = true
        var nothingSelected = true
        viewModel.records.value?.forEach {
            if (it.isSelected) {
                nothingSelected = false
            } else {
                allSelected = false
            }
        }
        if (allSelected) {
            binding.selectAll.text = resources.getString(R.string.video_record_deselect_all)
        } else {
            binding.selectAll.text = resources.getString(R.string.video_record_select_all)
        }
        binding.bottomMenuBgLeft.isEnabled = !nothingSelected
        binding.bottomMenuBgRight.isEnabled = !nothingSelected
        if (nothingSelected) {
            binding.deleteIv.setImageResource(R.drawable.ic_video_history_delete_disable)
            binding.deleteText.setTextColor(ContextCompat.getColor(this, R.color.color_b4b8bf))
            binding.copyIv.setImageResource(R.drawable.ic_video_history_copy_disable)
            binding.copyText.setTextColor(ContextCompat.getColor(this, R.color.color_b4b8bf))
        } else {
            binding.deleteIv.setImageResource(R.drawable.ic_video_history_delete_normal)
            binding.deleteText.setTextColor(ContextCompat.getColor(this, R.color.gray_33383e))
            binding.copyIv.setImageResource(R.drawable.ic_video_history_copy_normal)
            binding.copyText.setTextColor(ContextCompat.getColor(this, R.color.gray_33383e))
        }
    }

    /**
     * Wires the three view-model streams to the UI; called once from onCreate after the adapter
     * and listeners are set up.
     */
    fun observeData() {
        // Moves the progress job onto the matching record: same instance, same path for local
        // records or same id for remote ones. Every other record that still holds a job is
        // cleared, so at most one item shows progress. A null value, sent by openRecord when it
        // ends, clears all of them.
        viewModel.recordProgress.observe(this) { info ->
            viewModel.records.value?.forEachIndexed { index, record ->
                if (info == null && record.job != null) {
                    record.job = null
                    historyAdapter.notifyItemChanged(index)
                }
                if (info == record) {
                    historyAdapter.notifyItemChanged(index)
                } else if (info is LocalHistoryRecord && record is LocalHistoryRecord && record.path == info.path) {
                    record.job = info.job
                    historyAdapter.notifyItemChanged(index)
                } else if (info is RemoteHistoryRecord && record is RemoteHistoryRecord && record.id == info.id) {
                    record.job = info.job
                    historyAdapter.notifyItemChanged(index)
                } else if (record.job != null) {
                    record.job = null
                    historyAdapter.notifyItemChanged(index)
                }
            }
        }
        viewModel.noMoreData.observe(this) {
            if (it) binding.refreshLayout.A()
            else binding.refreshLayout.O()
        }
        // Runs on each new record list: it updates the refresh layout, toggles the empty state and
        // submits a copy to the adapter.
        viewModel.records.observe(this) {
            if (it == null) return@observe
            if (binding.refreshLayout.J()) {
                // An unchanged size after a load is taken as meaning the page added nothing.
                if (historyAdapter.currentList.size == it.size) {
                    binding.refreshLayout.A()
                } else {
                    binding.refreshLayout.w()
                }
            }
            // The result is read before submitList so the commit callback can scroll to the top
            // once the new items are laid out.
            val needScrollToTop = binding.refreshLayout.i()
            if (needScrollToTop) binding.refreshLayout.e()
            val needChangeViews = mutableSetOf<Int>()
            // In edit mode the last up to three rows are redrawn after the diff. Example: with 10
            // items indices 7 to 9 are queued; with 2 items, 0 and 1; with none, only 0.
            if (viewModel.isEditing) {
                for (i in (historyAdapter.itemCount - 3).coerceAtLeast(0)..(historyAdapter.itemCount - 1).coerceAtLeast(0)) {
                    needChangeViews.add(i)
                }
            }
            binding.contentEmpty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            binding.editAllBt.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            binding.ivStyleSwitch.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            // A fresh ArrayList is passed because ListAdapter ignores a submit of the same list
            // instance, and the records may be mutated in place. The callback runs only after the
            // diff has been applied.
            historyAdapter.submitList(ArrayList(it)) {
                if (needScrollToTop) scrollToTop()
                // After a copy every item is redrawn and the flag is reset; otherwise only the
                // rows queued above are refreshed.
                if (this.isLoading) {
                    historyAdapter.notifyDataSetChanged()
                    this.isLoading = false
                } else {
                    needChangeViews.forEach { index ->
                        historyAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
        // Switches the whole screen between browsing and multi-select: it slides the bottom menu
        // in or out, hides the style switch while editing, blocks the refresh layout's gestures
        // and rebinds all items so they show or hide their checkboxes.
        viewModel.editingLiveData.observe(this) { isEditing ->
            animateBottomOptions(isEditing)
            AnimationUtils.loadAnimation(this, R.anim.anim_dialog_in)
            val hasContent = if (isEditing) {
                false
            } else {
                viewModel.records.value?.isNotEmpty() == true
            }
            binding.ivStyleSwitch.visibility = if (hasContent) View.VISIBLE else View.GONE
            binding.refreshLayout.n(!isEditing)
            binding.refreshLayout.R(!isEditing)
            historyAdapter.notifyDataSetChanged()
            if (isEditing) {
                updateBottomMenu()
                // Bottom padding of 98 dp keeps the last row clear of the bottom menu while it is
                // visible.
                binding.rvView.updatePadding(bottom = DensityUtils.dpToPx(98))
                binding.title.visibility = View.INVISIBLE
                binding.selectAll.visibility = View.VISIBLE
                binding.editAllBt.setImageResource(R.drawable.video_history_ic_close)
            } else {
                binding.rvView.updatePadding(bottom = 0)
                binding.title.visibility = View.VISIBLE
                binding.selectAll.visibility = View.INVISIBLE
                binding.editAllBt.setImageResource(R.drawable.video_history_edit)
            }
        }
    }

    /**
     * Header rules: the login prompt shows only when logged out. When logged in, a pending account
     * migration takes priority over guest drafts; the draft tip shows only if the guest has at
     * least one record. The header container is hidden when neither part is visible.
     */
    fun updateLoginTips() {
        binding.loginLayout.isVisible = !VideoEditor.account().isLogin
        val count = draftCount()
        if (needsMigration() && VideoEditor.account().isLogin) {
            binding.tipsLayout.isVisible = true
            binding.clHeadTipText.text = resources.getString(R.string.video_record_transfer_tips)
        } else if (count > 0 && VideoEditor.account().isLogin) {
            binding.tipsLayout.isVisible = true
            binding.clHeadTipText.text = resources.getString(R.string.video_record_exist_record_to_transfer, count)
        } else {
            binding.tipsLayout.isVisible = false
        }
        binding.clHead.isVisible = binding.tipsLayout.isVisible || binding.loginLayout.isVisible
    }

    /**
     * Copies one record behind a non-cancelable loading dialog. setLoading(true) makes the records
     * observer redraw everything once the copy shows up in the list.
     */
    fun copyRecord(record: HistoryRecord) {
        lifecycleScope.launch {
            try {
                showLoadingDialog(R.string.video_record_creating)
                setLoading(true)
                viewModel.copyRecord(record)
                ToastHelper.showToast(this@EditHistoryNewActivity, R.string.video_record_create_success)
            } catch (e: Exception) {
                // A cancelled scope lands here too; isActive is false then, so no failure toast
                // appears after the activity has gone. The finally block still dismisses the
                // dialog.
                if (isActive) {
                    ToastHelper.showToast(this@EditHistoryNewActivity, R.string.video_record_create_failed)
                    e.printStackTrace()
                    setLoading(false)
                }
            } finally {
                dismissLoadingDialog()
            }
        }
    }

    /**
     * Same dialog and cancellation handling as copyRecord, but it does not set the loading flag,
     * so the records observer applies only the diff.
     */
    fun deleteRecord(record: HistoryRecord) {
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                showLoadingDialog(R.string.video_record_deleting)
                viewModel.deleteRecord(record)
                ToastHelper.showText(this@EditHistoryNewActivity, this@EditHistoryNewActivity.resources.getString(R.string.video_record_delete_success))
            } catch (e: Exception) {
                if (isActive) {
                    ToastHelper.showToast(this@EditHistoryNewActivity, R.string.video_record_delete_failed)
                    e.printStackTrace()
                }
            } finally {
                dismissLoadingDialog()
            }
        }
    }

    /**
     * Wraps the base context so resources resolve in the app's chosen locale rather than the
     * system one.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleManager.getInstance().wrapContext(newBase))
    }

    /**
     * Counts the records stored under the current guest id; updateLoginTips shows this number in
     * the transfer tip.
     */
    fun draftCount(): Int {
        return EditDatabase.instance.historyDao().getGuestRecords(VideoEditor.account().guestId).size
    }

    /**
     * Nulling the dialog makes the next showLoadingDialog build a new one with its own title
     * instead of reusing the old text.
     */
    fun dismissLoadingDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Sizes the window and sheet, attaches the adapter and restores the saved list style. Event
     * and data wiring happen later, in initEvent and observeData.
     */
    fun setupViews() {
        setupWindow()
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        binding.llContainer.apply {
            layoutParams.apply {
                // Example: on a 2000 px screen at density 3 the sheet is 2000 - 168 = 1832 px
                // tall.
                height = Screen.height - DensityUtils.dpFloatToPx(56f)
                layoutParams = this
            }
        }
        binding.rvView.apply {
            // With no item animator, notifyItemChanged rebinds rows in place without cross-fades,
            // which matters because progress updates arrive often.
            itemAnimator = null
            adapter = historyAdapter
            layoutManager = this@EditHistoryNewActivity.staggeredLayoutManager
        }
        updateLoginTips()
        // setListStyle treats any stored value other than 1 as the staggered style.
        setListStyle(AppGlobals.getInt(this, "videoHistoryListStyle"))
        // Sets imageView5's bottom margin to 36% of the screen height minus 14 dp; 0.36 and the
        // 0.64 peek fraction add up to the full screen height. Example: 2000 px at density 3 gives
        // 720 - 42 = 678 px.
        ConstraintSet().apply {
            this.clone(binding.llContainer)
            this.connect(
                binding.imageView5.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                ((ScreenUtils.getScreenHeight(this@EditHistoryNewActivity) * 0.36f).roundToInt() - DensityUtils.dpToPx(14))
            )
            this.applyTo(binding.llContainer)
        }
    }

    /**
     * Attaches every listener; it reads historyAdapter and bottomBehavior, so setupViews must have
     * run first.
     */
    fun initEvent() {
        migrateLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The migration screen's result is ignored unless it returns RESULT_OK.
            if (it.resultCode == Activity.RESULT_OK) {
                binding.refreshLayout.m()
                ToastHelper.showText(this@EditHistoryNewActivity, getString(R.string.video_record_transfer_success))
            }
        }
        binding.clHeadTipBt.setOnClickListener {
            migrateLauncher.launch(Intent(this, EditHistoryMigrateActivity::class.java).apply {
                // When the user's own records need migrating this passes false; otherwise it
                // passes true, which matches the guest-draft tip shown by updateLoginTips.
                putExtra("migrateGuest", !needsMigration())
                putExtra("style_key", AppGlobals.getIntOrDefault(this@EditHistoryNewActivity, "videoHistoryListStyle", 0))
            })
        }
        // A tap toggles selection in edit mode, cancels a load that is already under way, or opens
        // the record. The position is checked against the view model's list, not the adapter's,
        // because the two may briefly differ while a diff is applied.
        historyAdapter.onItemClickListener = object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(adapter: ListAdapter<*, *>, view: View, position: Int) {
                val list = viewModel.records.value ?: return
                if (position < 0 || list.size <= position) return
                val value = list[position]
                if (viewModel.isEditing) {
                    value.isSelected = !value.isSelected
                    adapter.notifyItemChanged(position)
                    updateBottomMenu()
                } else if (value.isOpening) {
                    recordJob?.cancel()
                } else {
                    // With the debug mode switch on, the user picks the editor mode; the choice is
                    // passed as forceMode and overrides the mode that prepareRecord returns.
                    if (DebugConfig.isModeChange) {
                        HLGAlertDialog(this@EditHistoryNewActivity)
                            .title("友情提示")
                            .msg("选择编辑器模式")
                            .positiveBtn("进入自由模式")
                            .negativeBtn("进入简单模式")
                            .render()
                            .onPositive(object : HLGAlertDialog.OnButtonClickListener {
                                override fun onClick(dialog: HLGAlertDialog) {
                                    openRecord(value, position, "normal")
                                }
                            })
                            .onNegative(object : HLGAlertDialog.OnButtonClickListener {
                                override fun onClick(dialog: HLGAlertDialog) {
                                    openRecord(value, position, "simple")
                                }
                            }).show()
                    } else {
                        openRecord(value, position)
                    }
                }
            }
        }
        historyAdapter.onItemLongClickListener = object : BaseListAdapter.OnItemLongClickListener {
            // A long press only enters edit mode; returning true consumes the event so no click
            // follows. The pressed item is not preselected.
            override fun onItemLongClick(adapter: ListAdapter<*, *>, view: View, position: Int): Boolean {
                viewModel.isEditing = true
                return true
            }
        }
        historyAdapter.onItemChildClickListener = object : BaseListAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: ListAdapter<*, *>, view: View, position: Int) {
                val list = viewModel.records.value
                if (list == null || position < 0 || list.size <= position) return
                val value = list[position]
                when (view.id) {
                    // The menu icon acts as a checkbox in edit mode; otherwise it opens a popup
                    // anchored to the icon with delete (after confirmation), copy and enter-edit
                    // actions.
                    R.id.ivMenu -> {
                        if (viewModel.isEditing) {
                            value.isSelected = !value.isSelected
                            adapter.notifyItemChanged(position)
                            updateBottomMenu()
                        } else {
                            OptionsPopup(
                                this@EditHistoryNewActivity,
                                object : OptionsPopup.ClickMenuCallback {
                                    override fun onDelete() =
                                        ConfirmDialog(value).show(supportFragmentManager, "confirm")

                                    override fun onCopy() = copyRecord(value)

                                    override fun onEdit() {
                                        viewModel.isEditing = true
                                    }
                                }
                            ).apply {
                                this.anchorView = view
                                this.height = WindowManager.LayoutParams.WRAP_CONTENT
                            }.show()
                        }
                    }
                    R.id.selectView -> {
                        value.isSelected = !value.isSelected
                        adapter.notifyItemChanged(position)
                        updateBottomMenu()
                    }
                }
            }
        }
        // Tapping outside the sheet hides it; the callback below then finishes the activity, so
        // hiding by tap and by drag both close the screen.
        binding.root.setOnClickListener { bottomBehavior.state = 5 }
        bottomBehavior.setBottomSheetCallback(object : HistoryBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == 5) finish()
            }

            override fun onFinish(newState: Int) {
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        binding.refreshLayout.p {
            viewModel.refreshRecords(isReset = true)
        }
        binding.refreshLayout.X {
            viewModel.loadMoreRecords()
        }
        binding.loginBt.setOnClickListener {
            VideoEditor.account().openLoginPage(this@EditHistoryNewActivity, null, emptyMap())
        }
        // Passes any routing map this activity was started with on to the new editor, then closes
        // the history screen.
        binding.llCreateNew.setOnClickListener {
            val parameter = intent.getSerializableExtra("routing_parameter") as? OpenVideoEditManager.SerializableMapData
            OpenVideoEditManager.openNew(this@EditHistoryNewActivity, null, 5, parameter?.map)
            finish()
        }
        // Toggles between 1 (grid) and 0 (staggered) and persists the choice so setupViews and the
        // migration screen read the same style.
        binding.ivStyleSwitch.setOnClickListener {
            if (AppGlobals.getInt(this, "videoHistoryListStyle") == 1) {
                setListStyle(0)
                AppGlobals.putInt(this, "videoHistoryListStyle", 0)
            } else {
                setListStyle(1)
                AppGlobals.putInt(this, "videoHistoryListStyle", 1)
            }
        }
        // Ignored while refreshLayout.i() is true, the same check the records observer uses before
        // scrolling to the top. The sheet is expanded first, and entering edit mode cancels any
        // pending open so no editor launches mid-selection.
        binding.editAllBt.setOnClickListener {
            if (binding.refreshLayout.i()) return@setOnClickListener
            bottomBehavior.state = 3
            viewModel.isEditing = !viewModel.isEditing
            if (viewModel.isEditing) recordJob?.cancel()
        }
        // Deletes every selected record after the user confirms in ConfirmDialog; nothing happens
        // when nothing is selected.
        binding.bottomMenuBgLeft.setOnClickListener {
            if ((viewModel.records.value?.count { it.isSelected } ?: 0) == 0) return@setOnClickListener
            val list = viewModel.records.value?.filter { it.isSelected } ?: return@setOnClickListener
            ConfirmDialog(selectRecords = list).show(supportFragmentManager, "confirm")
        }
        binding.bottomMenuBgRight.setOnClickListener {
            if ((viewModel.records.value?.count { it.isSelected } ?: 0) == 0) return@setOnClickListener
            val list = viewModel.records.value?.filter { it.isSelected } ?: return@setOnClickListener
            // Copies the selected records one after another; the first failure stops the rest and
            // edit mode stays on, while full success leaves edit mode.
            lifecycleScope.launch {
                try {
                    showLoadingDialog(R.string.video_record_creating)
                    setLoading(true)
                    list.forEach { item ->
                        viewModel.copyRecord(item)
                    }
                    viewModel.isEditing = false
                    ToastHelper.showToast(this@EditHistoryNewActivity, R.string.video_record_create_success)
                } catch (e: Exception) {
                    if (isActive) {
                        ToastHelper.showToast(this@EditHistoryNewActivity, R.string.video_record_create_failed)
                        e.printStackTrace()
                        setLoading(false)
                    }
                } finally {
                    dismissLoadingDialog()
                }
            }
        }
        binding.selectAll.setOnClickListener {
            // The current label decides the action: if it reads select-all every record is
            // selected, otherwise all are cleared. This relies on updateBottomMenu having set the
            // label from the real selection.
            val isBulkUpdate = binding.selectAll.text == resources.getString(R.string.video_record_select_all)
            viewModel.records.value?.forEach {
                it.isSelected = isBulkUpdate
            }
            historyAdapter.notifyDataSetChanged()
            updateBottomMenu()
        }
        binding.smartRemove.setOnClickListener {
            // Only an explicit enable == false blocks the tool; a missing config or flag lets it
            // open.
            val smartRemove = Config.getFunctionConfig()?.smartRemove
            if (smartRemove?.enable == false) {
                VideoEditor.showToast(R.string.video_edit_tool_maintenance)
                return@setOnClickListener
            }
            // The listener is removed before navigating so a second tap cannot open the route
            // again before finish takes effect.
            binding.smartRemove.setOnClickListener(null)
            val param = HashMap<String, String?>().apply {
                this["from"] = "首页_智能消除"
            }
            FlutterRouter.open(this@EditHistoryNewActivity, "ttxs://video/smart/remove", param)
            Analytics.trackToolClick("智能消除", "首页_视频剪辑")
            finish()
        }
        binding.smartCaptions.setOnClickListener {
            val smartCaptions = Config.getFunctionConfig()?.smartCaptions
            if (smartCaptions?.enable == false) {
                VideoEditor.showToast(R.string.video_edit_tool_maintenance)
                return@setOnClickListener
            }
            binding.smartCaptions.setOnClickListener(null)
            val param = HashMap<String, String?>().apply {
                this["from"] = "首页_智能字幕"
            }
            FlutterRouter.open(this@EditHistoryNewActivity, "ttxs://video/smart/caption", param)
            Analytics.trackToolClick("智能字幕", "首页_视频剪辑")
            finish()
        }
        // Unlike the two smart tools above, the cut and speed tools are not checked against the
        // function config.
        binding.videoCut.setOnClickListener {
            val param = HashMap<String, String?>().apply {
                this["from"] = "首页_视频截取"
            }
            binding.videoCut.setOnClickListener(null)
            FlutterRouter.open(this@EditHistoryNewActivity, "ttxs://video/cut", param)
            Analytics.trackToolClick("视频截取", "首页_视频剪辑")
            finish()
        }
        binding.videoSpeed.setOnClickListener {
            val param = HashMap<String, String?>().apply {
                this["from"] = "首页_视频变速"
            }
            binding.videoSpeed.setOnClickListener(null)
            FlutterRouter.open(this@EditHistoryNewActivity, "ttxs://video/speed", param)
            Analytics.trackToolClick("视频变速", "首页_视频剪辑")
            finish()
        }
    }

    fun isLoading(): Boolean {
        return isLoading
    }

    /**
     * Loads and opens one record in the editor, finishing this screen only when the editor opens.
     * A record that already holds a progress job is skipped, and any earlier open is cancelled so
     * at most one runs. prepareRecord gets the content view's full width and 47% of its height;
     * for a 1080 x 1800 px view that is 1080 and 846 px.
     */
    @SuppressLint("LogError")
    fun openRecord(record: HistoryRecord, position: Int, forceMode: String? = null) {
        if (record.job != null) return
        recordJob?.cancel()
        recordJob = lifecycleScope.launch(Dispatchers.Main) {
            try {
                record.isOpening = true
                historyAdapter.notifyItemChanged(position)
                val (openRecord, editMode) = viewModel.prepareRecord(
                    record,
                    binding.contentView.width.toFloat(),
                    binding.contentView.height * 0.47f,
                )
                // Cancellation during prepareRecord does not always throw, so this check stops a
                // cancelled open from launching the editor.
                if (!isActive) return@launch
                val parameter = intent.getSerializableExtra("routing_parameter") as? OpenVideoEditManager.SerializableMapData
                val isSuccess =
                    OpenVideoEditManager.open(this@EditHistoryNewActivity, openRecord, 6, forceMode ?: editMode, parameter?.map, true)
                if (isSuccess) finish()
            } catch (throwable: Throwable) {
                // A cancelled coroutine exits quietly here, but the finally block still resets the
                // item's state.
                if (!isActive) return@launch
                if (throwable is HistoryService.RecordNoElementException) {
                    VideoEditor.showToast(R.string.video_no_element_toast)
                } else if (throwable is HistoryService.RecordReEditException) {
                    HLGAlertDialog(this@EditHistoryNewActivity)
                        .title(getString(R.string.works_cannot_reedit_alert_title))
                        .msg(getString(R.string.works_cannot_reedit_alert_content))
                        .negativeBtn(getString(R.string.mark_confirm))
                        .show()
                } else {
                    VideoEditor.showToast(R.string.history_load_failed)
                }
                Log.e("EditHistoryNewActivity", "open video record error", throwable)
            } finally {
                // Runs on success, failure and cancellation alike: the null progress value makes
                // the observer clear every record's job, and the item redraws without its loading
                // state.
                viewModel.recordProgress.value = null
                record.isOpening = false
                historyAdapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * The staggered layout scrolls after a 100 ms delay, while the grid scrolls at once. A layout
     * manager other than these two is left alone.
     */
    fun scrollToTop() {
        when (binding.rvView.layoutManager) {
            staggeredLayoutManager -> binding.rvView.postDelayed({
                staggeredLayoutManager.scrollToPosition(0)
            }, 100)

            gridLayoutManager -> gridLayoutManager.scrollToPosition(0)
        }
    }

    /**
     * Makes the activity window full size, not fullscreen, and anchored to the bottom so the sheet
     * rises from the bottom edge.
     */
    fun setupWindow() {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val typedArray = this.theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowAnimationStyle))
        val windowAnimationStyleResId = typedArray.getResourceId(0, 0)
        typedArray.recycle()
        val animations = this.theme.obtainStyledAttributes(windowAnimationStyleResId, intArrayOf(android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation))
        animations.recycle()
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val params: WindowManager.LayoutParams = window.attributes
        params.gravity = Gravity.BOTTOM
        window.attributes = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        initEvent()
        observeData()
        // Runs after every observer is attached, so the first records emission updates the views.
        binding.refreshLayout.m()
        lifecycleScope.launch {
        }
    }

    /**
     * Unregisters from EventBus and cancels any pending open so it cannot start the editor after
     * this screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        recordJob?.cancel()
    }

    /**
     * After login the tips are recomputed and the refresh layout's m() is called, the same call
     * made after a successful migration; logout only refreshes the tips.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginEvent) {
        updateLoginTips()
        if (VideoEditor.account().isLogin) binding.refreshLayout.m()
    }

    /**
     * Leaving the screen always drops edit mode, so the list comes back in browse mode with the
     * menu hidden.
     */
    override fun onPause() {
        super.onPause()
        if (viewModel.isEditing) viewModel.isEditing = false
    }

    /**
     * Login or migration may have changed while another screen was in front, so the tips are
     * recomputed on every return.
     */
    override fun onResume() {
        super.onResume()
        updateLoginTips()
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LogoutEvent) {
        updateLoginTips()
    }

    /**
     * A per-user flag stored under "migrateUser" plus the user id, defaulting to true, can turn
     * migration off. Otherwise the answer depends on whether the database holds any records to
     * migrate for this user and guest id.
     */
    fun needsMigration(): Boolean {
        if (!AppGlobals.getBoolean(this, "migrateUser" + VideoEditor.account().userId, true)) return false
        return EditDatabase.instance.historyDao().getRecordsToMigrate(
            VideoEditor.account().userId,
            VideoEditor.account().guestId,
            10001
        ).isNotEmpty()
    }

    /**
     * Shown, both menu halves pin their bottoms to the parent's bottom edge; hidden, their tops
     * pin to that edge so they sit just below it. beginDelayedTransition has to run before
     * applyTo, or the change jumps with no 200 ms animation.
     */
    fun animateBottomOptions(isShow: Boolean) {
        val transition = AutoTransition().apply {
            duration = 200
        }

        val constraintSet: ConstraintSet = ConstraintSet().apply {
            this.clone(binding.bottomOptionLayout)
            this.connect(binding.bottomMenuBgLeft.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            this.connect(binding.bottomMenuBgRight.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            if (isShow) {
                this.connect(binding.bottomMenuBgLeft.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                this.connect(binding.bottomMenuBgRight.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                this.clear(binding.bottomMenuBgLeft.id, ConstraintSet.TOP)
                this.clear(binding.bottomMenuBgRight.id, ConstraintSet.TOP)
            } else {
                this.connect(binding.bottomMenuBgLeft.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                this.connect(binding.bottomMenuBgRight.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                this.clear(binding.bottomMenuBgLeft.id, ConstraintSet.BOTTOM)
                this.clear(binding.bottomMenuBgRight.id, ConstraintSet.BOTTOM)
            }
        }
        TransitionManager.beginDelayedTransition(binding.bottomOptionLayout, transition)
        constraintSet.applyTo(binding.bottomOptionLayout)
    }

    /**
     * One dialog is reused: if it is already showing, the call returns and the new title is
     * dropped. The dialog cannot be dismissed by the user, so only dismissLoadingDialog closes it.
     */
    fun showLoadingDialog(@StringRes title: Int) {
        if (progressDialog == null) {
            progressDialog = LoadingDialog(this, getString(title), 0).apply {
                setCancelable(false)
            }
        } else if (progressDialog?.isShowing == true) {
            return
        }
        progressDialog?.show()
    }

    /**
     * Style 1 switches to the three-column grid; any other value uses the two-column staggered
     * layout. The adapter mode, layout manager, decoration and switch icon change together, so
     * they always match.
     */
    fun setListStyle(style: Int) {
        if (style == 1) {
            historyAdapter.setGridMode(true)
            binding.rvView.layoutManager = gridLayoutManager
            binding.rvView.removeItemDecoration(staggeredItemDecoration)
            binding.rvView.addItemDecoration(gridItemDecoration)
            binding.ivStyleSwitch.setImageResource(R.drawable.history_list_style_2)
        } else {
            historyAdapter.setGridMode(false)
            binding.rvView.layoutManager = staggeredLayoutManager
            binding.rvView.removeItemDecoration(gridItemDecoration)
            binding.rvView.addItemDecoration(staggeredItemDecoration)
            binding.ivStyleSwitch.setImageResource(R.drawable.history_list_style_1)
        }
    }

    companion object
}
