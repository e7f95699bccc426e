/*
 * Extension functions that lay out and drive the record list screen of MappingRecordFragment.
 * initViews sizes and styles the views, then calls initRecyclerView, which wires the three-column
 * grid and item clicks; initListener attaches the button handlers. The fragment's isDeleteMode and
 * isDataEmpty flags are the shared state, and every change to them goes through updateLayoutHide,
 * which recomputes visibilities and then calls updateDeleteModeBtn, hideHomeLayout and
 * updateLayoutBlur in turn. A delete passes from the delete button through a dialog to
 * deleteMappingRecords, which asks the view model, removes the selected items on success, leaves
 * delete mode and shows a toast. backMonitor lets the host spend a back press on leaving delete
 * mode.
 */
package com.pelvivia.pelvivia.ui.record

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.analytics.event.AnalyticsTracker
import com.pelvivia.pelvivia.ui.me.MeActivity
import com.pelvivia.pelvivia.ui.record.dialog.MappingRecordDeleteDialog
import com.pelvivia.pelvivia.widgets.AdapterAnimation
import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.flutter.router.FlutterRouter
import com.ixsatix.focoplatform.base.ext.bindGlideSlide
import com.ixsatix.focoplatform.ext.init
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewPadding
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView
import com.ixsatix.foundations.framework.toast.dtoast.DToast
import com.ixsatix.foundations.sdk.thread.ThreadUtils
import com.ixsatix.shadowinterface.manager.ShadowManager
import eightbitlab.com.blurview.g

fun MappingRecordFragment.initViews() {
    binding.root.background = shape(-1).setSolidColor(R.color.c_f8f8f8).createDrawable()
    // Keeps the host activity's tab_layout for hideHomeLayout, which returns without changes while
    // this is null.
    mContentView = requireActivity().findViewById(R.id.tab_layout)

    binding.btnMe.apply {
        setUIViewSize(28f, 28f)
        setUIViewMargins(leftDp = 12f, bottomDp = 7f)
    }

    binding.bgToolbar.apply {
        setUIViewSize(heightDp = 89f)
    }

    binding.clTools.apply {
        setUIViewSize(heightDp = 42f)
    }

    binding.clNotDataContent.apply {
        setUIViewSize(heightDp = 395f)
    }

    binding.tvHintText.setUIViewMargins(bottomDp = 4f)
    binding.tvHintTitle.setUIViewMargins(bottomDp = 12f)
    binding.btnGotoHome.apply {
        setUIViewSize(widthDp = 254f, heightDp = 52f)
        setUIViewMargins(topDp = 28f)
        background = shape(-1).setCornerRadius(28f).setSolidColor(R.color.c_121212).createDrawable()
    }

    binding.tvTitle.setUIViewMargins(bottomDp = 10f, leftDp = 18f)

    binding.btnSelect.apply {
        setUIViewSize(heightDp = 30f)
        setUIViewMargins(bottomDp = 8f, rightDp = 18f)
        setUIViewPadding(leftDp = 10f, rightDp = 10f)
        background = shape(-1).setCornerRadius(15f).setSolidColor(R.color.c_121212).createDrawable()
    }

    binding.btnDelete.apply {
        setUIViewSize(widthDp = 147f, heightDp = 66f)
        setUIViewMargins(bottomDp = 24f)
        radius = adaptPx(34f)
    }

    binding.flDelete.apply {
        background = shape(-1).setCornerRadius(33f).setSolidColor(R.color.c_bfffffff).createDrawable()
    }

    binding.btnLogin.apply {
        setUIViewSize(heightDp = 42f)
        radius = adaptPx(42f)
    }

    binding.llLogin.apply {
        setUIViewPadding(leftDp = 31f, rightDp = 24f)
        background = shape(-1).setCornerRadius(42f).setSolidColor(R.color.c_bfffffff).createDrawable()
    }

    binding.tvLogin.apply {
        // Plain assignment replaces every other paint flag with the underline flag alone.
        paint.flags = Paint.UNDERLINE_TEXT_FLAG
    }

    initRecyclerView()
}

fun MappingRecordFragment.initRecyclerView() {
    // A retry on the loading status view reloads through the same onRefresh path as a pull to
    // refresh.
    binding.loadingStatusView.init {
        onRefresh(binding.refreshLayout)
    }
    binding.refreshLayout.n(true)
    binding.refreshLayout.p(this)
    binding.rvContent.setUIViewPadding(leftDp = 10.5f, rightDp = 10.5f, topDp = 2f)
    binding.rvContent.bindGlideSlide()
    // Three columns of varying height, scrolling vertically.
    binding.rvContent.layoutManager =
        StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
    binding.rvContent.adapter = mAdapter
    mAdapter.isFirstOnly(true)
    mAdapter.openLoadAnimation(AdapterAnimation())
    mAdapter.setOnLoadMoreListener(this, binding.rvContent)
    mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Ignores a position outside 0 until data.size, so a stale click after the list shrank
            // does not index past the data.
            if (position in 0 until mAdapter.data.size) {
                val item = mAdapter.data[position] as ResourcesBean
                // In delete mode a click toggles the item's selection, rebinds only that row and
                // refreshes the delete and select buttons; otherwise it opens the record and logs
                // the click with its position.
                if (isDeleteMode) {
                    item.isSelected = !item.isSelected
                    mAdapter.notifyItemChanged(position)
                    updateDeleteModeBtn();
                } else {
                    MappingRecordNavigator.open(requireActivity(), item)
                    AnalyticsTracker.materialClick(0, "作图记录", position)
                }
            }
        }
    }

    binding.rvContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // updateLayoutBlur re-runs on every scroll event, reconfiguring each blur view each
            // time.
            updateLayoutBlur()
        }
    })
}

@SuppressLint("NotifyDataSetChanged")
fun MappingRecordFragment.initListener() {
    binding.btnMe.setOnClickListener {
        val intent = Intent(requireContext(), MeActivity::class.java)
        startActivity(intent)
        AnalyticsTracker.buttonClick("我的")
    }

    binding.btnGotoHome.setOnClickListener {
        FlutterRouter.openPage(requireContext(), "/main")
        AnalyticsTracker.buttonClick("作图记录-返回首页")
    }

    binding.btnLogin.setOnClickListener {
        // Opens the login page with a listener whose callbacks do nothing, passing a from entry
        // that labels this screen as the source.
        ShadowManager.getUserBridge().openLoginPage(
            requireActivity(),
            MappingRecordAccountListener(),
            hashMapOf<String, Any>("from" to "作图记录")
        )
    }

    binding.btnSelect.setOnClickListener {
        // Toggles the mode, passes it to the adapter and rebinds every item because each one's
        // selection display changes; updateLayoutHide may then switch the mode back off when
        // isDataEmpty is false.
        isDeleteMode = !isDeleteMode
        mAdapter.updateDeleteMode(isDeleteMode)
        mAdapter.notifyDataSetChanged()
        updateLayoutHide()
    }

    binding.btnDelete.setOnClickListener {
        // The dialog gets the number of selected items, and the callback set on it starts
        // deleteMappingRecords.
        val selectedCount = mAdapter.data.count { it.isSelected }
        val mappingRecordDeleteDialog = MappingRecordDeleteDialog(selectedCount)
            .setUunitDeletedCallback {
                deleteMappingRecords()
            }
        mappingRecordDeleteDialog.show(
            requireActivity().supportFragmentManager,
            "MAPPING_RECORD"
        )
    }
}

fun MappingRecordFragment.updateLayoutHide() {
    // Delete mode can stay on only while isDataEmpty is true; otherwise it is forced off before
    // any view is updated.
    if (!isDataEmpty) {
        isDeleteMode = false
    }
    // Pull to refresh is enabled only outside delete mode, and the toolbar shrinks from 89 to 61
    // in delete mode.
    binding.refreshLayout.n(!isDeleteMode)
    binding.bgToolbar.setUIViewSize(heightDp = if (isDeleteMode) 61f else 89f)
    binding.btnLogin.visibility =
        if (!ShadowManager.getUserBridge().isLogin && !isDeleteMode) View.VISIBLE else View.GONE
    binding.btnMe.visibility = if (!isDeleteMode) View.VISIBLE else View.GONE
    // isDataEmpty true shows the list and the clTools row and hides clNotData; false does the
    // reverse.
    binding.refreshLayout.visibility = if (isDataEmpty) View.VISIBLE else View.GONE
    binding.tvTitle.visibility = if (!isDeleteMode) View.VISIBLE else View.GONE
    binding.btnSelect.setText(
        if (isDeleteMode)
            R.string.mapping_record_cancel
        else R.string.mapping_record_select
    )
    binding.clTools.visibility = if (isDataEmpty) View.VISIBLE else View.GONE
    binding.clNotData.visibility = if (isDataEmpty) View.GONE else View.VISIBLE
    // These three read the flags set above, so they must run after them.
    updateDeleteModeBtn()
    hideHomeLayout()
    updateLayoutBlur()
}

fun MappingRecordFragment.updateLayoutBlur() {
    try {
        // Returns without change when the window has no decor view; its background is used to
        // clear each blur frame.
        val decorView = requireActivity().window?.decorView ?: return
        val windowBackground = decorView.background
        // The top blur samples the list when isDataEmpty is true and clNotData otherwise; an
        // overlay with alpha 0 adds no tint.
        binding.bottomTopBlur
            .setupWith(if (isDataEmpty) binding.refreshLayout else binding.clNotData)
            .setFrameClearDrawable(windowBackground)
            .setBlurAlgorithm(g(context))
            .setBlurRadius(25f)
            .setOverlayColor(Color.argb(0, 0, 0, 0))
        // The login blur is set up only when isDataEmpty is true and the delete blur only in
        // delete mode; both sample the list.
        if (isDataEmpty) {
            binding.bottomLoginBlur
                .setupWith(binding.refreshLayout)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(g(context))
                .setBlurRadius(25f)
                .setOverlayColor(Color.argb(0, 0, 0, 0))
        }
        if (isDeleteMode) {
            binding.bottomDeleteBlur
                .setupWith(binding.refreshLayout)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(g(context))
                .setBlurRadius(25f)
                .setOverlayColor(Color.argb(0, 0, 0, 0))
        }
    } catch (e: Exception) {
        // Any exception while configuring the blur is printed and swallowed, so scrolling goes on.
        e.printStackTrace()
        // the message is built but never logged
        val message = "onScrolled: ${Unit}"
    }
}

fun MappingRecordFragment.updateDeleteModeBtn() {
    // Delete shows only in delete mode with at least one selected item; with 0 selected it is
    // hidden and btnSelect turns c_26000000, and with 2 selected it shows and btnSelect goes back
    // to c_121212.
    binding.btnDelete.visibility =
        if (isDeleteMode && mAdapter.getSelectedCount() > 0) View.VISIBLE else View.GONE
    binding.btnSelect.background = shape(-1)
        .setCornerRadius(15f)
        .setSolidColor(
            if (mAdapter.getSelectedCount() <= 0 && isDeleteMode)
                R.color.c_26000000
            else R.color.c_121212)
        .createDrawable()
}

fun MappingRecordFragment.hideHomeLayout() {
    // Walks the children of the host's tab_layout: tab_content gets a bottom margin of 59dp plus
    // one pixel outside delete mode and none inside it, and every other child is hidden in delete
    // mode. At a density of 3 that is 59 × 3 + 1 = 178 pixels, passed with isDp = false so it is
    // not converted again.
    val viewGroup: ViewGroup = mContentView ?: return
    val childCount = viewGroup.childCount
    if (childCount > 0) {
        for (index in 0 until childCount) {
            val childAt = viewGroup.getChildAt(index)
            if (childAt.id == R.id.tab_content) {
                childAt.setUIViewMargins(
                    bottomDp = if (isDeleteMode) 0f else adaptPx(59f) + 1,
                    adapt = false
                )
            } else {
                childAt.visibility = if (!isDeleteMode) View.VISIBLE else View.GONE
            }
        }
    }
}

@SuppressLint("NotifyDataSetChanged")
fun MappingRecordFragment.backMonitor(): Boolean {
    // Returns true when the back press was spent leaving delete mode, so the caller should not
    // handle it further, and false otherwise.
    if (isDeleteMode) {
        isDeleteMode = false
        mAdapter.updateDeleteMode(isDeleteMode)
        mAdapter.notifyDataSetChanged()
        updateLayoutHide()
        return true
    }
    return false
}

@SuppressLint("NotifyDataSetChanged")
fun MappingRecordFragment.deleteMappingRecords() {
    // The whole data list goes to the view model, and the callback's flag b reports whether the
    // deletion succeeded.
    mViewModel.deleteMappingRecord(mAdapter.data) { b ->
        if (b) {
            // Selected items are first collected into a separate list and then removed, so the
            // index loop never runs over a list it is shrinking.
            ArrayList<ResourcesBean>().apply {
                for (index in 0 until mAdapter.data.size) {
                    if ((mAdapter.data[index] as ResourcesBean).isSelected) {
                        add(mAdapter.data[index])
                    }
                }
            }.apply {
                for (resourcesBean in this) {
                    mAdapter.data.remove(resourcesBean)
                }
            }
        }
        // Delete mode is left whether or not the deletion succeeded.
        isDeleteMode = false
        mAdapter.updateDeleteMode(isDeleteMode)
        mAdapter.notifyDataSetChanged()
        updateLayoutHide()
        // An emptied list is reported to the view model.
        if (mAdapter.data.isEmpty()) {
            mViewModel.onRecordsEmpty()
        }
        showDeleteToast(b)
    }
}

@SuppressLint("InflateParams")
fun MappingRecordFragment.showDeleteToast(isSuccess: Boolean) {
    // Posted through ThreadUtils.runOnUiThread, so the deletion callback can call it from any
    // thread.
    ThreadUtils.runOnUiThread(Runnable {
        DToast.make(requireContext())
            .setView(layoutInflater.inflate(R.layout.layout_mapping_record_toast, null)?.apply {
                findViewById<View>(R.id.cl_content)?.apply {
                    setUIViewSize(widthDp = 327f, heightDp = 52f)
                    setUIViewMargins(leftDp = 24f, topDp = 30f, rightDp = 24f)
                    background = shape(-1)
                        .setSolidColor(R.color.c_b3000000)
                        .setCornerRadius(12f)
                        .createDrawable()
                }
                findViewById<IxsatixTextView>(R.id.tv_content)?.apply {
                    // Both the text and the icon follow isSuccess.
                    text = context.resources.getString(if (isSuccess) R.string.mapping_record_delete_success_toast_hint else R.string.mapping_record_delete_failed_toast_hint)
                    compoundDrawablePadding = adaptPx(12f).toInt()
                    ContextCompat.getDrawable(context, if (isSuccess) R.drawable.icon_mapping_record_success else R.drawable.icon_mapping_record_fail)?.apply {
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set to its minimum size first; a missing drawable passes null and no
                        // icon is shown.
                        setBounds(0, 0, minimumWidth, minimumHeight)
                    }.apply {
                        setCompoundDrawables(this, null, null, null)
                    }
                    setUIViewMargins(leftDp = 14f)
                }
            })
            .setDuration(2000)
            .setGravity(Gravity.TOP, 0, 0)
            .show()
    })
}
