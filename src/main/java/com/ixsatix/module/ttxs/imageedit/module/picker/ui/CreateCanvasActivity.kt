/*
 * Hosts a two-tab screen in a ViewPager2, with an image picker list on tab 0 and a canvas-size
 * chooser on tab 1, opening at the tab index passed in the launch intent. initParams reads that
 * index, registerDelegates registers the shared hint delegate, initComponents fills the fragment
 * list, and setupViews builds the pager from that list, so the list must be filled before
 * initViewPager runs. As ImagePickerHost it lends its folder, gallery and bottom-bar views to the
 * picker fragment. Deselect events from the view model and every resume are forwarded to the
 * picker fragment.
 */
package com.ixsatix.module.ttxs.imageedit.module.picker.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager
import com.ixsatix.foundations.sdk.core.KeyboardUtils
import com.ixsatix.module.imagepicker.module.picker.ui.ImagePickerListFragment
import com.ixsatix.module.imagepicker.picker.ImagePickerHost
import com.ixsatix.module.imagepicker.picker.panel.ImageFoldersView
import com.ixsatix.module.photo.foundation.basic.ui.PhotoEditMVVMActivity
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils
import com.ixsatix.module.ttxs.imageedit.module.picker.adapter.CreateCanvasFragmentStateAdapter
import com.ixsatix.module.ttxs.imageedit.module.picker.delegate.CanvasPickerVMDelegate
import com.ixsatix.module.ttxs.imageedit.module.picker.delegate.CanvasTopPickerHintUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.picker.vm.CanvasPainterViewModel
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.ActivityCreateCanvasBinding

class CreateCanvasActivity : PhotoEditMVVMActivity<CanvasPainterViewModel, ActivityCreateCanvasBinding>(), ImagePickerHost {

    companion object {

        @JvmStatic
        fun launch(context: Context) {
            launchAt(context, 0)
        }

        @JvmStatic
        fun launchAt(context: Context, pos: Int) {
            val intent = Intent(context, CreateCanvasActivity::class.java)
            // The index is read back in initParams; 0 opens the picker tab and 1 the canvas-size
            // tab, matching setCurrentTab.
            intent.putExtra("INTENT_POS_KEY", pos)
            context.startActivity(intent)
        }
    }

    private var pickerDelegate: CanvasPickerVMDelegate? = null

    override fun getFoldersContainer(): View {
        return vb.rlAlbumFoldersContainer
    }

    override fun getFoldersView(): ImageFoldersView {
        return vb.albumFolders
    }

    override fun getOpenGalleryLayout(): ViewGroup {
        return vb.llOpenGallery
    }

    override fun getGalleryNameView(): TextView {
        return vb.tvGalleryName
    }

    override fun getGalleryArrowView(): ImageView {
        return vb.ivGalleryArrow
    }

    override fun getVideoFilterView(): TextView {
        return vb.tvVideoFilter
    }

    override fun getBottomBar(): ViewGroup {
        return vb.clMainBottom
    }

    override fun isAlbumInitialTab(): Boolean {
        // For example, launchAt(context, 1) makes this false, while launch(context) makes it true.
        return initialPos == 0
    }

    /**
     * Stays 0 if the extra is absent, because of the default passed to getIntExtra.
     */
    private var initialPos = 0

    override fun initParams() {
        super.initParams()
        initialPos = intent.getIntExtra("INTENT_POS_KEY", 0)
    }

    override fun registerDelegates(delegateManager: DelegateManager) {
        super.registerDelegates(delegateManager)
        // Kept in a field, but unlike the hint delegate it is not added to the delegate manager
        // here.
        pickerDelegate = CanvasPickerVMDelegate(theActivity, viewModel)
        // This first access creates the lazy hint delegate; the same instance is later handed to
        // the picker fragment, so both share it.
        delegateManager.addDelegate(hintUIDelegate)
    }

    private val fragments = arrayListOf<Fragment>()

    override fun initComponents() {
        super.initComponents()
        // The insertion order fixes the page indices, with 0 as the picker and 1 as canvas size,
        // which the tab clicks and initialPos rely on.
        fragments.add(imagePickerFragment)
        fragments.add(canvasSizeFragment)
    }

    private val imagePickerFragment by lazy {
        ImagePickerListFragment.newInstance(hintUIDelegate, this)
    }
    private val canvasSizeFragment by lazy {
        PhotoCanvasSizeFragment.newInstance()
    }
    private val hintUIDelegate by lazy {
        CanvasTopPickerHintUIDelegate(theActivity, viewModel)
    }

    fun initViewPager() {
        vb.viewPager.adapter = CreateCanvasFragmentStateAdapter(this, fragments)
        // Swiping is off, so pages change only through the two tab labels; one offscreen page
        // keeps the other tab alive.
        vb.viewPager.isUserInputEnabled = false
        vb.viewPager.offscreenPageLimit = 1
        vb.tvAlbum.setOnClickListener {
            setCurrentTab(0)
        }
        vb.tvCanvas.setOnClickListener {
            setCurrentTab(1)
        }

        // Applies the tab index taken from the intent.
        setCurrentTab(initialPos)
    }

    private fun setCurrentTab(pos: Int) {
        // Passing false jumps straight to the page without a scroll animation.
        vb.viewPager.setCurrentItem(pos, false)
        KeyboardUtils.hideSoftInput(theActivity)
        // The bottom bar belongs to the picker, so it is hidden on the canvas tab.
        vb.clMainBottom.visibility = if (pos == 0) View.VISIBLE else View.GONE
        if (pos == 0) {
            styleTab(vb.tvAlbum, true)
            styleTab(vb.tvCanvas, false)
        } else {
            styleTab(vb.tvAlbum, false)
            styleTab(vb.tvCanvas, true)
        }
    }

    private fun styleTab(textView: TextView, isSelected: Boolean) {
        if (isSelected) {
            textView.paint.isFakeBoldText = true
            textView.setTextColor(getAppColor(R.color.color_33383E))
        } else {
            textView.paint.isFakeBoldText = false
            textView.setTextColor(getAppColor(R.color.color_9da3ac))
        }
    }

    override fun onBackPressed() {
        // The cancel result and the config callback are set before super finishes the activity.
        this.setResult(Activity.RESULT_CANCELED)
        if (viewModel.pickerConfig.callback != null) {
            viewModel.pickerConfig.callback!!.onCancel()
        }
        super.onBackPressed()
    }

    override fun setupData() {
        viewModel.pickerDelSelectEvent.observe(theActivity, Observer { uuid ->
            if (!TextUtils.isEmpty(uuid)) {
                imagePickerFragment.onDeleteSelect(uuid)
            }
        })
    }

    override fun setupViews() {
        super.setupViews()
        initViewPager()
        this.fitImmersionBar(false)
        val topBackgroundColor = viewModel.pickerConfig.topBackgroundColor
        // A value of 0 means no color was configured, so the default status bar color resource is
        // used instead.
        if (topBackgroundColor != 0) {
            //支持给父容器设置颜色，让传递的颜色沉浸式生效
            vb.pickerTitle.setBackgroundColor(topBackgroundColor)
            // The same color fills the title bar and the status bar, so the top looks seamless.
            immersionBar.statusBarDarkFont(true, 0.2f).statusBarColorInt(topBackgroundColor).fitsSystemWindows(true).init()
        } else {
            immersionBar.statusBarDarkFont(true, 0.2f).statusBarColor(R.color.picker_white_edeff3).fitsSystemWindows(true).init()
        }
        ImageMarkStatisticUtils.onCreateCanvasPageShow()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the picker data every time the screen returns to the foreground, including the
        // first show.
        imagePickerFragment.notifyData()
    }
}
